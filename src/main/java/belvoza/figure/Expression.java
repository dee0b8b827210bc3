package belvoza.figure;

import belvoza.dialog.Board;
import belvoza.dialog.ScreenPoint;
import belvoza.model.ListNode;
import belvoza.util.Style;

import java.util.Vector;

/** Expressão aritmética montada na calculadora com medidas, números e operadores. */
public class Expression extends NumberValue
{
	// Shared by all instances; each new expression takes the current value and increments it.
	private static int counter;

	// Marks a unary minus in the postfix program.
	private static final char NEGATE = '~';

	private int index;

	// Fornece a escala usada para mostrar os comprimentos.
	private Board board;

	/**
	 * The terms in the order they were typed: a NumberValue (a measure, tag 'D'), a Double (a
	 * number, tag 'N') or a Character, one of '+', '-', '*', '/', '(' and ')'.
	 */
	private Vector terms;

	// Forma pós-fixa montada por compile(); null enquanto os termos não formam uma expressão.
	private Vector program;

	// Posição do analisador em terms.
	private int pos;

	/** Cria a expressão com os termos da calculadora; compile() a prepara. */
	public Expression(Board aBoard, Vector someTerms)
	{
		board = aBoard;
		terms = someTerms;
		// Indexes count up from the value set by setCounter, shared with every other expression.
		index = counter++;
		// Expressions are stacked down the left edge of the board; the user can drag them.
		setAnchor(new ScreenPoint(10, 20 * (index + 1)));
	}

	/**
	 * Parses the terms and, when they form an expression, registers with the measures used and
	 * computes the value. Returns false, and leaves the value undefined, when they do not.
	 */
	public boolean compile()
	{
		Vector out = new Vector();
		pos = 0;
		// pos != terms.size() rejects leftover terms: for "2 3" the parser accepts 2 and stops
		// before 3.
		if (!parseSum(out) || pos != terms.size())
		{
			program = null;
			// NaN makes format() show "?" for an expression that does not parse.
			setValue(Double.NaN);
			return false;
		}
		program = out;
		caption = formula();

		// Registers in each measure's own list, which Scene walks to delete and select, and in the
		// measure lists of the objects under the measures. Those lists are updated after the
		// measures already in them, so the expression is recomputed whenever a point moves.
		Style objects = new Style();
		for (int i = 0; i < terms.size(); i++)
			if (terms.elementAt(i) instanceof NumberValue)
			{
				NumberValue m = (NumberValue) terms.elementAt(i);
				// The contains checks keep a second compile, or a measure typed twice, from
				// registering this expression twice.
				if (!m.getDependents().contains(this))
					m.getDependents().add(this);
				collectObjects(m, objects);
			}
		for (ListNode n = objects.firstNode(); n != null; n = n.next)
		{
			GeometricObject og = (GeometricObject) n.element;
			if (og.getMeasures() == null)
				og.setMeasures(new Style());
			if (!og.getMeasures().contains(this))
				og.getMeasures().add(this);
		}
		update();
		return true;
	}

	/** Recalcula o valor a partir dos valores atuais das medidas. */
	public void update()
	{
		// program is null after a failed compile, so the value stays NaN.
		if (isReady() || program == null)
			return;
		// A measure can sit after this expression in an object's list, so each one is brought up
		// to date before its value is read.
		for (int i = 0; i < terms.size(); i++)
			if (terms.elementAt(i) instanceof NumberValue)
				((NumberValue) terms.elementAt(i)).update();
		setValue(evaluate());
	}

	private double evaluate()
	{
		// Each program item pushes at most one value, so program.size() slots always suffice.
		double[] stack = new double[program.size()];
		int top = 0;
		for (int i = 0; i < program.size(); i++)
		{
			Object item = program.elementAt(i);
			if (item instanceof Double)
				stack[top++] = ((Double) item).doubleValue();
			else if (item instanceof NumberValue)
				stack[top++] = shownValue((NumberValue) item);
			else if (((Character) item).charValue() == NEGATE)
				stack[top - 1] = -stack[top - 1];
			else
			{
				// The right operand is popped first; swapping these two lines would turn "8 - 3"
				// into -5.
				double b = stack[--top];
				double a = stack[--top];
				switch (((Character) item).charValue())
				{
					case '+': stack[top++] = a + b; break;
					case '-': stack[top++] = a - b; break;
					case '*': stack[top++] = a * b; break;
					// The default case handles '/'. Dividing by zero gives an infinity or NaN,
					// which format() shows as "?".
					default: stack[top++] = a / b; break;
				}
			}
		}
		// A program accepted by the parser leaves exactly one value on the stack.
		return stack[0];
	}

