package belvoza.figure;

/** Ponto transladado pelo vetor entre dois pontos. */
public class TranslatedPoint extends Point2
{
	// Ponto inicial do vetor da translação.
	private Point2 vectorStart;

	// Ponto final do vetor da translação.
	private Point2 vectorEnd;

	// Ponto que originou este.
	private Point2 original;

	public TranslatedPoint(Point2 aStart, Point2 anEnd, Point2 anOriginal,
			String aName, boolean hidden)
	{
		vectorStart = aStart;
		vectorEnd = anEnd;
		original = anOriginal;
		// The position is set once here; after that, only update() changes it.
		translate();
		setLabel(new QuotedName(aName, this, hidden));
		original.addDependent(this);
		vectorStart.addDependent(this);
		vectorEnd.addDependent(this);
	}

	/** Recalcula a posição quando o original ou o vetor mudam. */
	public void update()
	{
		// Runs once per round, and returns unchanged until the original and both vector ends are
		// marked updated.
		if (isUpdated())
			return;
		if (!original.isUpdated() || !vectorStart.isUpdated()
				|| !vectorEnd.isUpdated())
			return;
		translate();
		setUpdated(true);
		propagate();
	}

	// Example: original (1,2) with a vector from (0,0) to (3,1) gives (4,3).
	private void translate()
	{
		x = original.getX() + (vectorEnd.getX() - vectorStart.getX());
		y = original.getY() + (vectorEnd.getY() - vectorStart.getY());
	}

	public Point2 getOriginal()
	{
		return original;
	}

	public Point2 getVectorStart()
	{
		return vectorStart;
	}

	public Point2 getVectorEnd()
	{
		return vectorEnd;
	}

}//fim da classe TranslatedPoint
