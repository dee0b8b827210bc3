package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

/** Um segmento rotacionado em torno de um ponto. */
public class RotatedSegment extends Segment
{
	// Centro de rotação.
	protected Point2 pivot;

	// Segmento pai (que originou este).
	protected Segment source;

	// Medida que fornece o ângulo da rotação.
	protected Distance rotation;

	private double[] rotate(Point2 aPoint)
	{
		double[] image = new double[2];
		double x = aPoint.getX();
		double y = aPoint.getY();

		// Obtém o ângulo atualizado.
		double a = rotation.getValue();
		// The angle is read from the Distance on each call, in the radians getValue() returns; for
		// a three-point angle it lies in [0, PI].
		double c = Math.cos(a);
		double s = Math.sin(a);

		double xo = pivot.getX();
		double yo = pivot.getY();

		double dx = x - xo;
		double dy = y - yo;

		// Rotation about the pivot, e.g. pivot (0,0), angle PI/2 and point (1,0) give (0,1).
		double xf = dx * c - dy * s + xo;
		double yf = dx * s + dy * c + yo;

		image[0] = xf;
		image[1] = yf;
		return image;
	}

	public RotatedSegment(int anId)
	{
		setId(anId);
	}

	public RotatedSegment(Distance aRotator, Point2 aPivot, Segment aSource)
	{
		// rotation and pivot must be set before rotate() below.
		rotation = aRotator;
		pivot = aPivot;
		source = aSource;
		double[] startImage = rotate(aSource.getStartPoint());
		double[] endImage = rotate(aSource.getEndPoint());
		super.setPoints(new Point2(startImage[0], startImage[1]), new Point2(
				endImage[0], endImage[1]));
		setDefaultStyle(PointerState.getDefaultSegmentStyle());
		aSource.addDependent(this);
		aPivot.addDependent(this);
		// Registers with the objects of the measure rather than with the Distance itself.
		// getThirdPoint() must be non-null, so the rotator needs kind 3 or 4.
		aRotator.getFirstPoint().addDependent(this);
		aRotator.getSecondPoint().addDependent(this);
		aRotator.getThirdPoint().addDependent(this);
	}

	public RotatedSegment(Distance aRotator, Point2 aPivot,
			Segment aSource, String aName, boolean hidden)
	{
		rotation = aRotator;
		pivot = aPivot;
		source = aSource;
		double[] startImage = rotate(aSource.getStartPoint());
		double[] endImage = rotate(aSource.getEndPoint());
		super.setPoints(new Point2(startImage[0], startImage[1]), new Point2(
				endImage[0], endImage[1]));
		setDefaultStyle(PointerState.getDefaultSegmentStyle());
		setLabel(new QuotedName(aName, this, hidden));
		aSource.addDependent(this);
		aPivot.addDependent(this);
		aRotator.getFirstPoint().addDependent(this);
		aRotator.getSecondPoint().addDependent(this);
		aRotator.getThirdPoint().addDependent(this);
	}

	/**
	 * Applies the changes made on the source segment into its rotated copy.
	 */
	public void update()
	{
		double[] startImage = rotate(source.getStartPoint());
		double[] endImage = rotate(source.getEndPoint());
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

	/** Initializes the attributes, the rotation, the pivot and the source segment. */
	public void initFrom(Color aColor, boolean hidden, boolean isSelectable,
			Style aStyle, Distance aRotator, Point2 aPivot, Segment aSource)
	{
		super.initFrom(aColor, hidden, isSelectable, aStyle);
		rotation = aRotator;
		pivot = aPivot;
		source = aSource;
	}

	/** Tem que imitar a superclasse por conta do método rotate. */
	public Point2 getStartPoint()
	{
		// Recomputed from the source on every call and stored in startPoint.
		double[] image = rotate(source.getStartPoint());
		rotate(source.getEndPoint());

		Point2 sp = new Point2(image[0], image[1]);
		super.pontoA = sp;
		return sp;
	}

	/** Tem que imitar a superclasse por conta do método rotate. */
	public Point2 getEndPoint()
	{
		rotate(source.getStartPoint());
		double[] image = rotate(source.getEndPoint());
		Point2 ep = new Point2(image[0], image[1]);
		super.pontoB = ep;
		return ep;
	}

	public Point2 getPivot()
	{
		return this.pivot;
	}

	public Distance getRotation()
	{
		return this.rotation;
	}

	public Segment getSource()
	{
		return this.source;
	}

}//fim da classe RotatedSegment
