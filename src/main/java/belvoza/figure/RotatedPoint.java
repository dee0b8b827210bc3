package belvoza.figure;

/** Um ponto rotacionado em torno de um ponto. */
public class RotatedPoint extends Point2
{
	// Centro de rotação.
	private Point2 rotationCenter;

	// Ponto pai (que originou este).
	private Point2 original;

	// Medida que fornece o ângulo da rotação.
	private Distance angle;

	public RotatedPoint(Distance anAngle, Point2 aCenter, Point2 anOriginal,
			String aName, boolean hidden)
	{
		angle = anAngle;
		rotationCenter = aCenter;
		original = anOriginal;
		rotate();
		setLabel(new QuotedName(aName, this, hidden));
		anOriginal.addDependent(this);
		aCenter.addDependent(this);
		// Registers with the objects of the measure, as RotatedSegment does, since the Distance
		// does not pass its changes on.
		GeometricObject[] parts = anAngle.getPoints();
		for (int i = 0; i < parts.length; i++)
			parts[i].addDependent(this);
	}

	/** Recalcula a posição quando o original, o centro ou o ângulo mudam. */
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
		// The Distance is refreshed after this point in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		rotate();
		setUpdated(true);
		propagate();
	}

	private void rotate()
	{
		// Radians, as getValue() returns them; counterclockwise in model coordinates.
		double a = angle.getValue();
		double c = Math.cos(a);
		double s = Math.sin(a);

		double dx = original.getX() - rotationCenter.getX();
		double dy = original.getY() - rotationCenter.getY();

		// Example: center (0,0), angle PI/2 and point (1,0) give (0,1).
		x = dx * c - dy * s + rotationCenter.getX();
		y = dx * s + dy * c + rotationCenter.getY();
	}

	public Point2 getOriginal()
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

}//fim da classe RotatedPoint
