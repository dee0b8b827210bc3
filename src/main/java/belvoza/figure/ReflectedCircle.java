package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

/** Um círculo refletido em relação a uma reta. */
public class ReflectedCircle extends Circle
{

    // Círculo pai (que originou este).
    private Circle source;
    
    // A reta espelho. 
    private Line mirror;

	private double[] reflect(Point2 aPoint)
	{
		Line l = mirror; // linha espelho
		double[] image = new double[2];

		double x1 = l.getStartPoint().getX();
		double x2 = l.getEndPoint().getX();
		double y1 = l.getStartPoint().getY();
		double y2 = l.getEndPoint().getY();

		double vx = x1 - x2;
		double vy = y1 - y2;

		double modulo = vx * vx + vy * vy;

		// reflexao
		double x0 = aPoint.getX();
		double y0 = aPoint.getY();
		// Image is twice the foot of the perpendicular on the mirror minus the point; coincident
		// mirror endpoints make modulo zero.
		double p = (vx * (x0 - x2) + vy * (y0 - y2)) / (modulo);
		image[0] = 2 * (p * vx + x2) - x0;
		image[1] = 2 * (p * vy + y2) - y0;

		return image;
	}

	public ReflectedCircle(int anId)
	{
		setId(anId);
	}

	public ReflectedCircle(Line aMirror, Circle aSource, String aName,
			boolean hidden)
	{
		mirror = aMirror;
		source = aSource;
		double[] centerImage = reflect(source.getCenter());
		// Reflection preserves distances, so reflecting the center and the radius point keeps the
		// radius of the source.
		double[] radiusImage = reflect(source.getRadiusPoint());

		Point2 cp = new Point2(centerImage[0], centerImage[1]);
		Point2 rp = new Point2(radiusImage[0], radiusImage[1]);
		super.setCenter(cp);
		super.setRadiusPoint(rp);
		// The same two points are also passed to setPoints, besides center and radius point.
		super.setPoints(cp, rp);
		aSource.addDependent(this);
		aMirror.addDependent(this);
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(aName, this, hidden));
	}

	public void update()
	{
		double[] centerImage = reflect(source.getCenter());
		double[] radiusImage = reflect(source.getRadiusPoint());

		Point2 cp = new Point2(centerImage[0], centerImage[1]);
		Point2 rp = new Point2(radiusImage[0], radiusImage[1]);
		super.setCenter(cp);
		super.setRadiusPoint(rp);
		setUpdated(true);

		if (getSubscribers() == null) System.out.println("lista null.");
		else
			for (Drawable sub = getSubscribers().first(); sub != null; sub = getSubscribers()
					.next())
				sub.update();

		// Atualiza todos os seus dependents.
		for (NumberValue dep = (NumberValue) getMeasures().first(); dep != null; dep = (NumberValue) getMeasures()
				.next())
			dep.update();

		if (getLabel() != null) getLabel().update();
	}

	/** Aplica a reflexão de uma reta em círculo. */
	public void initFrom(Color aColor, boolean hidden, boolean isSelectable,
			Style aStyle, Line aMirror, Circle aSource)
	{
		mirror = aMirror;
		source = aSource;
		// This initFrom recomputes the geometry and registers with source and mirror itself; the
		// saved attributes are applied last, so the default colour does not replace them.
		double[] centerImage = reflect(source.getCenter());
		double[] radiusImage = reflect(source.getRadiusPoint());

		Point2 cp = new Point2(centerImage[0], centerImage[1]);
		Point2 rp = new Point2(radiusImage[0], radiusImage[1]);
		super.setCenter(cp);
		super.setRadiusPoint(rp);
		super.setPoints(cp, rp);
		aSource.addDependent(this);
		aMirror.addDependent(this);
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		super.initFrom(aColor, hidden, isSelectable, aStyle);
	}

	/** Retorna a linha espelho para a reflexão. */
	public Line getMirror()
	{
		return this.mirror;
	}

	/** Retorna o círculo original ao qual a reflexão se aplica. */
	public Circle getSource()
	{
		return this.source;
	}

}//fim da classe ReflectedCircle
