package ca.syberia.util;

/**
 * Computes the common CRC-16 (ARC: reflected polynomial 0xA001),
 * one byte at a time. Callers start with a CRC of 0.
 */
public class Crc16
{
    private static final int POLYNOMIAL = 0xA001;

    /**
     * Returns the given running CRC with the given byte folded into it.
     */
    public static int getCrc(byte value, int crc)
    {
        crc ^= value & 0xFF;
        for (int bit = 0; bit < 8; bit++)
        {
            crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLYNOMIAL : crc >>> 1;
        }
        return crc;
    }
}
