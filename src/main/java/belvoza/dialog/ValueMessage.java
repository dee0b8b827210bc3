package belvoza.dialog;

import belvoza.messages.MessageBundle;

public class ValueMessage extends MessageFrame
{
    /**
     * nu and de are passed through to MessageFrame unchanged. The second text adds the source's
     * current value after the localized prefix.
     */
    public ValueMessage( ValueSource source, int nu, int de )
    {
        super( nu, de, 
               new String( MessageBundle.getMessage("msgJOatuais") ),
               new String( MessageBundle.getMessage("msgJOpresente") ) + source.getCurrentValue());
    }

    /**
     * Confirming does nothing, because this frame only displays a value.
     */
    @Override
    public void onConfirm() {
    }
}
