package belvoza.dialog;

import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.figure.NumberValue;
import belvoza.figure.QuotedName;
import belvoza.messages.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Janela modal que troca a cor de um objeto, de um rótulo ou de uma medida com o ColorChooser.
 * setVisible(true) returns when the window closes; getChosenColor() then tells whether a colour was applied.
 */
public class ColorHolder
    extends Dialog
{
    private Drawable figure;
    // the colour the chooser shows now; applied only by OK
    private Color color;
    // the colour applied by OK; null after Cancel
    private Color result;
    Button okButton = new Button();
    Button cancelButton = new Button();

    public ColorHolder(Board board, Image logo, Drawable figure1)
    {
        this(board, logo, figure1, "EscolhaCor");
    }

    /**
     * The same window titled with the message titleKey; ObjectEditDialog passes "msgEditar".
     */
    ColorHolder(Board board, Image logo, Drawable figure1, String titleKey)
    {
        // frameOf gives null when the board is in no Frame, and the modal dialog then has no
        // owner.
        super(frameOf(board), MessageBundle.getMessage(titleKey), true);
        figure = figure1;
        // This may be null for a figure without a colour. OK then applies nothing unless the
        // chooser has reported one.
        color = figure.getColor();
        setFont(Theme.frameFont);
        setForeground(Color.white);
        setBackground(Theme.frameColor);
        setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window counts as Cancel, so the figure keeps its colour.
                cancel();
            }
        });

        Panel header = new Panel();
        header.setBackground(Theme.fieldColor);
        header.setForeground(Theme.controlColor);
        header.add(new Label(nameOf(figure)));
        if (logo != null)
        {
            ImageCanvas canvas = new ImageCanvas(logo);
            canvas.resizeHeight(40);
            canvas.resizeWidth(100);
            header.add(canvas);
        }
        add("North", header);

        // The chooser reports the colour it shows back through setColor.
        add("Center", new ColorChooser(figure, this));

        Panel buttonPanel = new Panel();
        buttonPanel.setFont(Theme.labelFont);
        buttonPanel.setBackground(Theme.controlColor);
        okButton.setFont(Theme.labelFont);
        okButton.setLabel("   OK   ");
        okButton.setBackground(Theme.controlColor);
        okButton.setForeground(Color.white);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                apply();
            }
        });
        buttonPanel.add(okButton);
        cancelButton.setFont(Theme.labelFont);
        cancelButton.setLabel(MessageBundle.getMessage("msgCancelar"));
        cancelButton.setBackground(Theme.controlColor);
        cancelButton.setForeground(Color.white);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });
        buttonPanel.add(cancelButton);
        add("South", buttonPanel);

        // pack comes first so the window already has its size when it is centred over the board.
        pack();
        setLocationRelativeTo(board);
    }

    /**
     * The Frame that holds the board, or null when it is not in one.
     */
    static Frame frameOf(Component c)
    {
        // Climbs the parents until it finds a Frame or reaches the top. A component outside any
        // Frame yields null.
        while (c != null && !(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }

    /**
     * The name the user knows the object by: its label, the label text itself, the measure's
     * caption, or its number.
     */
    public static String nameOf(Drawable d)
    {
        // The checks run in this order, so a labelled object shows its label and never its number.
        if (d instanceof GeometricObject && ((GeometricObject) d).getLabel() != null)
            return ((GeometricObject) d).getLabel().getName();
        if (d instanceof QuotedName)
            return ((QuotedName) d).getName();
        if (d instanceof NumberValue && ((NumberValue) d).caption != null)
            return ((NumberValue) d).caption;
        return String.valueOf(d.getId());
    }

    /**
     * ColorChooser reports here the colour it shows.
     */
    public void setColor(Color c)
    {
        color = c;
    }

    /**
     * The colour given to the object, or null when the window was cancelled.
     */
    public Color getChosenColor()
    {
        return result;
    }

    private void apply()
    {
        // With no colour at all, OK closes like Cancel: result stays null and the figure is
        // untouched.
        if (color != null)
        {
            // The figure changes before dispose, so it already has the new colour when
            // setVisible(true) returns.
            figure.setColor(color);
            result = color;
        }
        dispose();
    }

    private void cancel()
    {
        result = null;
        dispose();
    }
}
