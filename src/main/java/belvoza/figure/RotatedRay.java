package belvoza.figure;

import belvoza.dialog.PointerState;

/** Uma semirreta rotacionada em torno de um ponto. */
public class RotatedRay extends Ray
{
	// Centro de rotação.
	private Point2 rotationCenter;

	// Semirreta pai (que originou esta).
	private Ray original;

	// Medida que fornece o ângulo da rotação.
	private Distance angle;

	/**
	 * The fields must be set before the getters below run, since the rotated endpoints are
	 * computed from them.
	 */
	public RotatedRay(Distance anAngle, Point2 aCenter, Ray anOriginal,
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
		RotatedPoint.dependOn(this, anAngle, aCenter, anOriginal);
	}

	/** Aplica à rotação as alterações da semirreta original, do centro ou do ângulo. */
	public void update()
	{
		// Nothing is recomputed until RotatedPoint.ready accepts this ray with its angle, centre
		// and original.
		if (!RotatedPoint.ready(this, angle, rotationCenter, original))
			return;
		// The Distance is refreshed after this ray in its objects' lists; an arc measure keeps
		// its value, so it is brought up to date first.
		angle.update();
		// Both endpoints are rotated again and stored in pontoA and pontoB before dependents are
		// told.
		getStartPoint();
		getEndPoint();
		setUpdated(true);
		propagate();
	}

	/** Recalculado a cada chamada e guardado em pontoA para os métodos herdados. */
	public Point2 getStartPoint()
	{
		Point2 sp = RotatedPoint.rotate(angle, rotationCenter, original.getStartPoint());
		super.pontoA = sp;
		return sp;
	}

	/** Recalculado a cada chamada e guardado em pontoB para os métodos herdados. */
	public Point2 getEndPoint()
	{
		Point2 ep = RotatedPoint.rotate(angle, rotationCenter, original.getEndPoint());
		super.pontoB = ep;
		return ep;
	}

	/**
	 * Each delta rotates both endpoints again, which also refreshes pontoA and pontoB.
	 */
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

	public Point2 getRotationCenter()
	{
		return rotationCenter;
	}

	public Distance getAngle()
	{
		return angle;
	}

}//fim da classe RotatedRay
