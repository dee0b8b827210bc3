package belvoza.dialog;

import belvoza.messages.Dialogs;

/**
 * Modal message box with an OK button; the constructor shows it and waits until it is closed.
 */
public class MessageDialog
    extends Dialogs.InfoDialog
{
    public MessageDialog(String message)
    {
        // The title is fixed text, not read from MessageBundle.
        super("belvoZa", message);
    }
}
