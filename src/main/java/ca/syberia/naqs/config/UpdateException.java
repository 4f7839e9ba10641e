package ca.syberia.naqs.config;

/**
 * Thrown when a parameter refuses a new value.
 */
public class UpdateException extends Exception
{
    public UpdateException(String message)
    {
        super(message);
    }
}
