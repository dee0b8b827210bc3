/*
 * Builds a circle defined by a center and a radius segment, translated by the vector from one
 * point to another and kept in step with its base circle. The constructor shifts the base's center
 * and both ends of its radius segment by (p2 - p1), then registers as a dependent of base, origin
 * and end. The id constructor plus initFrom sets attributes and inputs but computes no geometry
 * until update() runs. update() repeats the shift, then updates subscribers, measures and the
 * label.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

/** Um circulo com raio definido pela translacao */
public class TranslatedRadiusCircle extends RadiusCircle
{
	// ponto de origem da translacao
	private Point2 origin;

	// ponto de extremidade da translacao
	private Point2 end;

	// objeto pai
	private RadiusCircle base;

	public TranslatedRadiusCircle(RadiusCircle aBase, Point2 p1,
			Point2 p2, String aName, boolean hidden)
	{
		// Example: base center (1,2), p1 (0,0) and p2 (3,-1) give center (4,1). Both
		// radius-segment ends shift by the same (3,-1), so the radius length is unchanged.
		super(new Point2(aBase.getCenter().getX()
				+ (p2.getX() - p1.getX()), aBase.getCenter().getY()
				+ (p2.getY() - p1.getY())), new Segment(new Point2(aBase
				.getRadiusSegment().getStartPoint().getX()
				+ (p2.getX() - p1.getX()), aBase.getRadiusSegment()
				.getStartPoint().getY()
				+ (p2.getY() - p1.getY())), new Point2(aBase
				.getRadiusSegment().getEndPoint().getX()
				+ (p2.getX() - p1.getX()), aBase.getRadiusSegment()
				.getEndPoint().getY()
				+ (p2.getY() - p1.getY()))));
		base = aBase;
		origin = p1;
		end = p2;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		base.addDependent(this);
		origin.addDependent(this);
		end.addDependent(this);
	}

	public TranslatedRadiusCircle(int anId)
	{
		setId(anId);
	}

	public void initFrom(Color aColor, boolean hidden, boolean isSelectable,
			Style aStyle, RadiusCircle aBase, Point2 p1, Point2 p2)
	{
		super.initFrom(aColor, hidden, isSelectable, aStyle);
		base = aBase;
		origin = p1;
		end = p2;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		base.addDependent(this);
		origin.addDependent(this);
		end.addDependent(this);
	}

	public void update()
	{
		// Returns early if this circle is already marked updated or either translation point is
		// not, so the shift is only computed once both inputs report updated.
		if (isUpdated() || !origin.isUpdated() || !end.isUpdated())
			return;

		// seta o novo centro
		Point2 newCenter = new Point2(base.getCenter().getX()
				+ (end.getX() - origin.getX()), base.getCenter().getY()
				+ (end.getY() - origin.getY()));
		setCenter(newCenter);

		// seta a nova radius segment
		Segment newRadiusSegment = new Segment(new Point2(base
				.getRadiusSegment().getStartPoint().getX()
				+ (end.getX() - origin.getX()), base
				.getRadiusSegment().getStartPoint().getY()
				+ (end.getY() - origin.getY())), new Point2(base
				.getRadiusSegment().getEndPoint().getX()
				+ (end.getX() - origin.getX()), base
				.getRadiusSegment().getEndPoint().getY()
				+ (end.getY() - origin.getY())));

		setRadiusSegment(newRadiusSegment);
		// This is set before notifying subscribers, so a chain that leads back here returns at the
		// first check.
		setUpdated(true);

		// recalcula suas dependencias chamando o update dos subscribers
		if (getSubscribers() == null)
			System.out.println("lista null.");
		else if (getSubscribers().first() != null)
			for (Drawable sub = getSubscribers().first(); sub != null; sub = getSubscribers()
					.next())
				sub.update();
		else
			System.out.println("lista().primeiro() ==  null");

		// recalcula
		for (NumberValue dep = (NumberValue) getMeasures().first(); dep != null; dep = (NumberValue) getMeasures()
				.next())
			dep.update();

		// atualiza o label, se houver
		if (getLabel() != null) getLabel().update();
	}

	public Point2 getOrigin()
	{
		return this.origin;
	}

	public Point2 getEnd()
	{
		return this.end;
	}

	public Circle getBase()
	{
		return this.base;
	}

}//fim da classe TranslatedRadiusCircle
