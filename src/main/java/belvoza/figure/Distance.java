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
	 * third is set only for kinds 3 and 4: for kind 3 it is the circle, for kind 4 the vertex of the
	 * angle.
	 */
	private GeometricObject first, second, third;

	// indica o tipo de distância (ponto ponto, ponto reta, etc)
	private int kind;

	/**
	 * Builds a caption such as "|A,B|" from the names "A" and "B".
	 */
	private void buildLabel(String aName1, String aName2)
	{
		super.caption = "|" + aName1 + ","
				+ aName2 + "|";
	}

	private void buildLabel(String aName1, String aName2, String aName3)
	{
		super.caption = "|" + aName1 + ","
				+ aName2 + "," + aName3 + "|";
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
		this.first = p1;
		this.second = p2;
		this.kind = 0;
		p1.getMeasures().add(this);
		p2.getMeasures().add(this);
		buildLabel(p1.getLabel().getName(), p2.getLabel().getName());
	}

	/** Calcula e armazena a distância entre um ponto e uma reta. */
	public Distance(Point2 aPoint, Line aLine)
	{
		super(aLine.distanceTo(aPoint));
		super.setAnchor(new ScreenPoint((int) aPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aPoint.getY()));

		this.first = aPoint;
		this.second = aLine;
		this.kind = 1;

		aPoint.getMeasures().add(this);
		aLine.getMeasures().add(this);

		buildLabel(aPoint.getLabel().getName(), aLine.getLabel().getName());
	}

	/** Calcula e armazena a distância entre um ponto e um círculo. */
	public Distance(Point2 aPoint, Circle aCircle)
	{
		super(aCircle.distanceTo(aPoint));
		super.setAnchor(new ScreenPoint((int) aPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aPoint.getY()));

		this.first = aPoint;
		this.second = aCircle;
		this.kind = 2;

		aPoint.getMeasures().add(this);
		aCircle.getMeasures().add(this);
		buildLabel(aPoint.getLabel().getName(), aCircle.getLabel().getName());
	}

	/** Calcula e armazena o angulo de dois pontos em um círculo. */
	public Distance(Point2 aFirstPoint, Point2 aSecondPoint, Circle aCircle)
	{
		// Kind 3: the value is the circle's arcLength between the two points, and the label names
		// only the first point and the circle.
		super(aCircle.arcLength(aFirstPoint, aSecondPoint));
		super.setAnchor(new ScreenPoint((int) aFirstPoint.getX()
				+ PointerState.getLabelOffset(), (int) -aFirstPoint.getY()));
		this.first = aFirstPoint;
		this.second = aSecondPoint;
		this.third = aCircle;
		this.kind = 3;
		aFirstPoint.getMeasures().add(this);
		aSecondPoint.getMeasures().add(this);
		aCircle.getMeasures().add(this);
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
		// angle at third.
		this.first = aFirstPoint;
		this.second = aFinalPoint;
		this.third = aCenterPoint; // Ponto central do angulo
		this.kind = 4;
		aFirstPoint.getMeasures().add(this);
		aFinalPoint.getMeasures().add(this);
		aCenterPoint.getMeasures().add(this);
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
		this.first = p1;
		this.second = p2;
		this.third = aCircle;
		this.kind = 3;
		p1.getMeasures().add(this);
		p2.getMeasures().add(this);
		aCircle.getMeasures().add(this);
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
			System.out.println(tag +
					" Erro, dist\u00e2ncia entre quais objetos?");
			System.out.println("og1=" + o1 +
					" og2=" + o2);
			return -1;
		}
	}

	public void initFrom(Color aLineColor, boolean aHidden, GeometricObject o1,
			GeometricObject o2, ScreenPoint p, int anId)
	{
		super.setColorAndHidden(aLineColor, aHidden);
		super.setAnchor(p);
		// update() takes the point first, as the constructors store it.
		this.first = o1 instanceof Point2 ? o1 : o2;
		this.second = o1 instanceof Point2 ? o2 : o1;

		// A null dependents list is met by installing a fresh Style, because the add below expects
		// a list to exist.
		if (o1.getMeasures() == null)
			o1.setMeasures(new Style());
		if (o2.getMeasures() == null)
			o2.setMeasures(new Style());
		o1.getMeasures().add(this);
		o2.getMeasures().add(this);
		if (super.dependents == null)
			super.dependents = new Style();
		// kind must be known before update() below picks the formula; setId is applied last.
		this.kind = distanceKind(o1, o2);
		buildLabel(o1.getLabel().getName(), o2.getLabel().getName());
		update();
		setId(anId);
	}

	public void initFrom(Color aLineColor, boolean aHidden, Point2 anObject,
			Point2 anotherObject, Circle someObject, ScreenPoint p, int anId)
	{
		super.setColorAndHidden(aLineColor, aHidden);
		super.setAnchor(p);
		this.first = anObject;
		this.second = anotherObject;
		this.third = someObject;
		if (first.getMeasures() == null)
			first.setMeasures(new Style());
		if (second.getMeasures() == null)
			second.setMeasures(new Style());
		if (third.getMeasures() == null)
			third.setMeasures(new Style());
		first.getMeasures().add(this);
		second.getMeasures().add(this);
		third.getMeasures().add(this);
		if (super.dependents == null)
			super.dependents = new Style();
		this.kind = 3;
		buildLabel(anObject.getLabel().getName(), anotherObject
				.getLabel().getName(), someObject.getLabel().getName());
		update();
		setId(anId);
	}

	public void initFrom(Color aLineColor, boolean aHidden, Point2 anObject,
			Point2 anotherObject, Point2 someObject, ScreenPoint p, int anId)
	{
		super.setColorAndHidden(aLineColor, aHidden);
		super.setAnchor(p);
		this.first = anObject;
		this.second = anotherObject;
		this.third = someObject;
		if (first.getMeasures() == null)
			first.setMeasures(new Style());
		if (second.getMeasures() == null)
			second.setMeasures(new Style());
		if (third.getMeasures() == null)
			third.setMeasures(new Style());
		first.getMeasures().add(this);
		second.getMeasures().add(this);
		third.getMeasures().add(this);
		if (super.dependents == null)
			super.dependents = new Style();
		// Here third is the vertex, so the label lists first, second, vertex in argument order.
		this.kind = 4;
		buildLabel(anObject.getLabel().getName(), anotherObject
				.getLabel().getName(), someObject.getLabel().getName());
		update();
		setId(anId);
	}

	public GeometricObject getFirst()
	{
		return first;
	}

	public GeometricObject getSecond()
	{
		return second;
	}

	public GeometricObject getThird()
	{
		return third;
	}

	/**
	 * third, the vertex of an angle or the circle of an arc, is checked too when there is one.
	 */
	public boolean isDefined()
	{
		if (first.isDefined() && second.isDefined() && (third == null || third.isDefined()))
			return true;
		else
			return false;
	}

	public GeometricObject[] getPoints()
	{
		GeometricObject[] objects;
		// Kinds 3 and 4 return three objects, the other kinds two.
		if (kind == 3 || kind == 4)
			objects = new GeometricObject[3];
		else
			objects = new GeometricObject[2];

		objects[0] = first;
		objects[1] = second;

		if ((kind == 3) || (kind == 4))
			objects[2] = third;

		return objects;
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
		// For any kind other than 4, third is cast to Circle, and only kind 3 sets third to a circle.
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
				super.setValue(((Point2) first).distanceTo(
					((Point2) second)));
				break;
			case 1:
				super.setValue(((Line) second).distanceTo(
					((Point2) first)));
				break;
			case 2:
				super.setValue(((Circle) second).distanceTo(
					((Point2) first)));
				break;
			case 3:
				super.setValue(((Circle) third).arcLength(
					(Point2) first, (Point2) second));
				break;
			case 4:
				super.setValue(angleAt((Point2) first, (Point2) second,
					(Point2) third));
				break;
		}
	}

	/** Retorna uma string explicativa com a fórmula e o valor. */
	public String describe(Board board)
	{
		String name1 = "";
		String name2 = "";
		String name3 = "";
		if (first.getLabel() != null)
			name1 = first.getLabel().getName();
		if (second.getLabel() != null)
			name2 = second.getLabel().getName();
		double val = 0.0;
		// Angles are shown in degrees and are not scaled; all other kinds are divided by the board
		// scale.
		if (kind == 4)
		{
			if (third.getLabel() != null)
				name3 = third.getLabel().getName();
			val = angleAtDegrees((Point2) first, (Point2) second, (Point2) third);
		}
		else
			val = measure() / board.getScale();
		String valor = Double.toString(val);
		String dInt = "";
		String dDecimal = "";
		// The decimal part is cut to at most three digits, not rounded, e.g. 2.71828 gives
		// "2.718".
		StringTokenizer tokenizer = new StringTokenizer(valor, ".");
		if (tokenizer.hasMoreTokens()) dInt = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens()) dDecimal = tokenizer.nextToken();
		if (dDecimal.length() > 3) dDecimal = dDecimal.substring(0, 3);
		if (kind == 3)
		{
			if (third.getLabel() != null) name3 = third.getLabel().getName();
			return "med_arco(" + name1 + ","
					+ name2 + "," + name3 + ") = "
					+ dInt + "." + dDecimal;
		}
		else if (kind == 4)
			return "\u00e2ngulo(" + name1 + ","
					+ name3 + "," + name2 + ") = "
					+ dInt + "." + dDecimal + "\u00b0";
		else
			return "dist(" + name1 + "," +
					name2 + ") = " + dInt + "." +
					dDecimal;
	}

	public int getKind()
	{
		return this.kind;
	}

	public GeometricObject getFirstPoint()
	{
		return this.first;
	}

	public GeometricObject getThirdPoint()
	{
		return this.third;
	}

	public GeometricObject getSecondPoint()
	{
		return this.second;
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
