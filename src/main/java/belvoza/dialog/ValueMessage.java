package belvoza.dialog;

import belvoza.messages.MessageBundle;

public class ValueMessage extends MessageFrame
{
    /**
     * width and height are passed through to MessageFrame unchanged. The second text adds the source's
     * current value after the localized prefix.
     */
    public ValueMessage( ValueSource source, int width, int height )
    {
        super( width, height, 
               MessageBundle.getMessage("msgJOatuais"),
               MessageBundle.getMessage("msgJOpresente") + source.getCurrentValue());
    }

    /**
     * Confirming does nothing, because this frame only displays a value.
     */
    @Override
    public void onConfirm() {
    }
}
