package belvoza.figure;

import belvoza.dialog.Board;
import belvoza.dialog.PointerState;
import belvoza.dialog.ScreenPoint;
import belvoza.util.Style;

import java.awt.Color;
import java.util.StringTokenizer;

/** Representa a distância entre dois objetos ou um ângulo. */
public class Distance extends NumberValue
{
	/**
	 * Shared by all instances; assignIndex hands out its current value and then increments it, and
	 * setCounter resets it.
	 */
	private static int counter;

	private int index;

	private static String tag = "[D!def_tipo]";

	/**
	 * og3 is set only for kinds 3 and 4: for kind 3 it is the circle, for kind 4 the vertex of the
	 * angle.
	 */
	private GeometricObject og1, og2, og3;

	// indica o tipo de distância (ponto ponto, ponto reta, etc)
	private int kind;

	/**
	 * Builds a caption such as "|A,B|" from the names "A" and "B".
	 */
	private void buildLabel(String aName1, String aName2)
	{
		super.caption = new StringBuffer("|").append(aName1).append(",")
				.append(aName2).append("|").toString();
	}

	private void buildLabel(String aName1, String aName2, String aName3)
	{
		super.caption = new StringBuffer("|").append(aName1).append(",")
				.append(aName2).append(",").append(aName3).append("|")
				.toString();
	}

	public Distance(int anId)
	{
		setId(anId);
	}

	/** Cria uma distância entre dois pontos. */
	public Distance(Point2 p1, Point2 p2)
	{
		super(p1.distanceTo(p2));
		// The anchor sits to the right of the first point by the label offset, with y negated for
		// screen coordinates.
		super.setAnchor(new ScreenPoint((int) p1.getX()
				+ PointerState.getLabelOffset(), (int) -p1.getY()));
		this.og1 = p1;
		this.og2 = p2;
		this.kind = 0;
		p1.getDependents().add(this);
		p2.getDependents().add(this);
		buildLabel(p1.getLabel().getName(), p2.getLabel().getName());
	}

	/** Calcula e armazena a distância entre um ponto e uma reta. */
	public Distance(Point2 aPoint, Line aLine)
	{
		super(aLine.distanceTo(aPoint));
		super.setAnchor(new ScreenPoint((int) aPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aPoint.getY()));

		this.og1 = aPoint;
		this.og2 = aLine;
		this.kind = 1;

		aPoint.getDependents().add(this);
		aLine.getDependents().add(this);

		buildLabel(aPoint.getLabel().getName(), aLine.getLabel().getName());
	}

	/** Calcula e armazena a distância entre um ponto e um círculo. */
	public Distance(Point2 aPoint, Circle aCircle)
	{
		super(aCircle.distanceTo(aPoint));
		super.setAnchor(new ScreenPoint((int) aPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aPoint.getY()));

		this.og1 = aPoint;
		this.og2 = aCircle;
		this.kind = 2;

		aPoint.getDependents().add(this);
		aCircle.getDependents().add(this);
		buildLabel(aPoint.getLabel().getName(), aCircle.getLabel().getName());
	}

	/** Calcula e armazena o angulo de dois pontos em um círculo. */
	public Distance(Point2 aFirstPoint, Point2 aSecondPoint, Circle aCircle)
	{
		// Kind 3: the value is the circle's arcAngle between the two points, and the label names
		// only the first point and the circle.
		super(aCircle.arcAngle(aFirstPoint, aSecondPoint));
		super.setAnchor(new ScreenPoint((int) aFirstPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aFirstPoint.getY()));
		this.og1 = aFirstPoint;
		this.og2 = aSecondPoint;
		this.og3 = aCircle;
		this.kind = 3;
		aFirstPoint.getDependents().add(this);
		aSecondPoint.getDependents().add(this);
		aCircle.getDependents().add(this);
		buildLabel(aFirstPoint.getLabel().getName(), aCircle.getLabel()
				.getName());
	}

