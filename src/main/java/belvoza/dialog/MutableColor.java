package belvoza.dialog;

import java.awt.Color;

/**
 * A dialog whose colour ColorChooser keeps up to date while the sliders move.
 */
public interface MutableColor
{
    /**
     * Receives the colour the chooser shows now; called on every repaint of the preview.
     */
    public void setColor(Color color);
}
