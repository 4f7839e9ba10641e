/*
 * Holds an integer parameter set from text in one of two modes, fixed by which constructor was
 * used: with an IntEnum, a name is looked up and its index is stored; with an IntRange, a decimal
 * or 0x/0X hexadecimal number is parsed and range-checked. Exactly one of m_range and m_enum is
 * non-null, and putValue and getValueString both branch on m_enum.
 */
package ca.syberia.naqs.config;

/**
 * An integer parameter. With an {@link IntRange} it takes a decimal or
 * "0x" hexadecimal number within the range; with an {@link IntEnum} it
 * takes one of the names and stores its index.
 */
public class IntParam extends Param
{
    private final IntRange m_range;
    private final IntEnum m_enum;
    private int m_value;

    public IntParam(String label, int value, int attrib, IntRange range)
    {
        super(label, attrib);
        m_value = value;
        m_range = range;
        m_enum = null;
    }

    public IntParam(String label, int value, int attrib, IntEnum intEnum)
    {
        super(label, attrib);
        m_value = value;
        m_range = null;
        m_enum = intEnum;
    }

    public int getValue()
    {
        return m_value;
    }

    @Override
    public String getValueString()
    {
        // In enum mode the stored value is an index, so the value given to the constructor must be
        // a valid index or getName fails on the array access.
        return m_enum != null ? m_enum.getName(m_value) : String.valueOf(m_value);
    }

    @Override
    public void putValue(String value) throws UpdateException
    {
        if (m_enum != null)
        {
            int index = m_enum.indexOf(value);
            if (index < 0)
            {
                throw refuse(value, "is not one of "+m_enum);
            }
            // The value changes only after the name is found, so a refused name leaves the old
            // value in place.
            m_value = index;
            return;
        }
        int number;
        try
        {
            boolean hex = value.startsWith("0x") || value.startsWith("0X");
            // "0xFF" parses its "FF" part as 255; a number past the int range, such as
            // "0x80000000", also throws and is refused as "is not a number".
            number = hex ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
        }
        catch(NumberFormatException e)
        {
            throw refuse(value, "is not a number");
        }
        // For example, 5000 against 1..4096 is refused with "is not in 1..4096".
        if (!m_range.contains(number))
        {
            throw refuse(value, "is not in "+m_range);
        }
        m_value = number;
    }
}
