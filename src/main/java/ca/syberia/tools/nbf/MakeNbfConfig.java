package ca.syberia.tools.nbf;

/**
 * This interface defines the configuration for creating an NBF file.
 * 
 * This interface describes the parameters that are used for
 * the NBF creation.
 * <BR>
 *
 * Below is a description of each parameter.
 * The name of a parameter in the INI
 * file is shown in braces to the right of each parameter.
 * 
 * <DL>
 * <DT> <B>Input Filename {InputFilename}</B>
 * <DD> The file that will be packaged into an NBF file</DD>
 * <DT> <B>Output Filename {OutputFilename}</B>
 * <DD> The NBF file that will be created</DD>
 * <DT> <B>Maximum Header Size {MaxHeaderSize}</B>
 * <DD> The padded NBF header that the MakeNbf program
 * will create cannot exceed
 * this size.</DD>
 * <DT> <B>Maximum File Size {MaxFileSize}</B>
 * <DD> The final NBF file size that the MakeNbf program
 * will create cannot exceed
 * this size. </DD>
 * <DT> <B>Header Size Alignment {HeaderSizeAlignment}</B>
 * <DD> The NBF header will be padded with
 * the Padding Byte to make its size a multiple
 * of this value</DD>
 * <DT> <B>Padding Byte {PaddingByte}</B>
 * <DD> The byte value that will be used to pad
 * the NBF header.</DD>
 * <DT> <B>Binary Header {BinaryHeader}</B>
 * <DD> A Binary header that will
 * form the beginning of the NBF header.</DD>
 * </DL>
 *
 */
public interface MakeNbfConfig
{

    // possible header size alignment
    public static final int ALIGNMENT_1 = 0;
    /**
     * These values are enum indices, not byte counts; getHeaderSizeAlignment turns them into 1, 2,
     * 4, 8 or 16 bytes.
     */
    public static final int ALIGNMENT_2 = 1;
    public static final int ALIGNMENT_4 = 2;
    public static final int ALIGNMENT_8 = 3;
    public static final int ALIGNMENT_16 = 4;
    /**
     * This pads the header to exactly MaxHeaderSize bytes: a header that fits rounds up to that
     * size, and a larger one is rejected.
     */
    public static final int ALIGNMENT_MAX_SIZE = 5;

    String DEFAULT_INPUT_FILENAME = "input_file.bin";
    String DEFAULT_OUTPUT_FILENAME = "output_file.nbf";
    int DEFAULT_MAX_HEADER_SIZE = 1024;
    /**
     * 131072 bytes. The INI range check allows 1024 to 16 MiB.
     */
    int DEFAULT_MAX_FILE_SIZE = 128*1024;
    int DEFAULT_HEADER_SIZE_ALIGNMENT = ALIGNMENT_1;
    /**
     * Stored as the byte -1 after the cast in getPaddingByte, and written to the file as 0xFF.
     */
    int DEFAULT_PADDING_BYTE = 0xff;
    /**
     * "HD_1" takes 4 bytes, and %o, %s and %c take 4 bytes each, for 16 binary header bytes.
     */
    String DEFAULT_BINARY_HEADER = "HD_1%o%s%c";


    String getInputFilename();

    String getOutputFilename();

    int getMaxHeaderSize();

    int getHeaderSizeAlignment();

    byte getPaddingByte();

    int getMaxFileSize();

    /**
     * Returns the Binary portion of the NBF Header as specified
     * by
     * {@link MakeNbfConfig}
     */
    String getBinaryHeader();

    /**
     * Returns the ASCII portion of the NBF Header as specified
     * by
     * {@link MakeNbfConfig}
     */
    String getAsciiHeader();
}
