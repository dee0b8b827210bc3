package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

/** Círculo transladado pelo vetor entre dois pontos. */
public class TranslatedCircle extends Circle
{
	// Ponto Inicial da medida da Translacao.
	private Point2 start;

	// Ponto Final da medida da Translacao.
	private Point2 end;

	// Círculo que originou esse.
	private Circle base;

	public TranslatedCircle(Circle theBase, Point2 aStartPoint,
		Point2 anEndPoint, String someText, boolean hidden)
	{
		// The translation vector is end minus start, e.g. base center (1,2) with start (0,0) and
		// end (3,1) gives center (4,3).
		center = new Point2(theBase.getCenter().getX()
				+ (anEndPoint.getX() - aStartPoint.getX()), theBase.getCenter()
				.getY()
				+ (anEndPoint.getY() - aStartPoint.getY()));

		radiusPoint = new Point2(theBase.getRadiusPoint().getX()
				+ (anEndPoint.getX() - aStartPoint.getX()),
				theBase.getRadiusPoint().getY() + (anEndPoint.getY()
						- aStartPoint.getY()));

		base = theBase;
		start = aStartPoint;
		end = anEndPoint;

		setDefaultStyle(PointerState.getDefaultCircleStyle());
		setLabel(new QuotedName(someText, this, hidden));

		base.addDependent(this);
		start.addDependent(this);
		end.addDependent(this);
	}

	public TranslatedCircle(int anId)
	{
		setId(anId);
	}

	public void initFrom(Color aColor, boolean hidden, boolean isTempInvisible,
			Style aStyle, Circle aCircle, Point2 aStart, Point2 aEnd)
	{
		super.initFrom(aColor, hidden, isTempInvisible, aStyle);
		base = aCircle;
		start = aStart;
		end = aEnd;
		setDefaultStyle(PointerState.getDefaultCircleStyle());
		base.addDependent(this);
		start.addDependent(this);
		end.addDependent(this);
	}

	/** Atualiza o círculo após as alterações dos inputs. */
	public void update()
	{
		// Waits until both translation points have been refreshed, and does nothing a second time
		// once already updated.
		if (isUpdated() || !start.isUpdated() || !end.isUpdated())
			return;

		// Seta o novo centro.
		setCenter(new Point2(base.getCenter().getX()
				+ (end.getX() - start.getX()), base.getCenter().getY()
				+ (end.getY() - start.getY())));

		// Seta o novo ponto do raio.
		setRadiusPoint(new Point2(base.getRadiusPoint().getX()
				+ (end.getX() - start.getX()), base.getRadiusPoint()
				.getY()
				+ (end.getY() - start.getY())));

		// Marked as changed before subscribers and dependents recompute from it.
		setUpdated(true);

		// Atualiza todos os seus subscribers.
		if (getSubscribers() != null)
		{
			for (Drawable it = getSubscribers().first(); it != null; it = getSubscribers()
					.next())
				it.update();
		}
		else
			System.out.println("lista null.");

		// Atualiza todos os seus dependents.
		for (NumberValue dep = (NumberValue) getMeasures().first(); dep != null; dep = (NumberValue) getMeasures()
				.next())
			dep.update();

		if (getLabel() != null) getLabel().update();
	}

	/** Retorna o centro do círculo transladado. */
	public Point2 getCenter()
	{
		// Recomputed from base and the translation points on every call rather than read from the
		// stored center, so it follows the base even before update() runs.
		double tDx = end.getX() - start.getX();
		double tDy = end.getY() - start.getY();
		return new Point2(base.getCenter().getX()
				+ tDx, base.getCenter().getY() + tDy);
	}

	/** Retorna o ponto do raio do círculo transladado. */
	public Point2 getRadiusPoint()
	{
		double tDx = end.getX() - start.getX();
		double tDy = end.getY() - start.getY();
		return new Point2(base.getRadiusPoint().getX()
				+ tDx, base.getRadiusPoint().getY() + tDy);
	}

	/** Retorna o tamanho do raio transladado. */
	public double getRadius()
	{
		// Translation keeps the radius, so it is taken from the base.
		return base.getCenter().distanceTo(base.getRadiusPoint());
	}

	/** Retorna o ponto específico do círculo em determinado ângulo. */
	public Point2 pointAtAngle(double angle)
	{
		double x = base.getCenter().getX()
				+ end.getX() - start.getX() + getRadius() * Math.cos(angle);
		double y = base.getCenter().getY()
				+ end.getY() - start.getY() + getRadius() * Math.sin(angle);
		return new Point2(x, y);
	}

	/** Retorna o ângulo a um ponto em relação a um círculo transladado. */
	public double angleTo(Point2 p)
	{
		// Translacao.
		Point2 newCenter = new Point2(base.getCenter().getX()
				+ (end.getX() - start.getX()), base.getCenter().getY()
				+ (end.getY() - start.getY()));

		// Calculo do Angulo.
		double sine = p.distanceTo(new Point2(p.getX(), newCenter
				.getY()))
				/ p.distanceTo(newCenter);
		// asin of |dy| over the distance gives an angle in [0, PI/2], and the branches below map
		// it to [0, 2PI) by quadrant. For example, center (0,0) and point (-1,-1) give PI/4, then
		// -PI/4, then 5PI/4. A point on the center gives 0/0 and NaN.
		double angle = Math.asin(sine);

		// Acerta o Angulo conforme o QUADRANTE.
		if (p.getY() < newCenter.getY()) angle = -1 * angle;

		if (angle >= 0)
		{
			if (p.getX() <= newCenter.getX()) angle = Math.PI - angle;
		}
		else if (p.getX() <= newCenter.getX()) angle = Math.PI - angle;
		else angle = (Math.PI * 2) + angle;

		return angle;
	}

	public Point2 getStart()
	{
		return this.start;
	}

	public Point2 getEnd()
	{
		return this.end;
	}

	public Circle getBase()
	{
		return this.base;
	}
}
