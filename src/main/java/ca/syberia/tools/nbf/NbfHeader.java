package ca.syberia.tools.nbf;

import ca.syberia.util.BigEndianWriter;
import ca.syberia.util.Crc16;
import ca.syberia.util.Format;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class converts an Ascii Header into an
 * Ascii NBF header by replacing all
 * {@link #getAsciiReplacementString ASCII keys}
 * specified in the input Ascii Header
 * with the corresponding Ascii values.
 * Calls to {@link #getHeaderBytes} 
 * take the extra step of
 * returning all the header bytes according to the
 * {@link MakeNbfConfig
 * header configuration constructed with}
 */
public class NbfHeader
{
    /**
     * Captured once, so %D and %T within one header describe the same instant.
     */
    private final long m_currentTime;
    private final MakeNbfConfig m_config;
    private final File m_inputFile;

    private static String getUtcFormattedTime(long time, String formatString)
    {
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
        // By default, the timezone for this system is assigned
        dateFormat.setTimeZone(utcTimeZone);

        return dateFormat.format(new Date(time));
    }

    private static String getUtcFormattedStandardDate(long time)
    {
        return getUtcFormattedTime(time, "yyyy-MM-dd");
    }

    private static String getUtcFormattedStandardTime(long time)
    {
       return getUtcFormattedTime(time, "HH:mm:ss");
    }

    /**
     * Rereads the whole file on each call, so %c and %x each cost a full pass.
     */
    private static int getFileCrc16(File inputFile) throws IOException
    {
        BufferedInputStream stream = new BufferedInputStream
                (new FileInputStream(inputFile));

        int crc = 0;
        int intRead;
        try {
            while ((intRead=stream.read()) != -1)
            {
                // read returns 0 to 255; the cast hands Crc16 a signed byte with the same bits.
                crc = Crc16.getCrc((byte) intRead, crc);
            }
        }
        finally {
            stream.close();
        }

        return crc;
    }

    /**
     * Returns the Ascii replacement string to be placed
     * into the Ascii header replacing the given
     * character.
     * This class supports the following keys
     * for Ascii NBF header insertion:<BR><BR>
     *
     *      Key Value                       |
     *      ------------------------------- - --------------------------------- <BR>
     *      %%      -> Percent              |
     *      %D      -> Current Date         | ISO standard date in UTC or GMT
     *      %T      -> Current Time         | ISO standard time in UTC or GMT
     *      %c      -> Checksum (Base10)    | CRC-16 (Base10)
     *      %d      -> Modification date    | ISO standard date in UTC or GMT
     *      %n      -> File Name            |
     *      %s      -> File size (Base10)   |
     *      %t      -> Modification Time    | ISO standard time in UTC or GMT
     *      %x      -> Checksum (Base16)    | "0x%04x"
     *
     */
    private String getAsciiReplacementString(char forChar)
            throws IOException
    {
        switch (forChar) {
            case '%':
                return "%";
            case 'D':
                return getUtcFormattedStandardDate(m_currentTime);
            case 'T':
                return getUtcFormattedStandardTime(m_currentTime);
            case 'c':
                return String.valueOf(getFileCrc16(m_inputFile));
            case 'd':
                return getUtcFormattedStandardDate(m_inputFile.lastModified());
            case 'n':
                return m_inputFile.getName();
            case 's':
                return String.valueOf(m_inputFile.length());
            case 't':
                return getUtcFormattedStandardTime(m_inputFile.lastModified());
            case 'x':
                return new Format("0x%04x").form(getFileCrc16(m_inputFile));
            default:
                // An unknown key yields the character itself without the '%'. For example, "%q"
                // becomes "q".
                return String.valueOf(forChar);
        }
    }

   private String convertAsciiHeader(String rawHeader)
           throws IOException
   {
        StringBuffer newString = new StringBuffer();
        char[] header = rawHeader.toCharArray();
        boolean useReplacementString = false;
        for (char c : header)
        {
            // A lone '%' as the last character sets this flag with nothing after it, so it is
            // dropped.
            if (useReplacementString)
            {
                useReplacementString = false;
                newString.append(getAsciiReplacementString(c));
            }
            else if (c == '%')
            {
                useReplacementString = true;
            }
            else
            {
                newString.append(c);
            }
        }
        return newString.toString();
   }

   /**
    * Returns the size of the given binary header
    */
   private static int getBinaryHeaderSize(String format)
   {
       // This count must match what convertBinaryHeader writes for each key. Unknown keys count 0
       // and write nothing.
       char[] header = format.toCharArray();
       int size = 0;
       boolean useReplacementString = false;
       for (char c : header)
       {
           if (useReplacementString)
           {
               useReplacementString = false;
               switch (c)
               {
                   case 'o':
                   case 's':
                   case 'c':
                       size += 4;
                       break;
                   case '%':
                       size++;
                       break;
               }
           }
           else if (c == '%')
           {
               useReplacementString = true;
           }
           else
           {
               size++;
           }
       }
       return size;
   }

   private byte[] convertBinaryHeader(String format, int paddedHeaderSize)
           throws IOException
   {
       char[] header = format.toCharArray();
       // The array is sized exactly, so every write in the loop below has to agree with
       // getBinaryHeaderSize.
       byte[] binaryHeader = new byte[getBinaryHeaderSize(format)];

       BigEndianWriter bew = new BigEndianWriter(binaryHeader);

       boolean useReplacementString = false;
       for (char c : header)
       {
           if (useReplacementString)
           {
               useReplacementString = false;
               switch (c)
               {
                   case '%':
                       bew.writeByte((byte)'%');
                       break;
                   case 'c':
                       // Written as a 4-byte big-endian int, the same as %o and %s.
                       bew.writeInt(getFileCrc16(m_inputFile));
                       break;
                   case 'o':
                       // This is why the padded size must be known before the binary header is
                       // built.
                       bew.writeInt(paddedHeaderSize);
                       break;
                   case 's':
                       bew.writeInt((int)m_inputFile.length());
                       break;
               }
           }
           else if (c == '%')
           {
               useReplacementString = true;
           }
           else
           {
               // Java chars are 2 bytes; only the low byte of each
               // character is written to the binary header.
               bew.writeByte((byte) (c & 0xFF));
           }
       }
       return binaryHeader;
   }

   private static byte[] getPaddedHeaderBytes(byte[] formattedBinaryHeader,
                                              byte[] formattedAsciiHeader,
                                              int paddedHeaderSize,
                                              byte paddingByte)
   {
       byte[] paddedHeader = new byte[paddedHeaderSize];
       // Layout: binary header, then ASCII header, then one byte left at 0 by array
       // initialisation, then padding. For example, 16 + 100 bytes at alignment 16 gives byte 116
       // = 0 and bytes 117 to 127 as padding.
       System.arraycopy(formattedBinaryHeader, 0, paddedHeader, 0, formattedBinaryHeader.length);
       System.arraycopy(formattedAsciiHeader, 0, paddedHeader, formattedBinaryHeader.length, formattedAsciiHeader.length);
       for (int pos=formattedBinaryHeader.length+formattedAsciiHeader.length+1;
                pos<paddedHeaderSize;
                pos++)
       {
            paddedHeader[pos] = paddingByte;
       }
       return paddedHeader;
    }

    private static int getPaddedHeaderSize(int headerSizeAlignment,
                                           int unpaddedHeaderSize)
    {
        // Rounds up to a multiple of the alignment: (117 + 15) / 16 * 16 = 128. An alignment of 0
        // would throw ArithmeticException.
        return  ((unpaddedHeaderSize+headerSizeAlignment-1)/headerSizeAlignment)
                *headerSizeAlignment;
    }

   /**
    * Formats the header according to the configuration
    * constructed with.
    *
    * This method throws an IOException if either
    * the input file can't be read or if the
    * formatted header size exceeds
    * {@link MakeNbfConfig#getMaxHeaderSize }
    *
    * @return Header bytes ready to be prepended to the input file
    */
    public byte[] getHeaderBytes() throws IOException
    {
        // Checked first, because the CRC, size and date keys all read the input file.
        if(!m_inputFile.canRead())
        {
            throw new IOException("Input file not found: "+m_inputFile);
        }

        int binaryHeaderSize = getBinaryHeaderSize(m_config.getBinaryHeader());
        // getBytes uses the platform default charset, so non-ASCII characters can take more than
        // one byte each.
        byte[] formattedAsciiHeader = convertAsciiHeader(m_config.getAsciiHeader()).getBytes();

        // The +1 reserves the zero byte that follows the ASCII header.
        int paddedHeaderSize = getPaddedHeaderSize(
                m_config.getHeaderSizeAlignment(),
                (binaryHeaderSize+formattedAsciiHeader.length+1));

        // This compares the padded size, so padding alone can push a header over the limit.
        if (paddedHeaderSize>m_config.getMaxHeaderSize())
        {
             throw new IOException("Formatted header too large");
        }
        byte[] formattedBinaryHeader =
                convertBinaryHeader(m_config.getBinaryHeader(), paddedHeaderSize);

        return getPaddedHeaderBytes(formattedBinaryHeader,
                                    formattedAsciiHeader,
                                    paddedHeaderSize,
                                    m_config.getPaddingByte());
    }

    /**
     * Does not touch the file; read errors surface only in getHeaderBytes.
     */
    public NbfHeader(MakeNbfConfig config, File inputFile)
    {
        m_config = config;
        m_inputFile = inputFile;
        m_currentTime = System.currentTimeMillis();
    }
}
