/*
 * Models a straight line through two Point2 references and places it in a dependency graph. The
 * point-taking constructors and setPoints register the line as a dependent of both points. update
 * waits until both points report updated, then marks itself and cascades to subscribers, measures
 * and label. Geometry is computed from the current point coordinates on each call, mostly through
 * the slope and intercept pair from getLineCoefficients, which intersectLine combines and
 * subclasses override. Projection, distance and perpendicular helpers build temporary Line and
 * Point2 objects, and a new Line registers itself on the points it is given.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

public class Line extends GeometricObject {

    /**
     * The two defining points, read directly by subclasses; setStartPoint, assignPoints,
     * replaceStartPoint and setPropertiesAndPoints swap them without registering this line as a
     * dependent, which only the point-taking constructors and setPoints do.
     */
    protected Point2 pontoA, pontoB;

    public Line(Point2 a, Point2 b) {
        pontoA = a;
        pontoB = b;
        setColor(PointerState.getCurrentColor());
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    public Line(Point2 a, Point2 b, String nome, boolean oculto) {
        pontoA = a;
        pontoB = b;
        setColor(PointerState.getCurrentColor());
        setLabel(new QuotedName(nome, this, oculto));
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    public Line(Point2 a, Point2 b, Color cor, String nome) {
        pontoA = a;
        pontoB = b;
        setColor(cor);
        setLabel(new QuotedName(nome, this, false));
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    /**
     * Leaves both points null, so they must be supplied, for example through
     * setPropertiesAndPoints, before methods that dereference them, such as update or
     * getLineCoefficients, are called.
     */
    public Line(int id) {
        setId(id);
    }

    public void setPoints(Point2 A, Point2 B) {
        pontoA = A;
        pontoB = B;
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    public void setPropertiesAndPoints(Color color, boolean hidden, boolean isSelectable, Style style,
            Point2 a, Point2 b) {
        // Shared properties come from initFrom; the points are stored without registering this
        // line on them.
        super.initFrom(color, hidden, isSelectable, style);
        pontoA = a;
        pontoB = b;
    }

    public void assignPoints(Point2 a, Point2 b) {
        pontoA = a;
        pontoB = b;
    }

    public Line() {
    }

    public Point2 getStartPoint() {
        return pontoA;
    }

    public Point2 getEndPoint() {
        return pontoB;
    }

    public void setStartPoint(Point2 A) {
        pontoA = A;
    }

    public void setEndPoint(Point2 B) {
        pontoB = B;
    }

    /**
     * Age como resultado da modificação de um dos pontos que a definem, sendo
     * assim necessário atualizar os objetos que dependem dela.
     *
     * @see belvoza.figure.Drawable#update()
     */
    public void update() {
        // If either point has not been updated yet, the method returns without marking, so a later
        // call can still run the whole cascade.
        if (!this.isUpdated()) {
            if (!pontoA.isUpdated()) {
                return;
            }
            if (!pontoB.isUpdated()) {
                return;
            }
            // Marked before notifying, so a subscriber that calls back into this line finds it
            // updated and does not start the cascade again.
            setUpdated(true);

            Drawable d;

            // first and next walk the collection until null, and each entry is cast to
            // GeometricObject, so the collection must hold only those; measures must likewise be
            // NumberValue.
            d = (GeometricObject) getSubscribers().first();
            while (d != null) {
                d.update();
                d = (GeometricObject) getSubscribers().next();
            }
            NumberValue measure = (NumberValue) getMeasures().first();
            while (measure != null) {
                measure.update();
                measure = (NumberValue) getMeasures().next();
            }

            QuotedName label = getLabel();
            if (label != null) {
                label.update();
            }
        }
    }

    // Retorna o coeficiente angular e o linear da reta na forma y = ax + b:
    // a em [0] e b em [1]. Se a reta é vertical (x = c), retorna null.
    public double[] getLineCoefficients() {
        double slope, b;
        double[] coefficients = new double[2];

        // Example: A=(0,1), B=(2,5) gives slope 2 and b=1.
        double dx = pontoA.getX() - pontoB.getX();
        double dy = pontoA.getY() - pontoB.getY();

        if (Math.abs(dx) <= 0.0000000001) { // tolerância para considerar a reta vertical
            return null;
        }

        // The slope uses A minus B, which gives the same ratio as B minus A, and the intercept
        // follows from substituting A.
        slope = dy / dx;
        b = -slope * pontoA.getX() + pontoA.getY();
        coefficients[0] = slope;
        coefficients[1] = b;

        return coefficients;
    }

    public Point2 intersectLine(Line s) {
        double x, y;
        double[] A, B;

        A = this.getLineCoefficients();
        B = s.getLineCoefficients();

        // Two vertical lines are parallel or coincident, so there is no single crossing.
        if (A == null && B == null) {
            return null;
        }

        // Only this line is vertical: x is its constant x and y comes from the other line's
        // equation, so x=3 with y=2x+1 gives (3,7).
        if (A == null) {
            return new Point2(pontoA.getX(), B[0] * pontoA.getX() + B[1]);
        }

        // Mirror case: the other line is vertical, so its start x is used in this line's equation.
        if (B == null) {
            return new Point2(s.getStartPoint().getX(), A[0] * s.getStartPoint().getX() + A[1]);
        }

        // Retas paralelas não se intersectam
        if (A[0] == B[0]) {
            return null;
        }

        // Retas quase paralelas: usa um ponto distante aproximado
        if (Math.abs(A[0] - B[0]) < 0.01) {
            double factor = A[0] - B[0];
            boolean subir = false;
            if (factor < 0) {
                subir = true;
            }
            // offset is the mean of both start y values; x is this start's x plus 10000, negated
            // when offset is not below that start's y, and y is this line's value at x shifted by
            // offset.
            double offset = (s.getStartPoint().getY() + this.getStartPoint().getY()) / 2;
            if (subir) {
                if (offset < this.pontoA.getY()) {
                    x = this.pontoA.getX() + 10000.0;
                    y = A[0] * x + A[1] + offset;
                } else {
                    x = -(this.pontoA.getX() + 10000.0);
                    y = A[0] * x + A[1] - offset;
                }
            } else {
                if (offset < this.pontoA.getY()) {
                    x = this.pontoA.getX() + 10000.0;
                    y = A[0] * x + A[1] + offset;
                } else {
                    x = -(this.pontoA.getX() + 10000.0);
                    y = A[0] * x + A[1] - offset;
                }
            }
        }
        else {
            // Solves a1x+b1 = a2x+b2; for y=2x+1 and y=-x+4, x=(4-1)/(2+1)=1 and y=3.
            x = (B[1] - A[1]) / (A[0] - B[0]);
            y = A[0] * x + A[1];
        }
        return new Point2(x, y);

    }

    public Point2 intersectRay(Ray s) {
        // The ray computes the crossing against this line; the point is kept only if the ray's own
        // test accepts it.
        Point2 p = s.intersectLine(this);
        if (p == null) {
            return null;
        }

        if (s.isOnRay(p)) {
            return p;
        }
        return null;
    }

    public Point2 intersectSegment(Segment s) {
        // This line is unbounded, so only the segment's range test can reject the full-line
        // crossing.
        Point2 p = intersectLine(s);
        if (p != null) {
            if (s.isOnSegment(p)) {
                return p;
            }
        }
        return null;
    }

    public Point2[] intersectShape(Circle circle) {
        // The circle does the line-circle computation; Ray and Segment then filter the pair it
        // returns.
        return circle.intersect(this);
    }

    public double getDeltaX() {
        double retorno = 0;
        if (pontoA != null && pontoB != null) {
            // Direction is end minus start; a missing point gives 0 instead of failing.
            retorno = pontoB.getX() - pontoA.getX();
        }
        return retorno;
    }

    public double getDeltaY() {
        double retorno = 0;
        if (pontoA != null && pontoB != null) {
            retorno = pontoB.getY() - pontoA.getY();
        }
        return retorno;
    }

    public double parameterAt(int Sx, int Sy) {
        // Screen y grows downward, so it is negated: screen (10, 20) becomes point (10, -20).
        return this.parameterOf(new Point2(Sx, -Sy));
    }

    /**
     * Projects P onto the line and returns t with the start at 0 and the end at 1; for A=(0,0),
     * B=(4,0) and P=(1,3), the foot is (1,0) and t=0.25.
     */
    public double parameterOf(Point2 P) {
        double deltaX = getDeltaX();
        // A copy: the perpendicular registers on the point it is given.
        Point2 interseccao = this.intersectLine(this.perpendicularThrough(new Point2(P.getX(), P.getY())));
        double retorno = 0;
        if (deltaX != 0) {
            retorno = (interseccao.getX() - this.getStartPoint().getX()) / deltaX;
        } else {
            // Only this vertical branch catches a NullPointerException, such as one from a null
            // foot, and answers 0.5.
            try {
                double deltaY = getDeltaY();
                retorno = (interseccao.getY() - this.getStartPoint().getY()) / deltaY;
            } catch (NullPointerException e) {
                retorno = 0.5;
            }
        }
        return retorno;
    }

    public double distanceTo(Point2 p) {
        double a, b, c, x, y, resposta = 0;
        double deltaX = getDeltaX();
        double deltaY = getDeltaY();

        // Returns 0 when p or either defining point is null.
        if (p != null) {
            if (pontoA != null && pontoB != null) {
                x = p.getX();
                y = p.getY();

                // For a vertical line, the distance is the horizontal gap to its x.
                if (deltaX == 0) {
                    resposta = p.distanceTo(new Point2(pontoA.getX(), y));
                } else {
                    // Uses the form ax - y + c = 0 with a as the slope; for A=(0,0), B=(1,1) and
                    // p=(1,0), a=1, c=0, and the distance is 1/sqrt(2), about 0.707.
                    a = deltaY / deltaX;
                    b = -1;
                    c = -deltaY / deltaX * pontoA.getX() + pontoA.getY();

                    resposta = Math.abs(a * x + b * y + c)
                            / Math.sqrt(a * a + b * b);
                }
            }
        }
        return resposta;
    }

    public Line perpendicularThrough(Point2 P) {
        double deltaX = getDeltaX();
        double deltaY = getDeltaY();

        // A horizontal line gets a vertical perpendicular through P and the point one unit above;
        // a vertical line gets a horizontal one through P and the point one unit to the right.
        if (deltaY == 0) {
            Point2 p1 = new Point2(P.getX(), P.getY() + 1);
            return new Line(P, p1);
        }
        if (deltaX == 0) {
            Point2 p1 = new Point2(P.getX() + 1, P.getY());
            return new Line(P, p1);
        }

        double a, b, c, y, x;

        // Negative reciprocal slope; for direction (1,1) and P=(0,0), a=-1, b=0, and the second
        // point is (1,-1).
        a = -deltaX / deltaY;
        b = P.getY() - a * P.getX();
        // Segundo ponto: avança uma unidade na coordenada x
        x = P.getX() + 1;
        y = a * x + b;
        x = (y - b) / a;
        Point2 pA, pB;
        pA = P;
        pB = new Point2(x, y);
        // The new Line takes the current pointer color and registers itself on P and on the new
        // point.
        return new Line(pA, pB);
    }

    /**
     * t=0 gives the start and t=1 the end; other values extend past them along the line.
     */
    public Point2 pointAt(double t) {
        double newX = this.getStartPoint().getX() + t * (this.getDeltaX());
        double newY = this.getStartPoint().getY() + t * (this.getDeltaY());
        return new Point2(newX, newY);
    }

    public boolean isIncreasing() {
        boolean retorno = false;
        double produto;
        produto = this.getDeltaX() * this.getDeltaY();
        // A positive product means both deltas share a sign; horizontal or vertical lines give 0
        // and so return false.
        if (produto > 0) {
            retorno = true;
        }
        return retorno;
    }

    /**
     * Replaces the point without any dependency registration, unlike setPoints.
     */
    public void replaceStartPoint(Point2 copy) {
        this.pontoA = copy;
    }

    public void replaceEndPoint(Point2 copy) {
        this.pontoB = copy;
    }
}
