package belvoza.messages;

import belvoza.dialog.Theme;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * Caixas de mensagem do programa.
 */
public class Dialogs
{
    /**
     * Modal box with a text and an OK button. The constructor shows the box and returns only
     * after it is closed, by OK or by the title bar (InfoDialogCloser).
     */
    public static class InfoDialog
        extends Dialog
    {
        Button okButton = new Button();

        /**
         * Each line of text (separated by "\n") gets its own label.
         */
        public InfoDialog(String title, String text)
        {
            // No owner window: the box may be opened by a window that is closing.
            super((Frame) null, title, true);
            setLayout(new BorderLayout());
            setBackground(Theme.STEEL_BLUE);
            setForeground(Theme.BRIGHT_WHITE);
            setFont(Theme.ARIAL);
            addWindowListener(new InfoDialogCloser(this));

            // A null text shows an empty box. StringTokenizer skips empty tokens, so blank lines
            // ("\n\n") are dropped.
            StringTokenizer lines = new StringTokenizer(text == null ? "" : text, "\n");
            Panel textPanel = new Panel();
            // At least one row is kept even when the text has no lines.
            textPanel.setLayout(new GridLayout(Math.max(1, lines.countTokens()), 1));
            while (lines.hasMoreTokens())
                textPanel.add(new Label(" " + lines.nextToken() + " "));
            add("Center", textPanel);

            Panel buttonPanel = new Panel();
            buttonPanel.setBackground(Theme.SLATE_BLUE);
            okButton.setFont(Theme.ARIAL_BOLD);
            okButton.setLabel("   OK   ");
            okButton.setBackground(Theme.SLATE_BLUE);
            okButton.setForeground(Theme.BRIGHT_WHITE);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });
            buttonPanel.add(okButton);
            add("South", buttonPanel);

            pack();
            setLocationRelativeTo(null);
            // The box is modal, so setVisible blocks until the box is disposed, and the caller
            // resumes only after it closes.
            setVisible(true);
        }
    }
}
