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
		// The point must be registered on the measure's objects too, or a change of angle alone
		// would never reach it.
		dependOn(this, anAngle, aCenter, anOriginal);
	}

	/** Recalcula a posição quando o original, o centro ou o ângulo mudam. */
	public void update()
	{
		if (!ready(this, angle, rotationCenter, original))
			return;
		// The Distance is refreshed after this point in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		rotate();
		setUpdated(true);
		propagate();
	}

	/**
	 * Registers a new rotated object with its original and the centre, and with the objects of the
	 * measure, as RotatedSegment does, since the Distance does not pass its changes on.
	 */
	static void dependOn(GeometricObject image, Distance anAngle, Point2 aCenter,
			GeometricObject anOriginal)
	{
		anOriginal.addDependent(image);
		aCenter.addDependent(image);
		// These are the objects the measure is computed from. Each gets the image as a dependent,
		// so a change in any of them reaches the image.
		GeometricObject[] parts = anAngle.getPoints();
		for (int i = 0; i < parts.length; i++)
			parts[i].addDependent(image);
	}

	/**
	 * True when the rotated object image is not up to date yet and its original, the centre and
	 * the objects of the measure are.
	 */
	static boolean ready(GeometricObject image, Distance anAngle, Point2 aCenter,
			GeometricObject anOriginal)
	{
		// Already updated means this change was handled, so repeated calls do nothing.
		if (image.isUpdated())
			return false;
		if (!anOriginal.isUpdated() || !aCenter.isUpdated())
			return false;
		// Every object of the measure must be up to date, or the angle would be read from stale
		// positions.
		GeometricObject[] parts = anAngle.getPoints();
		for (int i = 0; i < parts.length; i++)
			if (!parts[i].isUpdated())
				return false;
		return true;
	}

	private void rotate()
	{
		Point2 image = rotate(angle, rotationCenter, original);
		// The coordinates are copied so this stays the same object its dependents hold.
		x = image.x;
		y = image.y;
	}

	/**
	 * The image of aPoint turned about aCenter by anAngle, for every new rotated object. Radians,
	 * as getValue() returns them; counterclockwise in model coordinates.
	 */
	static Point2 rotate(Distance anAngle, Point2 aCenter, Point2 aPoint)
	{
		// Radians, counterclockwise with y up.
		double a = anAngle.getValue();
		double c = Math.cos(a);
		double s = Math.sin(a);

		// Another example: centre (1,1), angle PI and point (2,1) give (0,1).
		double dx = aPoint.getX() - aCenter.getX();
		double dy = aPoint.getY() - aCenter.getY();

		// Example: center (0,0), angle PI/2 and point (1,0) give (0,1).
		return new Point2(dx * c - dy * s + aCenter.getX(), dx * s + dy * c
				+ aCenter.getY());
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
