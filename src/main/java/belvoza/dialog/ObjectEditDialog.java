package belvoza.dialog;

import belvoza.figure.Drawable;
import belvoza.messages.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Janela modal de edição de um círculo preenchido ou de um polígono: a cor do preenchimento,
 * pelo ColorChooser. setVisible(true) returns when the window closes; A() then tells whether a
 * colour was applied.
 */
public class ObjectEditDialog
    extends Dialog
    implements MutableColor
{
    private Drawable figure;
    // the colour the chooser shows now; applied only by OK
    private Color color;
    // the colour applied by OK; null after Cancel
    private Color result;
    Button okButton = new Button();
    Button cancelButton = new Button();

    public ObjectEditDialog(Board board, Image logo, Drawable figure1)
    {
        super(ColorHolder.frameOf(board), MessageBundle.getMessage("msgEditar"), true);
        figure = figure1;
        color = figure.getColor();
        setFont(Theme.frameFont);
        setForeground(Color.white);
        setBackground(Theme.frameColor);
        setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });

        Panel header = new Panel();
        header.setBackground(Theme.fieldColor);
        header.setForeground(Theme.controlColor);
        header.add(new Label(ColorHolder.nameOf(figure)));
        if (logo != null)
        {
            ImageCanvas canvas = new ImageCanvas(logo);
            canvas.resizeHeight(40);
            canvas.resizeWidth(100);
            header.add(canvas);
        }
        add("North", header);

        // a filled figure with no colour of its own starts from ColorDefaults.getFillColor()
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

        pack();
        setLocationRelativeTo(board);
    }

    /**
     * ColorChooser reports here the colour it shows.
     */
    public void setColor(Color c)
    {
        color = c;
    }

    /**
     * The colour given to the figure, or null when the window was cancelled.
     */
    public Color A()
    {
        return result;
    }

    private void apply()
    {
        if (color != null)
        {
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
