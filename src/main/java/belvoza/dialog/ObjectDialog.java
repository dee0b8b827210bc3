/*
 * Opens a window with an input section and an output section, each a read-only text area with
 * insert and remove buttons, above OK and cancel buttons. Each button, and closing the window,
 * reaches a method of the dialog that hands the work to the GameController, passing the board to
 * every operation except removing an input. OK disposes the window only when controller.confirm()
 * returns true; cancel and closing call controller.cancel() and then always dispose. The
 * constructor builds, packs and shows the window, and the header reads MainPanel.images[3], so
 * MainPanel must have set its images first.
 */
package belvoza.dialog;

import belvoza.messages.MessageBundle;
import belvoza.model.GameController;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ObjectDialog
 extends Frame
{

    /**
     * Passed to the controller by the insert and output operations.
     */
    private Board board;

    private GameController controller;
    Panel contentPanel = new Panel();
    Panel inputPanel;
    Panel outputPanel;
    Button insertInputButton = new Button();
    Button removeOutputButton = new Button();
    Button removeInputButton = new Button();
    Panel inputPanelInner = new Panel();
    Label inputLabel = new Label();
    /**
     * The text areas start as 30 spaces and are set read-only in createSection, so their contents
     * change only through code, not typing.
     */
    public TextArea inputArea = new TextArea("                              ", 6, 40, TextArea.SCROLLBARS_BOTH);
    Panel outputPanelInner = new Panel();
    Label outputLabel = new Label();
    public TextArea outputArea = new TextArea("                              ", 6, 40, TextArea.SCROLLBARS_BOTH);
    Button insertOutputButton = new Button();
    Panel buttonPanel = new Panel();
    Button okButton = new Button();
    Button cancelButton = new Button();
    public static final Color panelColor;
    public static final Color backgroundColor;
    public static final Color textBackgroundColor;
    private static Font labelFont;

    /**
     * The static block runs when the class loads, before any instance, so the field initializers
     * and buildLayout already see the Theme values copied here.
     */
    static 
    {
        backgroundColor = Theme.frameColor;
        textBackgroundColor = Theme.fieldColor;
        labelFont = Theme.labelFont;
        panelColor = Theme.controlColor;
    }

    public ObjectDialog(Board board1, GameController controller1)
    {
        // The window title and the header label both use message msgCriarE.
        super(MessageBundle.getMessage("msgCriarE"));
        setFont(Theme.frameFont);
        setForeground(Color.white);
        setBackground(backgroundColor);
        board = board1;
        controller = controller1;
        // The layout is built before pack so that pack sizes the window to its contents; the
        // constructor returns with the window visible.
        buildLayout();
        pack();
        setVisible(true);
    }

    private void buildLayout()
    {
        setLayout(new BorderLayout());
        contentPanel.setLayout(new BorderLayout());
        // Each anonymous listener keeps the enclosing dialog in a final field set by its instance
        // initializer and calls through it; close and OK go through the static dispatch methods to
        // reach private methods.
        addWindowListener(new WindowAdapter() {
            private final ObjectDialog dialog;

            public void windowClosing(WindowEvent windowEvent)
            {
                ObjectDialog.dispatchClose(dialog);
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        Panel panel = new Panel();
        // The header image is shown at a fixed 100 by 40.
        ImageCanvas canvas = new ImageCanvas(MainPanel.images[3]);
        canvas.resizeHeight(40);
        canvas.resizeWidth(100);
        panel.add("West", new Label(MessageBundle.getMessage("msgCriarE")));
        panel.add("Eeast", canvas);
        panel.setBackground(Theme.fieldColor);
        panel.setForeground(panelColor);
        add("North", panel);
        inputLabel.setFont(labelFont);
        inputLabel.setName("label2");
        inputLabel.setBackground(panelColor);
        inputLabel.setForeground(Color.white);
        inputLabel.setText(MessageBundle.getMessage("msgObjEntrada"));
        insertInputButton.addActionListener(new ActionListener() {
            private final ObjectDialog dialog;

            public void actionPerformed(ActionEvent actionEvent)
            {
                dialog.insertInput();
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        removeInputButton.addActionListener(new ActionListener() {
            private final ObjectDialog dialog;

            public void actionPerformed(ActionEvent actionEvent)
            {
                dialog.removeInput();
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        // The input section goes North and the output section Center of contentPanel, so any extra
        // height goes to the output section.
        inputPanel = createSection(inputPanelInner, inputLabel, inputArea, insertInputButton, removeInputButton);
        contentPanel.add("North", inputPanel);
        outputLabel.setFont(labelFont);
        outputLabel.setName("label1");
        outputLabel.setBackground(panelColor);
        outputLabel.setForeground(Color.white);
        outputLabel.setText(MessageBundle.getMessage("msgObjResp") + " ");
        insertOutputButton.addActionListener(new ActionListener() {
            private final ObjectDialog dialog;

            public void actionPerformed(ActionEvent actionEvent)
            {
                dialog.insertOutput();
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        removeOutputButton.addActionListener(new ActionListener() {
            private final ObjectDialog dialog;

            public void actionPerformed(ActionEvent actionEvent)
            {
                dialog.removeOutput();
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        outputPanel = createSection(outputPanelInner, outputLabel, outputArea, insertOutputButton, removeOutputButton);
        contentPanel.add("Center", outputPanel);
        add("Center", contentPanel);
        buttonPanel.setFont(labelFont);
        buttonPanel.setBackground(panelColor);
        buttonPanel.setForeground(Color.white);
        okButton.setFont(labelFont);
        okButton.setLabel("   OK   ");
        okButton.setBackground(panelColor);
        okButton.setForeground(Color.white);
        okButton.addActionListener(new ActionListener() {
            private final ObjectDialog dialog;

            public void actionPerformed(ActionEvent actionEvent)
            {
                ObjectDialog.dispatchOk(dialog, actionEvent);
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        buttonPanel.add(okButton);
        cancelButton.setFont(labelFont);
        cancelButton.setLabel(MessageBundle.getMessage("msgCancelar"));
        cancelButton.setBackground(panelColor);
        cancelButton.setForeground(Color.white);
        cancelButton.addActionListener(new ActionListener() {
            private final ObjectDialog dialog;

            public void actionPerformed(ActionEvent actionEvent)
            {
                ObjectDialog.dispatchClose(dialog);
            }

            {
                dialog = ObjectDialog.this;
            }
        });
        buttonPanel.add(cancelButton);
        add("South", buttonPanel);
    }

    /**
     * Puts the label above the text area in the given panel and makes the area read-only with
     * black text. It then wraps that panel and the button column from createButtonRow in a new
     * Panel, whose default FlowLayout sets them side by side, and returns the wrapper, not the
     * given panel.
     */
    private Panel createSection(Panel panel, Label label, TextArea textArea, Button insertButton, Button removeButton)
    {
        panel.setLayout(new BorderLayout());
        panel.setFont(labelFont);
        panel.setBackground(panelColor);
        panel.setForeground(Color.white);
        panel.add("North", label);
        textArea.setBackground(textBackgroundColor);
        textArea.setEditable(false);
        textArea.setFont(labelFont);
        textArea.setForeground(Color.black);
        panel.add("Center", textArea);
        Panel sectionPanel = new Panel();
        sectionPanel.setFont(labelFont);
        sectionPanel.setBackground(panelColor);
        sectionPanel.setForeground(Color.white);
        sectionPanel.add(panel);
        sectionPanel.add(createButtonRow(insertButton, removeButton));
        return sectionPanel;
    }

    /**
     * Stacks the insert button, a blank spacer label and the remove button from top to bottom,
     * labelled from MessageBundle.
     */
    private Panel createButtonRow(Button insertButton, Button removeButton)
    {
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        insertButton.setFont(labelFont);
        insertButton.setLabel(MessageBundle.getMessage("msgInsere"));
        insertButton.setBackground(panelColor);
        insertButton.setForeground(Color.white);
        removeButton.setFont(labelFont);
        removeButton.setLabel(MessageBundle.getMessage("msgRemove"));
        removeButton.setBackground(panelColor);
        removeButton.setForeground(Color.white);
        panel.add("North", insertButton);
        panel.add("Center", new Label(" "));
        panel.add("South", removeButton);
        return panel;
    }

    /**
     * If confirm returns false, the window stays open.
     */
    private void okPressed(ActionEvent actionEvent)
    {
        if(controller.confirm())
            dispose();
    }

    public void insertOutput()
    {
        controller.insertOutput(board);
    }

    public void removeOutput()
    {
        controller.removeOutput(board);
    }

    public void insertInput()
    {
        controller.insertInput(board);
    }

    /**
     * Unlike the other three operations, removing an input does not pass the board.
     */
    public void removeInput()
    {
        controller.removeInput();
    }

    /**
     * Both the cancel button and the window's close box come here, so the controller is cancelled
     * before the window goes away.
     */
    private void closeWindow()
    {
        controller.cancel();
        dispose();
    }

    /**
     * Static entry points through which the anonymous listeners reach the private closeWindow and
     * okPressed.
     */
    static void dispatchClose(ObjectDialog objectDialog)
    {
        objectDialog.closeWindow();
    }

    static void dispatchOk(ObjectDialog objectDialog, ActionEvent actionEvent)
    {
        objectDialog.okPressed(actionEvent);
    }

}
