package belvoza.figure;

import belvoza.dialog.PointerState;

/** Um círculo rotacionado em torno de um ponto. */
public class RotatedCircle extends Circle
{
	// Centro de rotação.
	private Point2 rotationCenter;

	// Círculo pai (que originou este).
	private Circle original;

	// Medida que fornece o ângulo da rotação.
	private Distance angle;

	public RotatedCircle(Distance anAngle, Point2 aCenter, Circle anOriginal,
			String aName, boolean hidden)
	{
		angle = anAngle;
		rotationCenter = aCenter;
		original = anOriginal;
		// Rotating the centre and the radius point keeps the radius of the original.
		setCenter(rotate(original.getCenter()));
		setRadiusPoint(rotate(original.getRadiusPoint()));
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
		setCenter(rotate(original.getCenter()));
		setRadiusPoint(rotate(original.getRadiusPoint()));
		setUpdated(true);
		propagate();
	}

	private Point2 rotate(Point2 aPoint)
	{
		// Radians, as getValue() returns them; counterclockwise in model coordinates.
		double a = angle.getValue();
		double c = Math.cos(a);
		double s = Math.sin(a);

		double dx = aPoint.getX() - rotationCenter.getX();
		double dy = aPoint.getY() - rotationCenter.getY();

		// Example: center (0,0), angle PI/2 and point (1,0) give (0,1).
		return new Point2(dx * c - dy * s + rotationCenter.getX(), dx * s + dy * c
				+ rotationCenter.getY());
	}

	public Circle getOriginal()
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

}//fim da classe RotatedCircle
