package belvoza.dialog;

/**
 * Something whose current value ValueMessage shows as text.
 */
public interface ValueSource
{
    /**
     * The text of the current value, appended to the message.
     */
    public String getCurrentValue();
}