	/**
	 * The number the board shows for a measure, the one the calculator received: lengths divided
	 * by the scale, an Integral by its square, expressions and angles (in degrees) as they are.
	 */
	private double shownValue(NumberValue m)
	{
		double scale = board.getScale();
		if (m instanceof Expression)
			return m.measure();
		if (m instanceof Integral)
			return m.measure() / (scale * scale);
		if ((m instanceof Distance) && ((Distance) m).getKind() == 4)
			return m.measure();
		return m.measure() / scale;
	}

	// soma := produto (('+' | '-') produto)*
	private boolean parseSum(Vector out)
	{
		if (!parseProduct(out))
			return false;
		// Each operator is appended after its right operand, which makes the chain
		// left-associative: "8 - 3 - 2" becomes 8 3 - 2 - and evaluates to 3.
		while (isOperator('+') || isOperator('-'))
		{
			Object op = terms.elementAt(pos++);
			if (!parseProduct(out))
				return false;
			out.addElement(op);
		}
		return true;
	}

	// produto := fator (('*' | '/') fator)*
	private boolean parseProduct(Vector out)
	{
		if (!parseFactor(out))
			return false;
		while (isOperator('*') || isOperator('/'))
		{
			Object op = terms.elementAt(pos++);
			if (!parseFactor(out))
				return false;
			out.addElement(op);
		}
		return true;
	}

	// fator := número | medida | '-' fator | '(' soma ')'
	private boolean parseFactor(Vector out)
	{
		if (pos >= terms.size())
			return false;
		// pos advances before the term is checked; on failure compile() discards pos and starts
		// over from 0.
		Object t = terms.elementAt(pos++);
		if ((t instanceof Double) || (t instanceof NumberValue))
		{
			out.addElement(t);
			return true;
		}
		if (t instanceof Character)
		{
			char c = ((Character) t).charValue();
			if (c == '-')
			{
				// A leading minus takes only the next factor: "- 2 * 3" becomes 2 ~ 3 *, that is
				// (-2) * 3.
				if (!parseFactor(out))
					return false;
				out.addElement(Character.valueOf(NEGATE));
				return true;
			}
			if (c == '(')
			{
				// A '(' is accepted only when the inner sum is followed by a ')', which is then
				// skipped.
				if (!parseSum(out) || !isOperator(')'))
					return false;
				pos++;
				return true;
			}
		}
		return false;
	}

	private boolean isOperator(char c)
	{
		return pos < terms.size() && (terms.elementAt(pos) instanceof Character)
				&& ((Character) terms.elementAt(pos)).charValue() == c;
	}

	/** Os termos por extenso, por exemplo "|A,B| * 2". */
	private String formula()
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < terms.size(); i++)
		{
			Object t = terms.elementAt(i);
			if (i > 0)
				text.append(" ");
			if (t instanceof Double)
			{
				double d = ((Double) t).doubleValue();
				// Whole numbers below 1e15 are written without ".0": 2.0 appears as "2".
				if (d == Math.floor(d) && Math.abs(d) < 1e15)
					text.append((long) d);
				else
					text.append(d);
			}
			else if (t instanceof Expression)
				text.append("(").append(((Expression) t).caption).append(")");
			else if (t instanceof NumberValue)
				text.append(((NumberValue) t).caption);
			else
				text.append(t);
		}
		return text.toString();
	}

	/**
	 * Adds to out the geometric objects a measure is computed from: a Distance's objects, an
	 * Integral's region, and for an expression those of every measure it uses.
	 */
	static void collectObjects(NumberValue m, Style out)
	{
		// Objects already in out are skipped, so a point shared by several measures is listed
		// once.
		if (m instanceof Distance)
		{
			GeometricObject[] parts = ((Distance) m).getPoints();
			for (int i = 0; i < parts.length; i++)
				if (!out.contains(parts[i]))
					out.add(parts[i]);
		}
		else if (m instanceof Integral)
		{
			GeometricObject region = ((Integral) m).getRegion();
			if (region != null && !out.contains(region))
				out.add(region);
		}
		else if (m instanceof Expression)
		{
			// Nested expressions are searched recursively, down to the Distances and Integrals
			// they use.
			Vector someTerms = ((Expression) m).terms;
			for (int i = 0; i < someTerms.size(); i++)
				if (someTerms.elementAt(i) instanceof NumberValue)
					collectObjects((NumberValue) someTerms.elementAt(i), out);
		}
	}

	/** Retorna a expressão e o seu valor. */
	public String describe(Board b)
	{
		// The scale may have changed since the last update, so the value is taken afresh.
		update();
		return formula() + " = " + format(value);
	}

	public int getIndex()
	{
		return index;
	}

	/** Reinicia o contador de expressões. */
	public static void setCounter(int i)
	{
		counter = i;
	}

}//fim da classe Expression
