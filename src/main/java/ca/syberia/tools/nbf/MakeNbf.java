package ca.syberia.tools.nbf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class accepts a configuration to make an NBF file defined by
 * that configuration.
 */
public class MakeNbf
{

    /**
     * make() puts this prefix on every failure, so a header error reads as "Error writing output
     * file: Error formatting header: ...".
     */
    private static final String ERROR_WRITING_OUTPUT_FILE
            = "Error writing output file: ";

    /**
     * Used only when no INI filename is given on the command line.
     */
    private static final String DEFAULT_INI_FILENAME = "MkFileHeader.ini";
    private final MakeNbfConfig m_config;

    public MakeNbf(MakeNbfConfig config)
    {
        m_config = config;
    }

    private static void copyInputFile(OutputStream ostream, File inputFile)
            throws IOException
    {
        InputStream istream = new BufferedInputStream(
                new FileInputStream(inputFile));

        int byteRead;
        // Copies one byte at a time. The buffered streams on both sides keep this from becoming
        // one system call per byte. read returns -1 only at end of file.
        try {
            while ((byteRead = istream.read()) != -1) {
                ostream.write(byteRead);
            }
        }
        finally {
            istream.close();
        }
    }

    /**
     * This method returns the NBF header bytes that will be prepended
     * to the input file.
     */
    public static byte[] getHeaderBytes(MakeNbfConfig config)
            throws IOException
    {
        try {
            File inputFile = new File(config.getInputFilename());
            NbfHeader header = new NbfHeader(config, inputFile);
            return header.getHeaderBytes();
        }
        catch(IOException e) {
            // Rewraps the error with a prefix. Only the message of the original exception is kept.
            throw new IOException("Error formatting header: "+e.getMessage());
        }
    }

    /**
     * This method makes the NBF file according to the configuration
     * used to construct this instance.
     * 
     * @throws IOException if there are any errors making the NBF file
     */
    public void make() throws IOException
    {
        String outputFilename = m_config.getOutputFilename();
        try {
            byte[] headerBytes = getHeaderBytes(m_config);

            String inputFile = m_config.getInputFilename();
            // Header size already includes padding. For example, with MaxFileSize 131072 and a
            // 1024-byte header, the input may be at most 130048 bytes.
            if (headerBytes.length + new File(inputFile).length() > m_config.getMaxFileSize())
            {
                throw new IOException("File too large");
            }

            // The output file is opened only after the header and size checks pass, so those
            // failures leave any existing output file untouched.
            BufferedOutputStream ostream = new BufferedOutputStream(
                    new FileOutputStream(new File(outputFilename)));
            try {
                ostream.write(headerBytes);
                copyInputFile(ostream, new File(inputFile));
            }
            finally {
                ostream.close();
            }
        }
        catch(FileNotFoundException fnfe) {
            // This catch must stay before the IOException catch, because FileNotFoundException is
            // a subclass of IOException.
            throw new IOException(ERROR_WRITING_OUTPUT_FILE+outputFilename);
        }
        catch(IOException e) {
            // This also catches the "File too large" exception thrown above and adds the prefix to
            // it.
            throw new IOException(ERROR_WRITING_OUTPUT_FILE+e.getMessage());
        }
    }

    /**
     * Usage: MakeNbf my_var_file.ini
     *
     * If no ini filename is specified, then "MkFileHeader.ini" is used
     */
    public static void main(String[] args)
    {
        String iniFilename = DEFAULT_INI_FILENAME;
        // Look to see if the user specified the name of the INI file
        if (args.length > 0) {
            // Only the first argument is read; any further arguments are ignored.
            iniFilename = args[0];
        }

        // load the configuration and make the NBF file
        try {
            MakeNbfConfig config = new MakeNbfConfigFile(iniFilename);
            new MakeNbf(config).make();
        }
        catch(Exception e) {
            // Every failure ends with its message printed on standard output and exit status 1.
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

}
