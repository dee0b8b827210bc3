package belvoza.figure;

import belvoza.dialog.PointerState;

/** Um círculo de raio dado por um segmento, rotacionado em torno de um ponto. */
public class RotatedRadiusCircle extends RadiusCircle
{
	// Centro de rotação.
	private Point2 rotationCenter;

	// Círculo pai (que originou este).
	private RadiusCircle original;

	// Medida que fornece o ângulo da rotação.
	private Distance angle;

	/**
	 * A rotation keeps lengths, so the image has the rotated centre and the original's radius
	 * segment.
	 */
	public RotatedRadiusCircle(Distance anAngle, Point2 aCenter,
			RadiusCircle anOriginal, String aName, boolean hidden)
	{
		super(rotate(anAngle, aCenter, anOriginal.getCenter()), anOriginal
				.getRadiusSegment());
		angle = anAngle;
		rotationCenter = aCenter;
		original = anOriginal;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(aName, this, hidden));
		anOriginal.addDependent(this);
		aCenter.addDependent(this);
		// Registers with the objects of the measure, as RotatedSegment does, since the Distance
		// does not pass its changes on.
		GeometricObject[] parts = anAngle.getPoints();
		for (int i = 0; i < parts.length; i++)
			parts[i].addDependent(this);
	}

	/** Aplica à rotação as alterações do círculo original, do centro ou do ângulo. */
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
		// The Distance is refreshed after this circle in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		setCenter(rotate(angle, rotationCenter, original.getCenter()));
		setUpdated(true);
		propagate();
	}

	private static Point2 rotate(Distance anAngle, Point2 aCenter, Point2 aPoint)
	{
		// Radians, as getValue() returns them; counterclockwise in model coordinates.
		double a = anAngle.getValue();
		double c = Math.cos(a);
		double s = Math.sin(a);

		double dx = aPoint.getX() - aCenter.getX();
		double dy = aPoint.getY() - aCenter.getY();

		// Example: center (0,0), angle PI/2 and point (1,0) give (0,1).
		return new Point2(dx * c - dy * s + aCenter.getX(), dx * s + dy * c
				+ aCenter.getY());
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

	public Point2 getRotationCenter()
	{
		return rotationCenter;
	}

	public Distance getAngle()
	{
		return angle;
	}

}//fim da classe RotatedRadiusCircle
