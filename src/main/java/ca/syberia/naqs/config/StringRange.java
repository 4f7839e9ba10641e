package ca.syberia.naqs.config;

/**
 * The range of lengths, min to max inclusive, that a {@link StringParam} accepts.
 */
public class StringRange
{
    private final int m_minLength;
    private final int m_maxLength;

    public StringRange(int minLength, int maxLength)
    {
        m_minLength = minLength;
        m_maxLength = maxLength;
    }

    public boolean contains(String value)
    {
        return value.length() >= m_minLength && value.length() <= m_maxLength;
    }

    @Override
    public String toString()
    {
        return m_minLength+".."+m_maxLength;
    }
}
