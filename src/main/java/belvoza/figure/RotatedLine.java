package belvoza.figure;

import belvoza.dialog.PointerState;

/** Uma reta rotacionada em torno de um ponto. */
public class RotatedLine extends Line
{
	// Centro de rotação.
	private Point2 rotationCenter;

	// Reta pai (que originou esta).
	private Line original;

	// Medida que fornece o ângulo da rotação.
	private Distance angle;

	public RotatedLine(Distance anAngle, Point2 aCenter, Line anOriginal,
			String aName, boolean hidden)
	{
		angle = anAngle;
		rotationCenter = aCenter;
		original = anOriginal;
		// The getters compute the rotated points and store them in pontoA and pontoB.
		getStartPoint();
		getEndPoint();
		setDefaultStyle(PointerState.getDefaultSegmentStyle());
		setLabel(new QuotedName(aName, this, hidden));
		anOriginal.addDependent(this);
		aCenter.addDependent(this);
		// The measure lists this line among its dependents (Scene detaches and re-attaches it
		// there), but it passes no change on, so the line also registers with the measure's
		// objects, as RotatedSegment does.
		anAngle.addDependent(this);
		GeometricObject[] parts = anAngle.getPoints();
		for (int i = 0; i < parts.length; i++)
			parts[i].addDependent(this);
	}

	/** Aplica à rotação as alterações da reta original, do centro ou do ângulo. */
	public void update()
	{
		if (isUpdated())
			return;
		if (!original.isUpdated() || !rotationCenter.isUpdated())
			return;
		GeometricObject[] parts = angle.getPoints();
		for (int i = 0; i < parts.length; i++)
			if (!parts[i].isUpdated())
				return;
		// The Distance is refreshed after this line in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		getStartPoint();
		getEndPoint();
		setUpdated(true);
		propagate();
	}

	private double[] rotate(Point2 aPoint)
	{
		double[] np = new double[2];

		// Radians, as getValue() returns them; counterclockwise in model coordinates.
		double a = angle.getValue();
		double c = Math.cos(a);
		double s = Math.sin(a);

		double dx = aPoint.getX() - rotationCenter.getX();
		double dy = aPoint.getY() - rotationCenter.getY();

		// Example: center (0,0), angle PI/2 and point (1,0) give (0,1).
		np[0] = dx * c - dy * s + rotationCenter.getX();
		np[1] = dx * s + dy * c + rotationCenter.getY();
		return np;
	}

	/** Recalculado a cada chamada e guardado em pontoA para os métodos herdados. */
	public Point2 getStartPoint()
	{
		double[] np = rotate(original.getStartPoint());
		Point2 sp = new Point2(np[0], np[1]);
		super.pontoA = sp;
		return sp;
	}

	/** Recalculado a cada chamada e guardado em pontoB para os métodos herdados. */
	public Point2 getEndPoint()
	{
		double[] np = rotate(original.getEndPoint());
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

	public Line getOriginal()
	{
		return original;
	}

	public Point2 getRotationCenter()
	{
		return rotationCenter;
	}

	public Distance getAngle()
	{
		return angle;
	}

}//fim da classe RotatedLine
