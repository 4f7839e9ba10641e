package ca.syberia.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads an INI file one line at a time: "[name]" section headers and
 * "key = value" lines, in the order the caller asks for them.
 * Blank lines and lines starting with ';' are skipped.
 * Every line read is counted, and nothing is read past the line
 * that the last call asked for.
 */
public class SimpleParser
{
    private final String m_filename;
    private final BufferedReader m_reader;
    private int m_lineCount = 0;

    public SimpleParser(String filename) throws IOException
    {
        m_filename = filename;
        m_reader = new BufferedReader(new FileReader(filename));
    }

    /**
     * Returns the next line that is neither blank nor a comment, trimmed.
     */
    private String readLine(String expected) throws IOException
    {
        String line;
        do
        {
            m_lineCount++;
            line = m_reader.readLine();
            if (line == null)
            {
                throw iox("EOF reading "+expected);
            }
            line = line.trim();
        }
        while (line.isEmpty() || line.startsWith(";"));
        return line;
    }

    /**
     * Reads the section header "[name]", which must be the next line.
     */
    public void getHeader(String name) throws IOException
    {
        String header = "["+name+"]";
        if (!readLine(header).equals(header))
        {
            throw iox("Expected "+header);
        }
    }

    /**
     * Reads the line "key = value", which must be the next line, and
     * returns its value with the outer spaces trimmed.
     */
    public String readString(String key) throws IOException
    {
        String line = readLine(key);
        int equals = line.indexOf('=');
        if (equals < 0 || !line.substring(0, equals).trim().equals(key))
        {
            throw iox("Expected "+key);
        }
        return line.substring(equals+1).trim();
    }

    /**
     * Returns an IOException with the given message and the line it was found at.
     */
    public IOException iox(String message)
    {
        return new IOException(message+" at line "+m_lineCount+" of "+m_filename);
    }

    public int getLineCount()
    {
        return m_lineCount;
    }

    public void close() throws IOException
    {
        m_reader.close();
    }
}
