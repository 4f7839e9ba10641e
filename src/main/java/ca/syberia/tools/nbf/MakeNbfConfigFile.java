package ca.syberia.tools.nbf;

import ca.syberia.naqs.config.IntEnum;
import ca.syberia.naqs.config.IntParam;
import ca.syberia.naqs.config.IntRange;
import ca.syberia.naqs.config.Param;
import ca.syberia.naqs.config.StringParam;
import ca.syberia.naqs.config.StringRange;
import ca.syberia.naqs.config.UpdateException;
import ca.syberia.util.SimpleParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * This class loads the configuration for the MakeNbf utility
 * from an INI file.
 */
public class MakeNbfConfigFile implements MakeNbfConfig
{
    /**
     * Index of "Binary" in INPUT_FILE_FORMAT_STRINGS.
     */
    private static final int BINARY = 0;

    private static final int DEFAULT_ATTRIB = 18;

    private static final String[] INPUT_FILE_FORMAT_STRINGS = new String[]
    {
        "Binary"
    };

    /**
     * The order must match the ALIGNMENT_ constants (0 to 5), because getHeaderSizeAlignment
     * switches on the stored index.
     */
    private static final String[]
            HEADER_SIZE_ALIGNMENT_STRINGS = new String[]
    {
        "1Byte",
        "2Bytes",
        "4Bytes",
        "8Bytes",
        "16Bytes",
        "MaxSize"
    };

    private static final IntEnum
            INPUT_FILE_FORMAT_ENUM = new IntEnum(INPUT_FILE_FORMAT_STRINGS);

    /**
     * File names must be 1 to 128 characters long.
     */
    private static final StringRange
            FILENAME_LENGTH_RANGE = new StringRange(1, 128);
    private static final IntRange
            MAX_HEADER_SIZE_RANGE = new IntRange(1, 4096);
    private static final IntEnum
            HEADER_SIZE_ALIGNMENT_ENUM = new IntEnum(HEADER_SIZE_ALIGNMENT_STRINGS);
    private static final IntRange
            PADDING_BYTE_RANGE = new IntRange(0, 0xFF);
    /**
     * The allowed range is 1024 bytes to 16 MiB.
     */
    private static final IntRange
            MAX_FILE_SIZE_RANGE = new IntRange(1024, 16*1024*1024);

    /**
     * Input File format: currently only {@link #BINARY}
     */
    private final IntParam m_inputFileFormatParam = new IntParam("InputFileFormat",
                    BINARY, DEFAULT_ATTRIB, INPUT_FILE_FORMAT_ENUM);
    /** The name of the input file that will be packaged into an NBF file */
    private final StringParam m_inputFilenameParam = new StringParam("InputFilename",
                    DEFAULT_INPUT_FILENAME, DEFAULT_ATTRIB, FILENAME_LENGTH_RANGE);
    /** The name of the NBF file that will be created */
    private final StringParam m_outputFilenameParam = new StringParam("OutputFilename",
                    DEFAULT_OUTPUT_FILENAME, DEFAULT_ATTRIB, FILENAME_LENGTH_RANGE);
    /** Any NBF header data larger than this value will cause an error */
    private final IntParam m_maxHeaderSizeParam = new IntParam("MaxHeaderSize",
                    DEFAULT_MAX_HEADER_SIZE, DEFAULT_ATTRIB, MAX_HEADER_SIZE_RANGE);
    /**
     * The NBF header size will be padded to make a whole number
     * of bytes according to this value using the Padding Byte
     * specified by {@link #m_paddingByteParam}.
     * If this parameter is set to ALIGNMENT_MAX_SIZE, then
     * the NBF header will always be padded to {@link #m_maxHeaderSizeParam}
     * bytes of header data in the file using the Padding Byte specified
     * by {@link #m_paddingByteParam}
     * @see #m_paddingByteParam
     */
    private final IntParam m_headerSizeAlignmentParam = new IntParam("HeaderSizeAlignment",
                    DEFAULT_HEADER_SIZE_ALIGNMENT, DEFAULT_ATTRIB,
                    HEADER_SIZE_ALIGNMENT_ENUM);
    /**
     * The byte value that will be used to pad the NBF header
     * to a multiple of the header size alignment.
     * @see #m_headerSizeAlignmentParam
     */
    private final IntParam m_paddingByteParam = new IntParam("PaddingByte",
                    DEFAULT_PADDING_BYTE, DEFAULT_ATTRIB, PADDING_BYTE_RANGE);

    /**
     * The maximum size in bytes of the NBF file. Any file larger than
     * this will throw an exception from MKNBF.
     */
    private final IntParam m_maxFileSizeParam = new IntParam("MaxFileSize",
                    DEFAULT_MAX_FILE_SIZE, DEFAULT_ATTRIB, MAX_FILE_SIZE_RANGE);

    /**
     * The Binary portion of the NBF Header to be included at the
     * beginning of the file
     */
    private final StringParam m_binaryHeaderParam = new StringParam("BinaryHeader",
                    DEFAULT_BINARY_HEADER, DEFAULT_ATTRIB, null);

    /** The ASCII portion of the NBF header to be included following the BinaryHeader */
    private String m_asciiHeader = "";

