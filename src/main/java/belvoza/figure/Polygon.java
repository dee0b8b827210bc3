package belvoza.figure;

import belvoza.model.ListNode;

/** Polígono com vértices em pontos da construção. */
public class Polygon extends GeometricObject
{
	// Shared by all instances; each new polygon takes the current value and increments it.
	private static int counter;

	private int index;

	private Point2[] vertices;

	/** Cria o polígono e o registra como dependente de cada vértice. */
	public Polygon(Point2[] someVertices)
	{
		vertices = someVertices;
		// Numbers follow creation order until setCounter resets them; after setCounter(0) the next
		// polygon gets 0.
		index = counter++;
		for (int i = 0; i < vertices.length; i++)
			vertices[i].addDependent(this);
	}

	/** Atualiza as medidas do polígono depois que os vértices mudaram. */
	public void update()
	{
		if (isUpdated())
			return;
		// With no vertices the polygon is marked updated at once.
		for (int i = 0; i < vertices.length; i++)
			if (!vertices[i].isUpdated())
				return;
		setUpdated(true);
		propagate();
	}

	/**
	 * Even-odd test in model coordinates: a horizontal ray from p crosses the border an odd number
	 * of times when p is inside.
	 */
	public boolean containsPoint(Point2 p)
	{
		boolean inside = false;
		double px = p.getX();
		double py = p.getY();
		// j trails i and starts at the last vertex, so the closing edge from last to first is
		// tested too. No vertices gives false.
		for (int i = 0, j = vertices.length - 1; i < vertices.length; j = i++)
		{
			double xi = vertices[i].getX(), yi = vertices[i].getY();
			double xj = vertices[j].getX(), yj = vertices[j].getY();
			// Each edge covers its y range half-open, so a vertex level with p is counted once,
			// and a horizontal edge never passes, so yj - yi is never zero in the division.
			if (((yi > py) != (yj > py))
					&& (px < (xj - xi) * (py - yi) / (yj - yi) + xi))
				inside = !inside;
		}
		return inside;
	}

	public Point2[] getVertices()
	{
		return vertices;
	}

	/**
	 * The measure attached to this polygon (its area), that is, the first entry of its measures
	 * list; null when there is none.
	 */
	public Drawable getMeasure()
	{
		ListNode first = getMeasures() == null ? null : getMeasures().firstNode();
		return first == null ? null : first.element;
	}

	public int getIndex()
	{
		return index;
	}

	/** Retorna os nomes dos vértices separados por vírgula, por exemplo "A,B,C". */
	public String getVertexList()
	{
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < vertices.length; i++)
		{
			if (i > 0)
				list.append(",");
			// An unlabelled vertex is listed by its identifier.
			if (vertices[i].getLabel() != null)
				list.append(vertices[i].getLabel().getName());
			else
				list.append(vertices[i].getIdentifier());
		}
		return list.toString();
	}

	/** Reinicia o contador de polígonos. */
	public static void setCounter(int i)
	{
		counter = i;
	}

}//fim da classe Polygon
