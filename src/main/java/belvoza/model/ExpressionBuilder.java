package belvoza.model;

import belvoza.dialog.Board;
import belvoza.dialog.MainPanel;
import belvoza.dialog.Scene;
import belvoza.dialog.Theme;
import belvoza.figure.Expression;
import belvoza.figure.NumberValue;
import belvoza.messages.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Calculadora: monta uma expressão com números, operadores e medidas da construção (clicadas
 * com a ferramenta de seleção) e, no OK, a coloca na cena como uma medida Expression.
 */
public class ExpressionBuilder
    extends Frame
{
    /**
     * The expression being built; Board feeds it the measures clicked while the calculator is
     * open (Board.expressionDialogOpen).
     */
    public ExpressionEditor editor = new ExpressionEditor();

    private Board board;
    private MainPanel mainPanel;
    private Scene scene;
    // true: the new expression also goes into the script being recorded
    private boolean record;

    TextArea display = new TextArea("", 3, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
    Label valueLabel = new Label();
    Button okButton = new Button();
    Button cancelButton = new Button();

    /**
     * Opens on the select tool, so that a click on a measure inserts it.
     */
    public ExpressionBuilder(Board board1, MainPanel mainPanel1, Scene scene1, boolean record1)
    {
        super("Calculadora");
        board = board1;
        mainPanel = mainPanel1;
        scene = scene1;
        record = record1;
        buildLayout();
        // While this is true, Board sends clicked measures to editor; close() clears it only when
        // this calculator is still board.tela_Expression.
        Board.expressionDialogOpen = true;
        MainPanel.setAction(MainPanel.getCurrentAction(), 5);
        MainPanel.messageSink.setText(MainPanel.messages[66]);
    }

    /**
     * The board whose measures the expression uses.
     */
    public void setBoard(Board board1)
    {
        board = board1;
    }

    private void buildLayout()
    {
        setLayout(new BorderLayout());
        setFont(Theme.ARIAL_BOLD);
        setForeground(Theme.BRIGHT_WHITE);
        setBackground(Theme.STEEL_BLUE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });

        Panel top = new Panel();
        top.setLayout(new BorderLayout());
        display.setEditable(false);
        display.setFont(Theme.ARIAL);
        display.setBackground(Theme.WHITE);
        display.setForeground(Theme.BLACK);
        top.add("Center", display);
        valueLabel.setFont(Theme.ARIAL);
        top.add("South", valueLabel);
        add("North", top);

        // keypad: what each button puts into the expression
        String[] keys = {
            "7", "8", "9", "/",
            "4", "5", "6", "*",
            "1", "2", "3", "-",
            "0", ".", "C", "+",
            "(", ")" };
        Panel keypad = new Panel();
        // Five rows of four: the 18 keys leave the last two cells empty.
        keypad.setLayout(new GridLayout(5, 4, 4, 4));
        for (int i = 0; i < keys.length; i++)
        {
            // Each key's label is one character, and that character is what editor.key receives;
            // "C" clears.
            final char key = keys[i].charAt(0);
            Button button = new Button(keys[i]);
            button.setFont(Theme.ARIAL_BOLD);
            button.setBackground(Theme.SLATE_BLUE);
            button.setForeground(Theme.BRIGHT_WHITE);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    editor.key(key);
                }
            });
            keypad.add(button);
        }
        add("Center", keypad);

        Panel buttonPanel = new Panel();
        buttonPanel.setFont(Theme.ARIAL);
        buttonPanel.setBackground(Theme.SLATE_BLUE);
        okButton.setFont(Theme.ARIAL);
        okButton.setLabel("   OK   ");
        okButton.setBackground(Theme.SLATE_BLUE);
        okButton.setForeground(Theme.BRIGHT_WHITE);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                confirm();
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
                close();
            }
        });
        buttonPanel.add(cancelButton);
        add("South", buttonPanel);
    }

    /**
     * OK: a complete expression goes into the scene as a measure (and into the script being
     * recorded); an incomplete one shows message 74 and the calculator stays open.
     */
    private void confirm()
    {
        if (!editor.isComplete())
        {
            Toolkit.getDefaultToolkit().beep();
            MainPanel.messageSink.setText(MainPanel.messages[74]);
            return;
        }
        // The terms are copied, so later edits in the calculator do not change the new measure.
        Expression expression = new Expression(board, new Vector(editor.terms));
        scene.addObject(expression);
        // Recorded only when this calculator was opened to record and the board is still
        // recording.
        if (record && board.Gravando)
            board.log.recordObject(7, expression);
        board.repaint();
        close();
    }

    /**
     * Clicks on measures go back to selecting, and the status line to the current tool.
     */
    private void close()
    {
        // Only the calculator the board still points to clears the board's state, so closing an
        // older one leaves a newer one working.
        if (board.tela_Expression == this)
        {
            Board.expressionDialogOpen = false;
            board.tela_Expression = null;
        }
        mainPanel.refreshMessage(MainPanel.getCurrentAction());
        dispose();
    }

    /**
     * The expression as terms, as Expression takes them: a NumberValue (a measure), a Double (a
     * number) or a Character ('+', '-', '*', '/', '(' or ')'). A key or a measure that cannot
     * stand where it is put is refused with a beep.
     */
    public class ExpressionEditor
    {
        Vector terms = new Vector();
        // digits of the number being typed, not yet a term
        private StringBuffer number = new StringBuffer();
        // parentheses open and not closed yet
        private int open;

        /**
         * Inserts a measure (tag 'D') where an operand may stand; value is the number the board
         * shows for it. With clear, the expression starts over with this measure.
         */
        public void insertMeasure(char tag, double value, NumberValue source, boolean clear)
        {
            if (clear)
                clearAll();
            // clear runs before the checks, so a refused measure still leaves the expression
            // empty. endNumber turns typed digits into a term first; a number expects no operand
            // next, so a measure typed right after digits is refused.
            if (tag != 'D' || source == null || !endNumber() || !expectsOperand())
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            terms.addElement(source);
            // value is only shown; the term is the measure itself, so the expression follows later
            // changes to it.
            valueLabel.setText(source.caption + " = " + value);
            show();
        }

        /**
         * A keypad key: a digit or '.', an operator, a parenthesis, or C (clear).
         */
        void key(char c)
        {
            boolean accepted = true;
            // A number may start only where an operand may stand; in "1.2." the second point is
            // refused.
            if (Character.isDigit(c) || c == '.')
            {
                // a number starts only where an operand may stand, and has one point at most
                if (number.length() == 0 && !expectsOperand()
                    || c == '.' && number.toString().indexOf('.') >= 0)
                    accepted = false;
                else
                    number.append(c);
            }
            else if (c == 'C')
                clearAll();
            else if (!endNumber())
                accepted = false;
            else if (c == '(')
            {
                // '(' is accepted only where an operand may stand: at the start, after an operator
                // or after another '('.
                accepted = expectsOperand();
                if (accepted)
                {
                    terms.addElement(Character.valueOf(c));
                    open++;
                }
            }
            else if (c == ')')
            {
                // ')' is accepted only after an operand while a '(' is still open: "(2" takes it,
                // but "()" and "2)" do not.
                accepted = !expectsOperand() && open > 0;
                if (accepted)
                {
                    terms.addElement(Character.valueOf(c));
                    open--;
                }
            }
            else
            {
                // '-' may also start an operand (a negative one)
                accepted = !expectsOperand() || c == '-';
                // '-' is accepted even where an operand is expected, so "2 - - 3" and "( - 1" can
                // be built.
                if (accepted)
                    terms.addElement(Character.valueOf(c));
            }
            if (!accepted)
                Toolkit.getDefaultToolkit().beep();
            show();
        }

        /**
         * True when the terms form an expression Expression can compute.
         */
        boolean isComplete()
        {
            // endNumber may turn typed digits into a term here, so this check can change terms. "2
            // +" and "(2" are incomplete, "(2)" is complete.
            return endNumber() && terms.size() > 0 && !expectsOperand() && open == 0;
        }

        /**
         * Makes the typed digits a number term; false when they are only ".".
         */
        private boolean endNumber()
        {
            if (number.length() == 0)
                return true;
            // A lone "." is not a number, and it stays in the buffer.
            if (number.toString().equals("."))
                return false;
            // Double.valueOf accepts "3." and ".5", giving 3.0 and 0.5.
            terms.addElement(Double.valueOf(number.toString()));
            number.setLength(0);
            return true;
        }

        /**
         * At the start, after an operator and after '(' an operand must come.
         */
        private boolean expectsOperand()
        {
            // Digits being typed are an operand in progress.
            if (number.length() > 0)
                return false;
            if (terms.isEmpty())
                return true;
            Object last = terms.lastElement();
            // After ')', a number or a measure, an operator must come; after '+', '-', '*', '/' or
            // '(', an operand must come.
            return last instanceof Character && ((Character) last).charValue() != ')';
        }

        private void clearAll()
        {
            terms.removeAllElements();
            number.setLength(0);
            // Clearing also forgets unclosed parentheses, so ')' is refused until a new '(' is
            // typed.
            open = 0;
            valueLabel.setText("");
        }

        private void show()
        {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < terms.size(); i++)
            {
                Object t = terms.elementAt(i);
                if (i > 0)
                    text.append(" ");
                // Terms are separated by spaces, and a measure shows its caption. Terms 2.0 and
                // '+' with "1.5" typed show "2.0 + 1.5".
                if (t instanceof NumberValue)
                    text.append(((NumberValue) t).caption);
                else
                    text.append(t);
            }
            if (number.length() > 0)
                text.append(terms.isEmpty() ? "" : " ").append(number);
            display.setText(text.toString());
        }
    }
}
