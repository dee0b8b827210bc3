package belvoza.figure;

import belvoza.dialog.Board;
import belvoza.dialog.Scene;

import java.util.Vector;

/**
 * Lugar geométrico: as posições de um ponto enquanto um ponto sobre um objeto percorre esse
 * objeto.
 */
public class Locus extends GeometricObject
{
	// Number of steps along the host; the samples are one more.
	private static final int STEPS = 200;

	// Shared by all instances; each new locus takes the current value and increments it.
	private static int counter;

	private int index;

	private Board board;

	// Ponto que percorre o objeto.
	private PointOnObject movingPoint;

	// Objeto percorrido (reta, semirreta, segmento ou circunferência).
	private GeometricObject source;

	// Ponto cujas posições formam o lugar geométrico.
	private Point2 tracedPoint;

	// As posições do ponto traçado, em coordenadas do modelo.
	public Vector<Point2> points = new Vector<Point2>();

	// True while refresh() moves the moving point, so the updates it causes do not start again.
	private boolean sampling;

	/** Scene links the locus to its three objects when it is added. */
	public Locus(Board aBoard, PointOnObject moving, GeometricObject host,
			Point2 traced)
	{
		board = aBoard;
		movingPoint = moving;
		source = host;
		tracedPoint = traced;
		index = counter++;
	}

	/**
	 * Moves the moving point along the whole host (the part of a line or ray near the visible
	 * board), records where the traced point goes, then puts the moving point back.
	 */
	public void refresh()
	{
		// setPosition causes updates that can reach this locus again; without the flag refresh()
		// would call itself.
		if (sampling)
			return;
		sampling = true;
		// A copy, so that moving the point while sampling cannot change the position restored at
		// the end.
		Point2 saved = new Point2(movingPoint.getX(), movingPoint.getY());
		points.removeAllElements();

		if (source instanceof Circle)
		{
			Circle c = (Circle) source;
			// i runs to STEPS inclusive, giving 201 samples; the last, at 2PI, repeats the first
			// and closes the curve.
			for (int i = 0; i <= STEPS; i++)
				sampleAt(c.pointAtAngle(2 * Math.PI * i / STEPS));
		}
		else if (source instanceof Line)
		{
			Line l = (Line) source;
			double[] range = parameterRange(l);
			if (range != null)
				for (int i = 0; i <= STEPS; i++)
					sampleAt(l.pointAt(range[0] + (range[1] - range[0]) * i / STEPS));
		}

		// Restoring the position updates the dependents once more, so the figure is left as it was
		// before sampling.
		movingPoint.setPosition(saved);
		sampling = false;
		setUpdated(true);
	}

	/**
	 * Records the traced point with the moving point at p. Where the traced point does not exist
	 * (an intersection that is gone) the sample is null, which breaks the curve there.
	 */
	private void sampleAt(Point2 p)
	{
		movingPoint.setPosition(p);
		if (tracedPoint.isDefined())
			points.addElement(new Point2(tracedPoint.getX(), tracedPoint.getY()));
		else
			points.addElement(null);
	}

	/**
	 * Parameters along l to sample: [0, 1] on a segment; on a line or ray the stretch inside the
	 * board grown by half its size on each side, cut at the start of a ray. Null when that stretch
	 * is empty.
	 */
	private double[] parameterRange(Line l)
	{
		if (l instanceof Segment)
			return new double[] { 0, 1 };

		double w = board.getSize().width;
		double h = board.getSize().height;
		// A board not yet laid out reports size 0, so the canvas size is used instead.
		if (w <= 0 || h <= 0)
		{
			w = Board.getCanvasWidth();
			h = Board.getCanvasHeight();
		}
		// Model coordinates of the board: x in [0, w], y in [-h, 0].
		double xMin = -w / 2, xMax = w + w / 2;
		double yMin = -h - h / 2, yMax = h / 2;

		Point2 s = l.getStartPoint();
		double dx = l.getDeltaX();
		double dy = l.getDeltaY();
		// Each axis narrows [t0, t1] to the t values where l lies inside that axis's slab. On an
		// axis l runs parallel to, it lies either entirely within the slab or entirely outside it.
		double t0 = Double.NEGATIVE_INFINITY, t1 = Double.POSITIVE_INFINITY;
		if (dx != 0)
		{
			double a = (xMin - s.getX()) / dx, b = (xMax - s.getX()) / dx;
			t0 = Math.max(t0, Math.min(a, b));
			t1 = Math.min(t1, Math.max(a, b));
		}
		else if (s.getX() < xMin || s.getX() > xMax)
			return null;
		if (dy != 0)
		{
			double a = (yMin - s.getY()) / dy, b = (yMax - s.getY()) / dy;
			t0 = Math.max(t0, Math.min(a, b));
			t1 = Math.min(t1, Math.max(a, b));
		}
		else if (s.getY() < yMin || s.getY() > yMax)
			return null;
		// A ray exists only for t >= 0.
		if (l instanceof Ray)
			t0 = Math.max(t0, 0);
		// The range stays infinite only when l has no direction (dx and dy both 0); such a range
		// is not sampled.
		if (t0 >= t1 || Double.isInfinite(t0) || Double.isInfinite(t1))
			return null;
		return new double[] { t0, t1 };
	}

	/** Recalcula as posições quando um dos três objetos muda. */
	public void update()
	{
		refresh();
	}

	/**
	 * True when p lies within Scene.tolerance of a sample or of the piece of curve between two
	 * consecutive samples. Samples farther apart than the board's size are a jump, not a piece of
	 * the curve, as in the drawing.
	 */
	public boolean containsPoint(Point2 p)
	{
		// Consecutive samples farther apart than this are treated as a jump, not as a piece of the
		// curve.
		double jump = Math.max(Board.getCanvasWidth(), Board.getCanvasHeight());
		for (int i = 0; i < points.size(); i++)
		{
			Point2 a = points.elementAt(i);
			if (a == null)
				continue;
			if (a.distanceTo(p) <= Scene.tolerance)
				return true;
			if (i + 1 < points.size() && points.elementAt(i + 1) != null)
			{
				Point2 b = points.elementAt(i + 1);
				double len = a.distanceTo(b);
				// len > 0 keeps the division below defined when two samples coincide.
				if (len > 0 && len <= jump)
				{
					// Distance from p to the piece ab, with the foot of the perpendicular kept
					// inside it.
					double t = ((p.getX() - a.getX()) * (b.getX() - a.getX()) + (p.getY() - a
							.getY()) * (b.getY() - a.getY())) / (len * len);
					// Clamping t keeps the nearest point within the piece ab, so points beyond its
					// ends are measured to the end samples.
					t = Math.max(0, Math.min(1, t));
					double fx = a.getX() + t * (b.getX() - a.getX());
					double fy = a.getY() + t * (b.getY() - a.getY());
					if (Math.hypot(p.getX() - fx, p.getY() - fy) <= Scene.tolerance)
						return true;
				}
			}
		}
		return false;
	}

	public GeometricObject getSource()
	{
		return source;
	}

	public PointOnObject getMovingPoint()
	{
		return movingPoint;
	}

	public Point2 getTracedPoint()
	{
		return tracedPoint;
	}

	public int getIndex()
	{
		return index;
	}

}//fim da classe Locus
