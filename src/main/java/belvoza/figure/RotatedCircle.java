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
		setCenter(RotatedPoint.rotate(angle, rotationCenter, original.getCenter()));
		// The centre and radius point are turned about the same centre, so their distance, the
		// radius, is kept.
		setRadiusPoint(RotatedPoint.rotate(angle, rotationCenter, original.getRadiusPoint()));
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(aName, this, hidden));
		// Registers on the original, the rotation centre and the measure's objects.
		RotatedPoint.dependOn(this, anAngle, aCenter, anOriginal);
	}

	/** Aplica à rotação as alterações do círculo original, do centro ou do ângulo. */
	public void update()
	{
		// Returns false when already updated or when any input is still stale.
		if (!RotatedPoint.ready(this, angle, rotationCenter, original))
			return;
		// The Distance is refreshed after this circle in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		// Both points are rotated again from the original's current position.
		setCenter(RotatedPoint.rotate(angle, rotationCenter, original.getCenter()));
		setRadiusPoint(RotatedPoint.rotate(angle, rotationCenter, original.getRadiusPoint()));
		setUpdated(true);
		propagate();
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