    /** Loads the data from the given INI filename */
    public MakeNbfConfigFile(String filename) throws IOException
    {
        loadFromIniFile(filename);
    }


    public int getInputFileFormat()
    {
        return m_inputFileFormatParam.getValue();
    }


    @Override
    public String getInputFilename()
    {
        return m_inputFilenameParam.getValue();
    }

    @Override
    public String getOutputFilename()
    {
        return m_outputFilenameParam.getValue();
    }

    @Override
    public int getMaxHeaderSize()
    {
        return m_maxHeaderSizeParam.getValue();
    }

    @Override
    public int getHeaderSizeAlignment()
    {
        // A value outside the six listed cases falls through and returns 0.
        switch(m_headerSizeAlignmentParam.getValue())
        {
            case ALIGNMENT_1:
                return 1;
            case ALIGNMENT_2:
                return 2;
            case ALIGNMENT_4:
                return 4;
            case ALIGNMENT_8:
                return 8;
            case ALIGNMENT_16:
                return 16;
            case ALIGNMENT_MAX_SIZE:
                return getMaxHeaderSize();
        }
        return 0;
    }

    @Override
    public byte getPaddingByte()
    {
        // The cast keeps the low 8 bits, so the range 0 to 255 maps onto all byte values.
        return (byte) m_paddingByteParam.getValue();
    }

    @Override
    public int getMaxFileSize()
    {
        return m_maxFileSizeParam.getValue();
    }

    @Override
    public String getBinaryHeader()
    {
        String quotedHeader = m_binaryHeaderParam.getValue();
        // Drops the first and last character of the INI value. A value shorter than two characters
        // throws StringIndexOutOfBoundsException.
        return quotedHeader.substring(1, quotedHeader.length()-1);
    }

    @Override
    public String getAsciiHeader()
    {
        return m_asciiHeader;
    }

    private static String toString(Param param)
    {
        return param.getLabel()+" = "+param.getValueString();
    }

    private void loadParam(Param param, SimpleParser parser)
            throws IOException, UpdateException
    {
        // The parameter label doubles as the INI key name.
        param.putValue(parser.readString(param.getLabel()));
    }

    private int loadConfigParams(String iniFilename) throws IOException
    {
        SimpleParser parser = new SimpleParser(iniFilename);
        try {
            // Reading the AsciiHeader section line last matters, because the parser's line count
            // after it tells loadAsciiHeader how many lines to skip.
            parser.getHeader("MkFileHeader");
            loadParam(m_inputFileFormatParam, parser);
            loadParam(m_inputFilenameParam, parser);
            loadParam(m_outputFilenameParam, parser);
            loadParam(m_maxHeaderSizeParam, parser);
            loadParam(m_headerSizeAlignmentParam, parser);
            loadParam(m_paddingByteParam, parser);
            loadParam(m_maxFileSizeParam, parser);
            loadParam(m_binaryHeaderParam, parser);
            parser.getHeader("AsciiHeader");
        }
        catch(UpdateException ue) {
            // Range or enum errors are reported as IOException with the parser's context.
            throw parser.iox(ue.getMessage());
        }
        finally {
            parser.close();
        }
        return parser.getLineCount();
    }

    private void loadAsciiHeader(String iniFilename, int linesToSkip)
            throws IOException
    {
        // The file is opened a second time, because the ASCII header is raw text read past the
        // parsed lines.
        BufferedReader reader = new BufferedReader(new FileReader(iniFilename));
        try {
            for(int line=0; line<linesToSkip; line++)
            {
                reader.readLine();
            }

            int maxHeaderSize = getMaxHeaderSize();
            char[] headerBytes = new char[maxHeaderSize];
            // At most maxHeaderSize characters are kept, and anything after them is ignored.
            int headerSize = reader.read(headerBytes, 0, maxHeaderSize);
            // An empty AsciiHeader section throws here instead of giving an empty header.
            if (headerSize == -1)
            {
                throw new IOException("EOF reading Header at line "+
                                      (linesToSkip+1)+" of "+iniFilename);
            }

            m_asciiHeader = new String(headerBytes, 0, headerSize);
        }
        finally {
            reader.close();
        }
    }

    private void loadFromIniFile(String iniFilename) throws IOException
    {
        // The ASCII header is read in a second pass, which needs the line count from the first
        // pass.
        int configLines = loadConfigParams(iniFilename);
        loadAsciiHeader(iniFilename, configLines);
    }


    /** Produces a representation of this object */
    @Override
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(toString(m_inputFileFormatParam)+'\n');
        stringBuffer.append(toString(m_inputFilenameParam)+'\n');
        stringBuffer.append(toString(m_outputFilenameParam)+'\n');
        stringBuffer.append(toString(m_maxHeaderSizeParam)+'\n');
        stringBuffer.append(toString(m_headerSizeAlignmentParam)+'\n');
        stringBuffer.append(toString(m_paddingByteParam)+'\n');
        stringBuffer.append(toString(m_maxFileSizeParam)+'\n');
        stringBuffer.append(toString(m_binaryHeaderParam)+'\n');
        stringBuffer.append("<AsciiHeader>\n"+m_asciiHeader+"</AsciiHeader>\n");

        return stringBuffer.toString();
    }
}
