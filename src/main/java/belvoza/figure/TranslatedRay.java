/*
 * Holds a copy of a base ray shifted by the vector between the points returned by getBaseStart and
 * getBaseEnd, following the same scheme as TranslatedLine but on Ray, so isOnRay and the
 * intersection filters apply. Its own pontoA and pontoB fields hide the inherited ones and hold
 * the vector ends, while the inherited fields hold the shifted ray that Ray's methods read.
 * getStartPoint, getEndPoint and update rebuild the inherited fields from the base ray. pointAt
 * does not pull points back to the start as Ray's does.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

public class TranslatedRay extends Ray {

    /**
     * These hide Line's fields: in this class the names mean the vector ends, while super.pontoA
     * and the inherited setters reach the shifted ray's points.
     */
    protected Point2 pontoA, pontoB;
    protected Ray baseLine;

    public TranslatedRay(int id) {
        setId(id);
    }

    public TranslatedRay(Ray s, Point2 A, Point2 B, String apelido, boolean oculto) {
        // Ray's two-point constructor stores the shifted points in the inherited fields and
        // registers this ray on those new points; the lines below set the color again and also
        // register on the base ray and the vector ends.
        super(
                new Point2(s.getStartPoint().getX() + (B.getX() - A.getX()), s.getStartPoint().getY() + (B.getY() - A.getY())),
                new Point2(s.getEndPoint().getX() + (B.getX() - A.getX()), s.getEndPoint().getY() + (B.getY() - A.getY())));

        baseLine = s;
        pontoA = A;
        pontoB = B;

        setColor(PointerState.getCurrentColor());
        setLabel(new QuotedName(apelido, this, oculto));
        baseLine.addDependent(this);
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    /**
     * Age como resultado da modificação de um dos pontos que a definem, sendo
     * assim necessário atualizar os objetos que dependem dela.
     *
     * @see belvoza.figure.Drawable#update()
     */
    public void update() {
        if (!this.isUpdated()) {
            if (!pontoA.isUpdated()) {
                return;
            }
            if (!pontoB.isUpdated()) {
                return;
            }
            double dx = pontoB.getX() - pontoA.getX();
            double dy = pontoB.getY() - pontoA.getY();

            // setStartPoint and setEndPoint are Line's, so these write the inherited fields, not
            // the vector ends.
            setStartPoint(
                    new Point2(baseLine.getStartPoint().getX() + dx, baseLine.getStartPoint().getY() + dy));
            setEndPoint(
                    new Point2(baseLine.getEndPoint().getX() + dx, baseLine.getEndPoint().getY() + dy));

            GeometricObject d = (GeometricObject) getSubscribers().first();
            // Set before the first subscriber update, as in Ray.
            super.setUpdated(true);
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

    public void setPropertiesAndPoints(Color color, boolean hidden, boolean isSelectable, Style style,
            Point2 a, Point2 b, Ray base) {
        // The inherited points stay as they were; getStartPoint and getEndPoint rebuild them from
        // the base.
        super.initFrom(color, hidden, isSelectable, style);
        baseLine = base;
        pontoA = a;
        pontoB = b;
    }

    public Point2 getStartPoint() {
        double dx = pontoB.getX() - pontoA.getX();
        double dy = pontoB.getY() - pontoA.getY();

        Point2 retornoA = new Point2(baseLine.getStartPoint().getX() + dx, baseLine.getStartPoint().getY() + dy);
        super.pontoA = retornoA;
        return retornoA;
    }

    public Point2 getEndPoint() {
        double dx = pontoB.getX() - pontoA.getX();
        double dy = pontoB.getY() - pontoA.getY();

        Point2 retornoB = new Point2(baseLine.getEndPoint().getX() + dx, baseLine.getEndPoint().getY() + dy);
        super.pontoB = retornoB;
        return retornoB;
    }

    /**
     * A translation keeps direction, so the base ray's delta is also this ray's delta.
     */
    public double getDeltaX() {
        return baseLine.getDeltaX();
    }

    public double getDeltaY() {
        return baseLine.getDeltaY();
    }

    /**
     * With a start at (3,2) and base delta (2,1), t=-1 gives (1,1), behind the start, which
     * Ray.pointAt would replace with the start.
     */
    public Point2 pointAt(double t) {
        double newX = this.getStartPoint().getX() + t * (this.getDeltaX());
        double newY = this.getStartPoint().getY() + t * (this.getDeltaY());
        return new Point2(newX, newY);
    }

    public Point2 getBaseStart() {
        return pontoA;
    }

    public Point2 getBaseEnd() {
        return pontoB;
    }

    public Ray getBaseLine() {
        return baseLine;
    }
}
