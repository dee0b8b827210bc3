package belvoza.figure;

import belvoza.dialog.Board;

/**
 * Eixos coordenados (ferramenta 21): a origem, o eixo x, o eixo y e o segmento da escala, que vai
 * da origem até o ponto que o usuário arrasta para mudar a escala.
 */
public class SelectionTracker
{
	// Eixo x e eixo y, ambos passando pela origem.
	public Line firstLine, secondLine;

	// Segmento da origem ao ponto da escala; o seu comprimento é a unidade do quadro.
	private Segment thirdLine;

	private Point2 origin;

	// Ponto arrastável da escala.
	private Point2 handle;

	/**
	 * The origin sits at the centre of the board (at (200, 200) on the screen while the board has
	 * no size yet), and the scale point one unit of the board's scale to its right.
	 */
	public SelectionTracker(Board board)
	{
		double ox = 200;
		// y is stored negated: -200 here is 200 on the screen, and half the height likewise
		// becomes its negative.
		double oy = -200;
		if (Board.getCanvasWidth() > 0 && Board.getCanvasHeight() > 0)
		{
			ox = Board.getCanvasWidth() / 2;
			oy = -(Board.getCanvasHeight() / 2);
		}
		origin = new Point2(ox, oy);
		// Hidden names: measures and messages name the lines they use.
		firstLine = new Line(origin, new Point2(ox + 1, oy), "x", true);
		secondLine = new Line(origin, new Point2(ox, oy + 1), "y", true);
		// With a scale of 40 and the origin at (200, -200), the handle starts at (240, -200).
		handle = new Point2(ox + board.getScale(), oy);
		thirdLine = new Segment(origin, handle);
	}

	public Line getFirstLine()
	{
		return firstLine;
	}

	public Line getSecondLine()
	{
		return secondLine;
	}

	public Line getThirdLine()
	{
		return thirdLine;
	}

	/** O ponto da escala, o único dos eixos que pode ser arrastado. */
	public Point2 getPoint()
	{
		return handle;
	}

	/** A origem dos eixos; a distância dela ao ponto da escala é a escala do quadro. */
	public Point2 getOrigin()
	{
		return origin;
	}

}//fim da classe SelectionTracker
