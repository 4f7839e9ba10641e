package ca.syberia.util;

/**
 * Formats a value with a printf-style pattern, such as "0x%04x".
 */
public class Format
{
    private final String m_pattern;

    public Format(String pattern)
    {
        m_pattern = pattern;
    }

    public String form(int value)
    {
        return String.format(m_pattern, value);
    }
}