	/** Calcula e armazena o angulo formado entre tres pontos. */
	public Distance(Point2 aFirstPoint, Point2 aCenterPoint,
			Point2 aFinalPoint)
	{
		super(aFirstPoint.distanceTo(aFinalPoint));
		super.setAnchor(new ScreenPoint((int) aCenterPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aCenterPoint.getY()));
		// These fields and kind must be set before update() below, which reads them to compute the
		// angle at og3.
		this.og1 = aFirstPoint;
		this.og2 = aFinalPoint;
		this.og3 = aCenterPoint; // Ponto central do angulo
		this.kind = 4;
		aFirstPoint.getDependents().add(this);
		aFinalPoint.getDependents().add(this);
		aCenterPoint.getDependents().add(this);
		update(); // Atribui o valor correto a variavel distancia pois ela foi
					// setada incorretamente no super;
		buildLabel(aFirstPoint.getLabel().getName(), aCenterPoint.getLabel()
				.getName());
	}

	/** Cria a medida de arco de dois pontos em um círculo, ancorada em p. */
	public Distance(Point2 p1, Point2 p2, Circle aCircle, ScreenPoint p)
	{
		// No value is computed here; it is only set once update() runs.
		super.setAnchor(p);
		this.og1 = p1;
		this.og2 = p2;
		this.og3 = aCircle;
		this.kind = 3;
		p1.getDependents().add(this);
		p2.getDependents().add(this);
		aCircle.getDependents().add(this);
		buildLabel(p1.getLabel().getName(), p2.getLabel().getName(),
				aCircle.getLabel().getName());
	}

	// determina o tipo de distância
	private int distanceKind(GeometricObject o1, GeometricObject o2)
	{
		// Point-line, point-circle (in either order) and point-point pairs are recognised. Anything
		// else is logged and yields -1, which matches no case in update(), so the value is left as
		// it was.
		if (((o1 instanceof Line) && (o2 instanceof Point2))
				|| ((o1 instanceof Point2) && (o2 instanceof Line)))
			return 1;
		else if (((o1 instanceof Circle) && (o2 instanceof Point2))
				|| ((o1 instanceof Point2) && (o2 instanceof Circle)))
			return 2;
		else if ((o1 instanceof Point2) && (o2 instanceof Point2))
			return 0;
		else
		{
			System.out.println(new StringBuffer(String.valueOf(tag)).append(
					" Erro, dist\u00e2ncia entre quais objetos?").toString());
			System.out.println(new StringBuffer("og1=").append(o1).append(
					" og2=").append(o2).toString());
			return -1;
		}
	}

	public void initFrom(Color aLineColor, boolean aVisible, GeometricObject o1,
			GeometricObject o2, ScreenPoint p, int anId)
	{
		super.setColorAndVisible(aLineColor, aVisible);
		super.setAnchor(p);
		// update() takes the point first, as the constructors store it.
		this.og1 = o1 instanceof Point2 ? o1 : o2;
		this.og2 = o1 instanceof Point2 ? o2 : o1;

		// A null dependents list is met by installing a fresh Style, because the add below expects
		// a list to exist.
		if (o1.getDependents() == null)
			o1.setStyle(new Style());
		if (o2.getDependents() == null)
			o2.setStyle(new Style());
		o1.getDependents().add(this);
		o2.getDependents().add(this);
		if (super.dependents == null)
			super.dependents = new Style();
		// kind must be known before update() below picks the formula; setId is applied last.
		this.kind = distanceKind(o1, o2);
		buildLabel(o1.getLabel().getName(), o2.getLabel().getName());
		update();
		setId(anId);
	}

	public void initFrom(Color aLineColor, boolean aVisible, Point2 anObject,
			Point2 anotherObject, Circle someObject, ScreenPoint p, int anId)
	{
		super.setColorAndVisible(aLineColor, aVisible);
		super.setAnchor(p);
		this.og1 = anObject;
		this.og2 = anotherObject;
		this.og3 = someObject;
		if (og1.getDependents() == null)
			og1.setStyle(new Style());
		if (og2.getDependents() == null)
			og2.setStyle(new Style());
		if (og3.getDependents() == null)
			og3.setStyle(new Style());
		og1.getDependents().add(this);
		og2.getDependents().add(this);
		og3.getDependents().add(this);
		if (super.dependents == null)
			super.dependents = new Style();
		this.kind = 3;
		buildLabel(anObject.getLabel().getName(), anotherObject
				.getLabel().getName(), someObject.getLabel().getName());
		update();
		setId(anId);
	}

