package belvoza.command;

import java.util.Vector;

/**
 * Um comando lido de um script (.scr): código, identificador do objeto, argumentos e termos.
 */
public class Command
{
    private int code;
    private int id;
    private Vector arguments = new Vector();
    // Each term is a two-element array {Character op, Object value}, in reading order.
    private Vector terms = new Vector();

    /**
     * code is the object type or script code; id is the object's id in the script (-1 when the
     * command creates no object).
     */
    public Command (int code, int id)
    {
	this.code = code;
	this.id = id;
    }

    public void addArgument (Object arg)
    {
	arguments.addElement (arg);
    }

    /**
     * Appends one term of an arithmetic definition: 'D' or 'A' with an Integer, 'N' with a Double,
     * '+' with the operator as a Character.
     */
    public void addTerm (char op, Object value)
    {
	// Each call adds a new pair, so a term added twice appears twice.
	Object[] term = new Object[2];
	term[0] = Character.valueOf (op);
	term[1] = value;
	terms.addElement (term);
    }

    public int getCode ()
    {
	return code;
    }

    public int getId ()
    {
	return id;
    }

    /** Arguments in the order they were added. */
    public Vector getArguments ()
    {
	// This is the live Vector, not a copy, so adding to it changes the command's arguments.
	return arguments;
    }
} // belvoza.command.Command
