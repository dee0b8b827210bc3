package belvoza.dialog;

import belvoza.figure.Drawable;

import java.awt.Color;
import java.awt.Image;

/**
 * Janela modal de edição de um círculo preenchido ou de um polígono: a cor do preenchimento,
 * pelo ColorChooser. setVisible(true) returns when the window closes; getFillColor() then tells whether a
 * colour was applied.
 */
public class ObjectEditDialog
    extends ColorHolder
    implements MutableColor
{
    public ObjectEditDialog(Board board, Image logo, Drawable figure1)
    {
        // ColorHolder lays the window out; a filled figure with no colour of its own starts from
        // ColorDefaults.getFillColor() in the ColorChooser
        super(board, logo, figure1, "msgEditar");
    }

    /**
     * The colour given to the figure, or null when the window was cancelled.
     */
    public Color getFillColor()
    {
        // Null after Cancel, after closing the window, or when OK had no colour to apply.
        return getChosenColor();
    }
}
