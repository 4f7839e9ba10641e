package ca.syberia.naqs.config;

/**
 * The names that an {@link IntParam} accepts; each stands for its index.
 */
public class IntEnum
{
    private final String[] m_names;

    public IntEnum(String[] names)
    {
        m_names = names;
    }

    /**
     * Returns the index of the given name, or -1 if it is not one of the names.
     */
    public int indexOf(String name)
    {
        for (int index = 0; index < m_names.length; index++)
        {
            if (m_names[index].equals(name))
            {
                return index;
            }
        }
        return -1;
    }

    public String getName(int index)
    {
        return m_names[index];
    }

    @Override
    public String toString()
    {
        return String.join(", ", m_names);
    }
}
