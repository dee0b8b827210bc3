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
		// The rotated centre is computed from the parameters, since the fields are not assigned
		// until super returns.
		super(RotatedPoint.rotate(anAngle, aCenter, anOriginal.getCenter()), anOriginal
				.getRadiusSegment());
		angle = anAngle;
		rotationCenter = aCenter;
		original = anOriginal;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(aName, this, hidden));
		RotatedPoint.dependOn(this, anAngle, aCenter, anOriginal);
	}

	/** Aplica à rotação as alterações do círculo original, do centro ou do ângulo. */
	public void update()
	{
		// Nothing is recomputed until RotatedPoint.ready accepts this circle with its angle,
		// centre and original.
		if (!RotatedPoint.ready(this, angle, rotationCenter, original))
			return;
		// The Distance is refreshed after this circle in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		setCenter(RotatedPoint.rotate(angle, rotationCenter, original.getCenter()));
		setUpdated(true);
		propagate();
	}

	/** O segmento do raio é sempre o atual do círculo original. */
	public Segment getRadiusSegment()
	{
		// The radius is read from the original on every call, so resizing the original resizes
		// this circle even before update runs.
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
