package belvoza.figure;

import belvoza.dialog.PointerState;

/** Uma semirreta refletida em relação a uma reta. */
public class ReflectedRay extends Ray
{
	// Semirreta pai (que originou esta).
	private Ray original;

	// Reta espelho.
	private Line mirror;

	public ReflectedRay(Line aMirror, Ray anOriginal, String aName,
			boolean hidden)
	{
		mirror = aMirror;
		original = anOriginal;
		// The getters compute the reflected points and store them in pontoA and pontoB.
		getStartPoint();
		getEndPoint();
		setDefaultStyle(PointerState.getDefaultSegmentStyle());
		setLabel(new QuotedName(aName, this, hidden));
		aMirror.addDependent(this);
		anOriginal.addDependent(this);
	}

	/** Aplica à reflexão as alterações da semirreta original ou do espelho. */
	public void update()
	{
		if (isUpdated())
			return;
		if (!mirror.isUpdated() || !original.isUpdated())
			return;
		getStartPoint();
		getEndPoint();
		setUpdated(true);
		propagate();
	}

	private double[] reflect(Point2 aPoint)
	{
		Line l = mirror; // linha espelho
		double[] np = new double[2];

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
		np[0] = 2 * (p * vx + x2) - x0;
		np[1] = 2 * (p * vy + y2) - y0;

		return np;
	}

	/** Recalculado a cada chamada e guardado em pontoA para os métodos herdados. */
	public Point2 getStartPoint()
	{
		double[] np = reflect(original.getStartPoint());
		Point2 sp = new Point2(np[0], np[1]);
		super.pontoA = sp;
		return sp;
	}

	/** Recalculado a cada chamada e guardado em pontoB para os métodos herdados. */
	public Point2 getEndPoint()
	{
		double[] np = reflect(original.getEndPoint());
		Point2 ep = new Point2(np[0], np[1]);
		super.pontoB = ep;
		return ep;
	}

	public double getDeltaX()
	{
		return (getEndPoint().getX() - getStartPoint().getX());
	}

	public double getDeltaY()
	{
		return (getEndPoint().getY() - getStartPoint().getY());
	}

	public Ray getOriginal()
	{
		return original;
	}

	public Line getMirror()
	{
		return mirror;
	}

}//fim da classe ReflectedRay
