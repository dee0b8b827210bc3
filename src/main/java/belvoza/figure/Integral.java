package belvoza.figure;

import belvoza.dialog.Board;

/** Área (integral de 1) de um polígono ou de um círculo preenchido. */
public class Integral extends NumberValue
{
	// Texto da definição, gravado nos scripts.
	public String expression;

	// Região de integração: um Polygon ou um FilledCircle.
	private GeometricObject region;

	/** Recalcula a área, em pixels quadrados. */
	public void update()
	{
		if (isReady())
			return;
		// Any other region leaves the value unchanged.
		if (region instanceof Polygon)
		{
			// Shoelace formula; the sign depends on the order of the vertices, so it is dropped.
			Point2[] v = ((Polygon) region).getVertices();
			double sum = 0;
			// j trails i, starting at the last vertex, so the closing edge from the last vertex to
			// the first is counted. The square (0,0), (1,0), (1,1), (0,1) sums to 2, giving area
			// 1.
			for (int i = 0, j = v.length - 1; i < v.length; j = i++)
				sum += (v[j].getX() * v[i].getY()) - (v[i].getX() * v[j].getY());
			setValue(Math.abs(sum) / 2);
		}
		else if (region instanceof FilledCircle)
		{
			double r = ((FilledCircle) region).getRadius();
			setValue(Math.PI * r * r);
		}
	}

	/** Retorna a definição, ou null quando a região não é um polígono nem um círculo preenchido. */
	public Object getDefinition()
	{
		if ((region instanceof Polygon) || (region instanceof FilledCircle))
			return expression;
		return null;
	}

	public GeometricObject getRegion()
	{
		return region;
	}

	/** Retorna a definição e a área na escala do quadro. */
	public String describe(Board b)
	{
		// value is in square pixels, so it is divided by the square of the scale.
		return expression + " = "
				+ format(value / (b.getScale() * b.getScale()));
	}

}//fim da classe Integral
