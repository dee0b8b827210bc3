package belvoza.view;

import belvoza.dialog.MainPanel;
import belvoza.dialog.ToolButton;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Célula da paleta que contém um botão de ferramenta ou de grupo, com uma moldura de um pixel.
 */
public class ToolView
 extends Panel
{

    private static final Insets frame = new Insets(1, 1, 1, 1);
    public ToolButton content;

    /**
     * Puts the button in the cell and links the button back to it (ToolButton.view).
     */
    public ToolView(ToolButton toolButton)
    {
        content = toolButton;
        // Panels add the cell through toolButton.view, so this link must be set before a ViewPanel
        // or SecondaryViewPanel is built with the button.
        toolButton.view = this;
        setLayout(new BorderLayout());
        // This background is what shows through the one-pixel insets as the frame.
        setBackground(MainPanel.navyBlue);
        add("Center", toolButton);
    }

    /**
     * The one-pixel margin lets the cell background show as the frame around the button.
     */
    public Insets getInsets()
    {
        return frame;
    }
}
