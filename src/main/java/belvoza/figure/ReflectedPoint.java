package belvoza.figure;

/** Um ponto refletido em relação a uma reta. */
public class ReflectedPoint extends Point2
{
	// Ponto pai (que originou este).
	private Point2 original;

	// Reta espelho.
	private Line mirror;

	public ReflectedPoint(Line aMirror, Point2 anOriginal, String aName,
			boolean hidden)
	{
		mirror = aMirror;
		original = anOriginal;
		reflect();
		setLabel(new QuotedName(aName, this, hidden));
		aMirror.addDependent(this);
		anOriginal.addDependent(this);
	}

	/** Recalcula a posição quando o original ou o espelho mudam. */
	public void update()
	{
		if (isUpdated())
			return;
		if (!mirror.isUpdated() || !original.isUpdated())
			return;
		reflect();
		setUpdated(true);
		propagate();
	}

	private void reflect()
	{
		Point2 image = reflect(mirror, original);
		// The coordinates are copied so this stays the same object its dependents hold.
		x = image.x;
		y = image.y;
	}

	/**
	 * The image of aPoint in the mirror l, for every new reflected object: twice the foot of the
	 * perpendicular on the mirror minus the point, e.g. mirror (0,1)-(0,0) and point (3,5) give
	 * (-3,5). Coincident mirror endpoints make modulo zero.
	 */
	static Point2 reflect(Line l, Point2 aPoint)
	{
		double x1 = l.getStartPoint().getX();
		double x2 = l.getEndPoint().getX();
		double y1 = l.getStartPoint().getY();
		double y2 = l.getEndPoint().getY();

		double vx = x1 - x2;
		double vy = y1 - y2;

		// Squared length of the mirror direction. p divides by it once, so no square root is
		// needed.
		double modulo = vx * vx + vy * vy;

		double x0 = aPoint.getX();
		double y0 = aPoint.getY();
		// p places the foot of the perpendicular at (x2,y2) + p·(vx,vy).
		double p = (vx * (x0 - x2) + vy * (y0 - y2)) / (modulo);
		return new Point2(2 * (p * vx + x2) - x0, 2 * (p * vy + y2) - y0);
	}

	public Point2 getOriginal()
	{
		return original;
	}

	public Line getMirror()
	{
		return mirror;
	}

}//fim da classe ReflectedPoint