	public void initFrom(Color aLineColor, boolean aVisible, Point2 anObject,
			Point2 anotherObject, Point2 someObject, ScreenPoint p, int anId)
	{
		super.setColorAndVisible(aLineColor, aVisible);
		super.setAnchor(p);
		this.og1 = anObject;
		this.og2 = anotherObject;
		this.og3 = someObject;
		if (og1.getDependents() == null)
			og1.setStyle(new Style());
		if (og2.getDependents() == null)
			og2.setStyle(new Style());
		if (og3.getDependents() == null)
			og3.setStyle(new Style());
		og1.getDependents().add(this);
		og2.getDependents().add(this);
		og3.getDependents().add(this);
		if (super.dependents == null)
			super.dependents = new Style();
		// Here og3 is the vertex, so the label lists first, second, vertex in argument order.
		this.kind = 4;
		buildLabel(anObject.getLabel().getName(), anotherObject
				.getLabel().getName(), someObject.getLabel().getName());
		update();
		setId(anId);
	}

	public GeometricObject getFirst()
	{
		return og1;
	}

	public GeometricObject getSecond()
	{
		return og2;
	}

	public GeometricObject getThird()
	{
		return og3;
	}

	/**
	 * og3, the vertex of an angle or the circle of an arc, is checked too when there is one.
	 */
	public boolean isDefined()
	{
		if (og1.isDefined() && og2.isDefined() && (og3 == null || og3.isDefined()))
			return true;
		else
			return false;
	}

	public GeometricObject[] getPoints()
	{
		GeometricObject[] nop;
		// Kinds 3 and 4 return three objects, the other kinds two.
		if (kind == 3 || kind == 4)
			nop = new GeometricObject[3];
		else
			nop = new GeometricObject[2];

		nop[0] = og1;
		nop[1] = og2;

		if ((kind == 3) || (kind == 4))
			nop[2] = og3;

		return nop;
	}

	/**
	 * Kind 4 is stored in radians and returned in degrees, e.g. PI/2 gives 90; other kinds are
	 * returned as stored.
	 */
	public double measure()
	{
		// 360 / 2 / PI = angulo final // 2 * PI = total em radianos.
		if (kind == 4)
			return super.measure() * 360 / (2 * Math.PI);
		else
			return super.measure();
	}

	/** Retorna o valor do ângulo em radianos apos três pontos */
	private double angleAt(Point2 aStartPoint, Point2 anEndPoint,
			Point2 aCenterPoint)
	{
		double theta;

		double vx1, vy1, vx2, vy2;
		vx1 = aStartPoint.getX() - aCenterPoint.getX();
		vx2 = anEndPoint.getX() - aCenterPoint.getX();

		vy1 = aStartPoint.getY() - aCenterPoint.getY();
		vy2 = anEndPoint.getY() - aCenterPoint.getY();

		// This is the cosine of the angle between the two vectors from the vertex. acos yields an
		// unsigned angle in [0, PI], e.g. vectors (1,0) and (0,1) give PI/2. If either point
		// coincides with the vertex, the division is by zero and the result is NaN.
		theta = (vx1 * vx2 + vy1 * vy2)
				/ (Math.sqrt(vx1 * vx1 + vy1 * vy1) * Math.sqrt(vx2 * vx2 + vy2
						* vy2));
		theta = Math.acos(theta);// resultado em radianos

		return theta;
	}

	/** Retorna o valor do ângulo em Grau apos três pontos */
	private double angleAtDegrees(Point2 aStartPoint, Point2 anEndPoint,
			Point2 aCenterPoint)
	{
		return angleAt(aStartPoint, anEndPoint, aCenterPoint) * 360
				/ (2 * Math.PI);
	}

