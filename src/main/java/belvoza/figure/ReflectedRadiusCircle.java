package belvoza.figure;

import belvoza.dialog.PointerState;

/** Um círculo de raio dado por um segmento, refletido em relação a uma reta. */
public class ReflectedRadiusCircle extends RadiusCircle
{
	// Círculo pai (que originou este).
	private RadiusCircle original;

	// Reta espelho.
	private Line mirror;

	/**
	 * A reflection keeps lengths, so the image has the reflected centre and the original's radius
	 * segment.
	 */
	public ReflectedRadiusCircle(Line aMirror, RadiusCircle anOriginal,
			String aName, boolean hidden)
	{
		// The super constructor also registers on the new reflected centre and on the radius
		// segment. Changes reach this circle through the mirror and original registrations below.
		super(ReflectedPoint.reflect(aMirror, anOriginal.getCenter()), anOriginal
				.getRadiusSegment());
		mirror = aMirror;
		original = anOriginal;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(aName, this, hidden));
		aMirror.addDependent(this);
		anOriginal.addDependent(this);
	}

	/** Aplica à reflexão as alterações do círculo original ou do espelho. */
	public void update()
	{
		if (isUpdated())
			return;
		if (!mirror.isUpdated() || !original.isUpdated())
			return;
		// A fresh reflected centre replaces the old one on every update.
		setCenter(ReflectedPoint.reflect(mirror, original.getCenter()));
		setUpdated(true);
		propagate();
	}

	/** O segmento do raio é sempre o atual do círculo original. */
	public Segment getRadiusSegment()
	{
		// Overridden so a later setRadiusSegment on the original shows here.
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

	public Line getMirror()
	{
		return mirror;
	}

}//fim da classe ReflectedRadiusCircle
