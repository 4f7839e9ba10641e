/*
 * Runs MakeNbf on INIs made from MakeNbfTest.INI by string replacement and checks the exact
 * IOException message each case gives, including the INI line numbers. Some cases also check
 * through /proc/self/fd that the INI or output file is no longer held open after the failure.
 */
package ca.syberia.tools.nbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The messages MakeNbf gives for bad configurations and files.
 */
public class MakeNbfErrorTest
{
    /**
     * Expected prefix of messages for failures while the header is being formatted.
     */
    private static final String HEADER = "Error writing output file: Error formatting header: ";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private String makeError(String ini)
    {
        // load runs inside the lambda too, so errors raised while reading the INI are caught as
        // well as those from make.
        return assertThrows(IOException.class,
                () -> new MakeNbf(MakeNbfTest.load(m_folder, ini)).make()).getMessage();
    }

    private String iniPath()
    {
        // Same path load writes the INI to, so expected messages can name it in full.
        return new File(m_folder.getRoot(), "test.ini").getPath();
    }

    /** Tells whether this process still holds the file open, as Linux lists it in /proc/self/fd. */
    private static boolean isOpen(String path) throws IOException
    {
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            if (fd.getCanonicalFile().equals(new File(path).getCanonicalFile()))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refusesTooLargeFileAndHeader()
    {
        // With MaxSize alignment the header is padded to the 1024-byte MaxHeaderSize, so 1024 plus
        // the 9 input bytes passes the 1024-byte MaxFileSize.
        String maxSize = MakeNbfTest.INI.replace("16Bytes", "MaxSize").replace("256", "1024");
        assertEquals("Error writing output file: File too large",
                makeError(maxSize.replace("131072", "1024") + "%n\n"));
        // The binary header takes 16 bytes, and the 17-character line plus its 0 terminator brings
        // the total to 34, past the 32-byte limit.
        assertEquals(HEADER + "Formatted header too large",
                makeError(MakeNbfTest.INI.replace("256", "32") + "0123456789abcdef\n"));
    }

    @Test
    public void refusesMissingInputFile() throws IOException
    {
        // load turns "IN.missing" into the input path plus ".missing", which is the path the
        // message must name.
        String ini = MakeNbfTest.INI.replace("= IN", "= IN.missing") + "%n\n";
        assertEquals(HEADER + "Input file not found: "
                + new File(m_folder.getRoot(), "in.bin.missing").getPath(), makeError(ini));

        String out = new File(m_folder.getRoot(), "out.nbf").getPath();
        // Points the input at the folder itself and drops %c from the binary header; the expected
        // message is just the output path.
        String folder = MakeNbfTest.INI.replace("= IN", "= " + m_folder.getRoot()).replace("%c", "");
        assertEquals("Error writing output file: " + out, makeError(folder + "%n\n"));
        assertFalse(isOpen(out));
    }

    @Test
    public void refusesBadIniValuesWithLineNumber() throws IOException
    {
        assertEquals("MaxHeaderSize = 5000 is not in 1..4096 at line 7 of " + iniPath(),
                makeError(MakeNbfTest.INI.replace("256", "5000") + "%n\n"));
        assertEquals("HeaderSizeAlignment = 3Bytes is not one of 1Byte, 2Bytes, 4Bytes, 8Bytes, "
                + "16Bytes, MaxSize at line 8 of " + iniPath(),
                makeError(MakeNbfTest.INI.replace("16Bytes", "3Bytes") + "%n\n"));
        assertEquals("Expected OutputFilename at line 5 of " + iniPath(),
                makeError(MakeNbfTest.INI.replace("OutputFilename", "OutputFile") + "%n\n"));
        assertFalse(isOpen(iniPath()));
    }

    @Test
    public void refusesEmptyAsciiHeader() throws IOException
    {
        assertEquals("EOF reading Header at line 13 of " + iniPath(), makeError(MakeNbfTest.INI));
        assertFalse(isOpen(iniPath()));
    }
}
