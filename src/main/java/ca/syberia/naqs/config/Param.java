package ca.syberia.naqs.config;

/**
 * A named configuration parameter whose value can be read and
 * written as a string.
 */
public abstract class Param
{
    private final String m_label;
    /** Kept as given; nothing reads it. */
    private final int m_attrib;

    protected Param(String label, int attrib)
    {
        m_label = label;
        m_attrib = attrib;
    }

    public String getLabel()
    {
        return m_label;
    }

    public abstract String getValueString();

    /**
     * Sets the value from its string form.
     *
     * @throws UpdateException if the value is refused
     */
    public abstract void putValue(String value) throws UpdateException;

    /**
     * Returns the exception for a refused value, naming this parameter and the value.
     */
    protected UpdateException refuse(String value, String reason)
    {
        return new UpdateException(m_label+" = "+value+" "+reason);
    }
}
