package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

/** Um segmento refletido em relação a uma reta. */
public class ReflectedSegment extends Segment
{

    // Segmento pai (que originou este).
    private Segment source;
    
    // Reta espelho.
    private Line mirror;
    
	public ReflectedSegment(int anId)
	{
		setId(anId);
	}

	public ReflectedSegment(Line aMirror, Segment aSource, String aName,
			boolean hidden)
	{
		mirror = aMirror;
		source = aSource;
		// mirror must be assigned before reflect() is called.
		double[] startImage = reflect(source.getStartPoint());
		double[] endImage = reflect(source.getEndPoint());
		super.setPoints(new Point2(startImage[0], startImage[1]), new Point2(
				endImage[0], endImage[1]));
		aMirror.addDependent(this);
		aSource.addDependent(this);
		setDefaultStyle(PointerState.getDefaultSegmentStyle());
		setLabel(new QuotedName(aName, this, hidden));
	}

	/**
	 * Applies the changes made on the source segment into its reflected copy.
	 */
	public void update()
	{
		double[] startImage = reflect(source.getStartPoint());
		double[] endImage = reflect(source.getEndPoint());
		Point2 p1 = new Point2(startImage[0], startImage[1]);
		Point2 p2 = new Point2(endImage[0], endImage[1]);
		setStartPoint(p1);
		setEndPoint(p2);
		setUpdated(true);

		for (Drawable obj = (GeometricObject) getSubscribers()
				.first(); obj != null; obj = (GeometricObject) getSubscribers()
				.next())
			obj.update();
		for (NumberValue dep = (NumberValue) getMeasures().first(); dep != null; dep = (NumberValue) getMeasures()
				.next())
			dep.update();
		if (getLabel() != null) getLabel().update();
	}

	/** Initializes the attributes, the mirror line and the source segment. */
	public void initFrom(Color aColor, boolean hidden, boolean isSelectable,
			Style aStyle, Line aMirror, Segment aSource)
	{
		super.initFrom(aColor, hidden, isSelectable, aStyle);
		mirror = aMirror;
		source = aSource;
	}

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
		// p is the projection parameter of the point on the mirror direction, the foot is (x2,y2)
		// plus p times v, and the image is twice the foot minus the point. For example, mirror
		// (0,1)-(0,0) and point (3,5) give p = 5, foot (0,5) and image (-3,5). Mirror endpoints
		// that coincide make modulo zero.
		double p = (vx * (x0 - x2) + vy * (y0 - y2)) / (modulo);
		image[0] = 2 * (p * vx + x2) - x0;
		image[1] = 2 * (p * vy + y2) - y0;

		return image;
	}

	/** Tem que imitar a superclasse por conta do método reflect. */
	public Point2 getStartPoint()
	{
		// Recomputed from the source on every call and written back to startPoint, so the field is
		// refreshed whenever it is read here.
		double[] image = reflect(source.getStartPoint());

		Point2 sp = new Point2(image[0], image[1]);
		super.pontoA = sp;
		return sp;
	}

	/** Tem que imitar a superclasse por conta do método reflect. */
	public Point2 getEndPoint()
	{
		double[] image = reflect(source.getEndPoint());
		Point2 ep = new Point2(image[0], image[1]);
		super.pontoB = ep;
		return ep;
	}

	/** Retorna a diferença de x do segmento. */
	public double getDeltaX()
	{
		// Uses the overriding getters, so the delta follows the current source and mirror.
		return (getEndPoint().getX() - getStartPoint().getX());
	}

	/** Retorna a diferença de y do segmento. */
	public double getDeltaY()
	{
		return (getEndPoint().getY() - getStartPoint().getY());
	}
	
	public Line getMirror()
	{
		return this.mirror;
	}
	
	public Segment getSource()
	{
		return this.source;
	}

}//fim da classe ReflectedSegment
