package ca.syberia.util;

/**
 * Writes bytes and ints into a byte array at a running position,
 * most significant byte first.
 */
public class BigEndianWriter
{
    private final byte[] m_buffer;
    private int m_position = 0;

    public BigEndianWriter(byte[] buffer)
    {
        m_buffer = buffer;
    }

    public void writeByte(byte value)
    {
        m_buffer[m_position++] = value;
    }

    public void writeInt(int value)
    {
        for (int shift = 24; shift >= 0; shift -= 8)
        {
            writeByte((byte) (value >>> shift));
        }
    }
}
