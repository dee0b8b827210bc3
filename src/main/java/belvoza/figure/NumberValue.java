package belvoza.figure;

import belvoza.dialog.Board;
import belvoza.dialog.ScreenPoint;
import belvoza.util.Style;

import java.awt.Font;

/** Valor numérico mostrado na tela: medida, expressão, integral ou texto. */
public abstract class NumberValue extends Drawable
{
	// Valor bruto (em pixels para comprimentos, em radianos para ângulos).
	public double value;

	// Nome curto da medida, por exemplo "|A,B|".
	public String caption;

	/**
	 * Objects that depend on this value: Expressions that use it and objects such as a RotatedLine
	 * that take it as a parameter.
	 */
	protected Style dependents;

	// Canto inferior esquerdo do texto, em pixels da tela.
	private ScreenPoint anchor;

	// Enquanto verdadeiro, update() não recalcula o valor.
	private boolean ready;

	public NumberValue()
	{
		// Both constructors create dependents, so it is never null unless a subclass replaces it.
		dependents = new Style();
	}

	public NumberValue(double v)
	{
		value = v;
		dependents = new Style();
	}

	/** Retorna o valor da medida. */
	public double measure()
	{
		return value;
	}

	public void setValue(double v)
	{
		value = v;
	}

	/** Posiciona o texto da medida (pixels da tela). */
	public void setAnchor(ScreenPoint p)
	{
		anchor = p;
	}

	public ScreenPoint getLabelPosition()
	{
		return anchor;
	}

	/** Arrasta o texto da medida para (x, y), em pixels da tela. */
	public void setPosition(int x, int y)
	{
		// A new ScreenPoint, so a point handed to setAnchor by the caller is never changed here.
		anchor = new ScreenPoint(x, y);
	}

	public boolean isReady()
	{
		return ready;
	}

	/**
	 * While ready is true, update() in Expression and Integral leaves the value as it is.
	 */
	public void setReady(boolean r)
	{
		ready = r;
	}

	public Style getDependents()
	{
		return dependents;
	}

	public void addDependent(GeometricObject o)
	{
		// Adding an object that is already present has no effect.
		if (!dependents.contains(o))
			dependents.add(o);
	}

	public void removeDependent(GeometricObject o)
	{
		dependents.remove(o);
	}

	/** Retorna o texto com a definição e o valor. */
	public abstract String describe(Board b);

	/**
	 * Measures have no font of their own: null tells the caller to use its default (16pt
	 * TimesRoman in Scene.findMeasureAt).
	 */
	public Font getFont()
	{
		return null;
	}

	public boolean isDefined()
	{
		return true;
	}

	/**
	 * Writes v with at most three decimals, cut rather than rounded, as Distance.describe does:
	 * 2.71828 gives "2.718".
	 */
	static String format(double v)
	{
		// Undefined values, such as an expression that does not parse or a division by zero, are
		// shown as "?".
		if (Double.isNaN(v) || Double.isInfinite(v))
			return "?";
		// The cast cuts toward zero, so -2.71828 gives "-2.718". Trailing zeros are dropped: 1.5
		// gives "1.5", not "1.500".
		return Double.toString((long) (v * 1000) / 1000.0);
	}

}//fim da classe NumberValue
