package ca.syberia.naqs.config;

/**
 * The range of values, min to max inclusive, that an {@link IntParam} accepts.
 */
public class IntRange
{
    private final int m_min;
    private final int m_max;

    public IntRange(int min, int max)
    {
        m_min = min;
        m_max = max;
    }

    public boolean contains(int value)
    {
        return value >= m_min && value <= m_max;
    }

    @Override
    public String toString()
    {
        return m_min+".."+m_max;
    }
}
