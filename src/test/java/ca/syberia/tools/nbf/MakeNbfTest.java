/*
 * Builds an NBF from a fixed 9-byte input and an INI in a temporary folder and compares the output
 * byte for byte. INI and load are shared with MakeNbfErrorTest: load substitutes the IN and OUT
 * placeholders with real paths, and each test appends ASCII header lines after the closing
 * [AsciiHeader].
 */
package ca.syberia.tools.nbf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Makes NBF files from INI files the way MakeNbf.main does.
 */
public class MakeNbfTest
{
    /** An INI with IN and OUT standing for the input and output file names. */
    static final String INI = "; test\n[MkFileHeader]\nInputFileFormat = Binary\n"
            + "InputFilename = IN\nOutputFilename = OUT\n\nMaxHeaderSize = 256\n"
            + "HeaderSizeAlignment = 16Bytes\nPaddingByte = 0xFF\nMaxFileSize = 131072\n"
            + "BinaryHeader = \"HD_1%o%s%c\"\n[AsciiHeader]\n";

    /**
     * Nine bytes, which is why %s formats as 9.
     */
    static final byte[] INPUT = "123456789".getBytes();

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Writes the input file and the INI in the given folder and loads the configuration.
     */
    static MakeNbfConfig load(TemporaryFolder folder, String ini) throws IOException
    {
        File input = new File(folder.getRoot(), "in.bin");
        Files.write(input.toPath(), INPUT);
        // Fixed time so the %d and %t fields in the expected text do not depend on when the test
        // runs.
        input.setLastModified(1000000000000L);
        File iniFile = new File(folder.getRoot(), "test.ini");
        Files.writeString(iniFile.toPath(), ini.replace("IN", input.getPath())
                .replace("OUT", new File(folder.getRoot(), "out.nbf").getPath()));
        return new MakeNbfConfigFile(iniFile.getPath());
    }

    private byte[] make(String ini) throws IOException
    {
        new MakeNbf(load(m_folder, ini)).make();
        return Files.readAllBytes(new File(m_folder.getRoot(), "out.nbf").toPath());
    }

    @Test
    public void makesHeaderThenInput() throws IOException
    {
        String ascii = "%n %s %c %x %d %t 100%% ok\n";
        byte[] output = make(INI + ascii);

        // %c and %x give the same value, 47933 and 0xbb3d, the well-known CRC-16/ARC check value
        // of "123456789"; %% gives a literal %.
        byte[] text = "in.bin 9 47933 0xbb3d 2001-09-09 01:46:40 100% ok\n".getBytes();
        ByteBuffer expected = ByteBuffer.allocate(80 + INPUT.length);
        // ByteBuffer writes ints big-endian: "HD_1", then %o as 80, %s as 9 and %c as 47933. The
        // 16 binary bytes plus the 50 text bytes and a 0 terminator make 67, which 16-byte
        // alignment rounds up to 80.
        expected.put("HD_1".getBytes()).putInt(80).putInt(9).putInt(47933).put(text).put((byte) 0);
        // Pads with the 0xFF PaddingByte up to the aligned header size.
        while (expected.position() < 80)
        {
            expected.put((byte) 0xFF);
        }
        expected.put(INPUT);
        assertArrayEquals(expected.array(), output);
    }

    @Test
    public void maxSizeAlignmentPadsToMaxHeaderSize() throws IOException
    {
        // With MaxSize the header is padded to the full 256-byte MaxHeaderSize whatever its
        // content, so %o at offset 4 reads 256 and byte 255 is padding.
        byte[] output = make(INI.replace("16Bytes", "MaxSize") + "%n\n");

        assertEquals(256 + INPUT.length, output.length);
        assertEquals(256, ByteBuffer.wrap(output).getInt(4));
        assertEquals((byte) 0xFF, output[255]);
        assertArrayEquals(INPUT, Arrays.copyOfRange(output, 256, output.length));
    }
}
