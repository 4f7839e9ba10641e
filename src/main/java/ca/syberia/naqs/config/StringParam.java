package ca.syberia.naqs.config;

/**
 * A string parameter, optionally limited to a range of lengths.
 */
public class StringParam extends Param
{
    private final StringRange m_range;
    private String m_value;

    /**
     * @param range the lengths accepted, or null for any length
     */
    public StringParam(String label, String value, int attrib, StringRange range)
    {
        super(label, attrib);
        m_value = value;
        m_range = range;
    }

    public String getValue()
    {
        return m_value;
    }

    @Override
    public String getValueString()
    {
        return m_value;
    }

    @Override
    public void putValue(String value) throws UpdateException
    {
        if (m_range != null && !m_range.contains(value))
        {
            throw refuse(value, "is not "+m_range+" characters long");
        }
        m_value = value;
    }
}
