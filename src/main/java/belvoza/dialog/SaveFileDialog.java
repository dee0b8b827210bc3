package belvoza.dialog;

import belvoza.BelvoZa;
import belvoza.messages.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * File window for the script files (open and save), with the confirmation asked before an
 * existing file is overwritten.
 */
public class SaveFileDialog
    extends FileDialog
{
    /**
     * The overwrite confirmation prepared by prepareConfirmation(BelvoZa, String, String, int); null before.
     */
    public Confirmation confirmation;

    public SaveFileDialog(BelvoZa owner, String title, int mode)
    {
        super(owner, title, mode);
    }

    /**
     * Window for opening a file.
     */
    public SaveFileDialog(BelvoZa owner, String title)
    {
        super(owner, title);
    }

    /**
     * Prepares the confirmation for path; confirmation.ask() shows it.
     */
    public void prepareConfirmation(BelvoZa owner, String message, String path, int mode)
    {
        confirmation = new Confirmation(owner, message, path, mode);
    }

    /**
     * Modal question "overwrite?" with OK and Cancel. OK on a SAVE confirmation writes the
     * recorded script to the path; Cancel writes nothing and says so on the status line.
     */
    public class Confirmation
        extends Dialog
    {
        private String path;
        private int mode;
        private boolean confirmed;
        Button okButton = new Button();
        Button cancelButton = new Button();

        Confirmation(BelvoZa owner, String message, String path, int mode)
        {
            // The dialog takes the file window's title. true makes it modal, so setVisible in
            // ask() blocks until close() runs.
            super(owner, SaveFileDialog.this.getTitle(), true);
            this.path = path;
            this.mode = mode;
            setLayout(new BorderLayout());
            setFont(Theme.ARIAL_BOLD);
            setForeground(Theme.BRIGHT_WHITE);
            setBackground(Theme.STEEL_BLUE);
            // Closing the window counts as Cancel.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e)
                {
                    close(false);
                }
            });
            Label text = new Label(" " + message + " ");
            text.setFont(Theme.ARIAL);
            add("Center", text);

            Panel buttonPanel = new Panel();
            buttonPanel.setBackground(Theme.SLATE_BLUE);
            okButton.setFont(Theme.ARIAL);
            okButton.setLabel("   OK   ");
            okButton.setBackground(Theme.SLATE_BLUE);
            okButton.setForeground(Theme.BRIGHT_WHITE);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    close(true);
                }
            });
            buttonPanel.add(okButton);
            cancelButton.setFont(Theme.ARIAL);
            cancelButton.setLabel(MessageBundle.getMessage("msgCancelar"));
            cancelButton.setBackground(Theme.SLATE_BLUE);
            cancelButton.setForeground(Theme.BRIGHT_WHITE);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    close(false);
                }
            });
            buttonPanel.add(cancelButton);
            add("South", buttonPanel);
            // The dialog is packed before it is placed, so the centring on the owner uses its
            // final size.
            pack();
            setLocationRelativeTo(owner);
        }

        private void close(boolean ok)
        {
            // The answer is stored before dispose(), because dispose() ends the modal wait in
            // ask(), and ask() then reads it.
            confirmed = ok;
            dispose();
        }

        /**
         * Shows the question and waits for the answer: OK on a SAVE confirmation writes the
         * script being recorded to the path, Cancel reports that nothing was written.
         */
        public void ask()
        {
            // Reset here, so an ask() that ends without OK counts as Cancel even when an earlier
            // ask() was confirmed.
            confirmed = false;
            setVisible(true);
            // Cancel reports on the status line in any mode. OK writes only when mode is
            // FileDialog.SAVE; in any other mode OK does nothing.
            if (!confirmed)
                MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDcancelaScr"));
            else if (mode == FileDialog.SAVE)
                MainPanel.board.log.writeScript(path);
        }
    }
}