	/** Retorna o valor do angulo em radianos caso seja angulo formado por 3 pontos
	 * ou a medida dividida pelo raio do circulo caso seja: ponto ponto circulo*/
	public double getValue()
	{
		// For any kind other than 4, og3 is cast to Circle, and only kind 3 sets og3 to a circle.
		if (getKind() == 4)
			return angleAt((Point2) getFirstPoint(), (Point2) getSecondPoint(),
					(Point2) getThirdPoint());
		else
			return measure() / ((Circle) getThirdPoint()).getRadius();
	}

	/** Atualiza o estado da distância. */
	public void update()
	{
		// Nothing is recomputed while isReady() is true.
		if (isReady())
			return;

		switch (kind)
		{
			case 0:
				super.setValue(((Point2) og1).distanceTo(
					((Point2) og2)));
				break;
			case 1:
				super.setValue(((Line) og2).distanceTo(
					((Point2) og1)));
				break;
			case 2:
				super.setValue(((Circle) og2).distanceTo(
					((Point2) og1)));
				break;
			case 3:
				super.setValue(((Circle) og3).arcAngle(
					(Point2) og1, (Point2) og2));
				break;
			case 4:
				super.setValue(angleAt((Point2) og1, (Point2) og2,
					(Point2) og3));
				break;
		}
	}

	/** Retorna uma string explicativa com a fórmula e o valor. */
	public String describe(Board devtb)
	{
		String name1 = "";
		String name2 = "";
		String name3 = "";
		if (og1.getLabel() != null)
			name1 = og1.getLabel().getName();
		if (og2.getLabel() != null)
			name2 = og2.getLabel().getName();
		double val = 0.0;
		// Angles are shown in degrees and are not scaled; all other kinds are divided by the board
		// scale.
		if (kind == 4)
		{
			if (og3.getLabel() != null)
				name3 = og3.getLabel().getName();
			val = angleAtDegrees((Point2) og1, (Point2) og2, (Point2) og3);
		}
		else
			val = measure() / devtb.getScale();
		String valor = Double.toString(val);
		String dInt = "";
		String dDecimal = "";
		// The decimal part is cut to at most three digits, not rounded, e.g. 2.71828 gives
		// "2.718".
		StringTokenizer tkn = new StringTokenizer(valor, ".");
		if (tkn.hasMoreTokens()) dInt = tkn.nextToken();
		if (tkn.hasMoreTokens()) dDecimal = tkn.nextToken();
		if (dDecimal.length() > 3) dDecimal = dDecimal.substring(0, 3);
		if (kind == 3)
		{
			if (og3.getLabel() != null) name3 = og3.getLabel().getName();
			return new StringBuffer("med_arco(").append(name1).append(",")
					.append(name2).append(",").append(name3).append(") = ")
					.append(dInt).append(".").append(dDecimal).toString();
		}
		else if (kind == 4)
			return new StringBuffer("\u00e2ngulo(").append(name1).append(",")
					.append(name3).append(",").append(name2).append(") = ")
					.append(dInt).append(".").append(dDecimal).append("\u00b0")
					.toString();
		else
			return new StringBuffer("dist(").append(name1).append(",").append(
					name2).append(") = ").append(dInt).append(".").append(
					dDecimal).toString();
	}

	public int getKind()
	{
		return this.kind;
	}

	public GeometricObject getFirstPoint()
	{
		return this.og1;
	}

	public GeometricObject getThirdPoint()
	{
		return this.og3;
	}

	public GeometricObject getSecondPoint()
	{
		return this.og2;
	}

	public static void setCounter(int i)
	{
		counter = i;
	}

	public void assignIndex()
	{
		// Post-increment: the first call after setCounter(5) gives index 5 and leaves counter at
		// 6.
		index = counter++;
	}

	public int getIndex()
	{
		return index;
	}

}//fim da classe Distance
