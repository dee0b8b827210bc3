package belvoza.figure;

import belvoza.dialog.PointerState;

/** Um círculo de raio dado por um segmento, refletido em relação a uma reta. */
public class ReflectedRadiusCircle extends RadiusCircle
{
	// Círculo pai (que originou este).
	private RadiusCircle original;

	// Reta espelho.
	private Line mirror;

	/**
	 * A reflection keeps lengths, so the image has the reflected centre and the original's radius
	 * segment.
	 */
	public ReflectedRadiusCircle(Line aMirror, RadiusCircle anOriginal,
			String aName, boolean hidden)
	{
		super(reflect(aMirror, anOriginal.getCenter()), anOriginal
				.getRadiusSegment());
		mirror = aMirror;
		original = anOriginal;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(aName, this, hidden));
		aMirror.addDependent(this);
		anOriginal.addDependent(this);
	}

	/** Aplica à reflexão as alterações do círculo original ou do espelho. */
	public void update()
	{
		if (isUpdated())
			return;
		if (!mirror.isUpdated() || !original.isUpdated())
			return;
		setCenter(reflect(mirror, original.getCenter()));
		setUpdated(true);
		propagate();
	}

	private static Point2 reflect(Line l, Point2 aPoint)
	{
		double x1 = l.getStartPoint().getX();
		double x2 = l.getEndPoint().getX();
		double y1 = l.getStartPoint().getY();
		double y2 = l.getEndPoint().getY();

		double vx = x1 - x2;
		double vy = y1 - y2;

		double modulo = vx * vx + vy * vy;

		// Image is twice the foot of the perpendicular on the mirror minus the point; coincident
		// mirror endpoints make modulo zero.
		double x0 = aPoint.getX();
		double y0 = aPoint.getY();
		double p = (vx * (x0 - x2) + vy * (y0 - y2)) / (modulo);
		return new Point2(2 * (p * vx + x2) - x0, 2 * (p * vy + y2) - y0);
	}

	/** O segmento do raio é sempre o atual do círculo original. */
	public Segment getRadiusSegment()
	{
		return original.getRadiusSegment();
	}

	public double getRadius()
	{
		return original.getRadius();
	}

	public RadiusCircle getOriginal()
	{
		return original;
	}

	public Line getMirror()
	{
		return mirror;
	}

}//fim da classe ReflectedRadiusCircle
