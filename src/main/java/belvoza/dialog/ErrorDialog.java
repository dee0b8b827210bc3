package belvoza.dialog;

import belvoza.messages.Dialogs;

/**
 * Modal error box with an OK button; the constructor shows it and waits until it is closed.
 */
public class ErrorDialog
    extends Dialogs.InfoDialog
{
    public ErrorDialog(String message)
    {
        // The title is fixed text, not read from MessageBundle.
        super("belvoZa - Erro", message);
    }
}
