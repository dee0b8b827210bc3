package belvoza.figure;

import belvoza.model.ListNode;
import belvoza.util.Style;

/**
 * Ponto sobre um dos eixos (ferramenta 22), à distância da origem dada por uma medida. Acompanha
 * a medida e a escala dos eixos.
 */
public class PointOnDistance extends Point2
{
	private SelectionTracker axes;

	private NumberValue distance;

	// true no eixo x, false no eixo y.
	private boolean onXAxis;

	// 1 no semieixo positivo, -1 no negativo.
	private int side = 1;

	// Objetos de que a medida é calculada.
	private Style measureObjects = new Style();

	public PointOnDistance(SelectionTracker someAxes, NumberValue aDistance,
			boolean isOnXAxis, String aName, boolean hidden)
	{
		axes = someAxes;
		distance = aDistance;
		onXAxis = isOnXAxis;
		place();
		setLabel(new QuotedName(aName, this, hidden));
		// Moving the axis or the scale point repositions the point.
		axis().addDependent(this);
		axes.getPoint().addDependent(this);
		// The measure lists the point among its dependents, but it passes no change on, so the
		// point also registers with the objects the measure is computed from.
		distance.addDependent(this);
		Expression.collectObjects(distance, measureObjects);
		for (ListNode n = measureObjects.firstNode(); n != null; n = n.next)
			((GeometricObject) n.element).addDependent(this);
	}

	/** Recalcula a posição quando a medida, o eixo ou a escala mudam. */
	public void update()
	{
		if (isUpdated())
			return;
		// All inputs must be up to date before the position is read from them.
		if (!axis().isUpdated() || !axes.getPoint().isUpdated())
			return;
		for (ListNode n = measureObjects.firstNode(); n != null; n = n.next)
			if (!((GeometricObject) n.element).isUpdated())
				return;
		// The measure is refreshed after this point in its objects' lists, so it is brought up to
		// date first.
		distance.update();
		place();
		setUpdated(true);
		propagate();
	}

	/** Passa o ponto para o semieixo do lado de p, à mesma distância da origem. */
	public void setPoint(Point2 p)
	{
		Line l = axis();
		double along = (p.getX() - l.getStartPoint().getX()) * l.getDeltaX()
				+ (p.getY() - l.getStartPoint().getY()) * l.getDeltaY();
		// along is the dot product of p minus the axis start with the axis direction. Zero counts
		// as the positive side.
		side = along < 0 ? -1 : 1;
		invalidate();
		update();
	}

	private Line axis()
	{
		return onXAxis ? axes.getFirstLine() : axes.getSecondLine();
	}

	/**
	 * Goes to the origin plus the offset along the axis. A length is laid off as it is, in pixels;
	 * any other value is taken as the number the board shows and multiplied by the scale (the
	 * length from the origin to the scale point): an Integral as its area over the scale squared,
	 * an angle in degrees.
	 */
	private void place()
	{
		Line l = axis();
		Point2 o = l.getStartPoint();
		// Pixels from the origin to the scale point. With scale 50, a value of 2 gives an offset
		// of 100, and an Integral of area 5000 gives 5000 / 50 = 100 too.
		double scale = axes.getOrigin().distanceTo(axes.getPoint());
		double offset;
		// A Distance of kind 4 is not laid off in pixels but scaled like any other value.
		if ((distance instanceof Distance) && ((Distance) distance).getKind() != 4)
			offset = distance.measure();
		else if (distance instanceof Integral)
			offset = distance.measure() / scale;
		else
			offset = distance.measure() * scale;

		double dx = l.getDeltaX();
		double dy = l.getDeltaY();
		// Coincident axis points give length 0 and NaN coordinates.
		double length = Math.sqrt(dx * dx + dy * dy);
		x = o.getX() + side * offset * dx / length;
		y = o.getY() + side * offset * dy / length;
	}

	public boolean isOnXAxis()
	{
		return onXAxis;
	}

	public NumberValue getDistance()
	{
		return distance;
	}

}//fim da classe PointOnDistance
