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
		// These refresh pontoA and pontoB from the moved original or mirror.
		getStartPoint();
		getEndPoint();
		setUpdated(true);
		propagate();
	}

	/** Recalculado a cada chamada e guardado em pontoA para os métodos herdados. */
	public Point2 getStartPoint()
	{
		Point2 sp = ReflectedPoint.reflect(mirror, original.getStartPoint());
		super.pontoA = sp;
		return sp;
	}

	/** Recalculado a cada chamada e guardado em pontoB para os métodos herdados. */
	public Point2 getEndPoint()
	{
		Point2 ep = ReflectedPoint.reflect(mirror, original.getEndPoint());
		super.pontoB = ep;
		return ep;
	}

	public double getDeltaX()
	{
		// Each call reflects both points again and overwrites pontoA and pontoB.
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
