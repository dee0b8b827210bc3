/*
 * Builds the line through a given point perpendicular to a base line, with its direction taken on
 * each call from the base line's deltas turned a quarter turn, so it follows the base line as it
 * moves. It registers on the point and on the base line, never on the computed second point, and
 * getEndPoint builds a fresh second point every time.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

public class Perpendicular extends Parallel {
    public Perpendicular(Point2 p1, Line line){
        pontoA = p1;
        // The second point is p1 plus the base direction turned counterclockwise; base deltas
        // (3,1) give p1 plus (-1,3), whose dot product with (3,1) is zero.
        pontoB = new Point2(p1.getX() - line.getDeltaY(), p1.getY() + line.getDeltaX());
        baseLine = line;

        setColor(PointerState.getCurrentColor());
        pontoA.addDependent(this);
        baseLine.addDependent(this);
    }

    public Perpendicular(Point2 p1, Line line, String apelido, boolean oculto){
        pontoA = p1;
        pontoB = new Point2(p1.getX() - line.getDeltaY(), p1.getY() + line.getDeltaX());
        baseLine = line;

        setColor(PointerState.getCurrentColor());
        pontoA.addDependent(this);
        baseLine.addDependent(this);

        setLabel(new QuotedName(apelido, this, oculto));

    }

    public Perpendicular(int id) {
        setId(id);
    }

    public Point2 getEndPoint() {
        // With missing data, the label name, if any, is logged and null is returned instead of a
        // point.
        if (pontoA == null || pontoB == null || baseLine == null) {
            String information = "";
            if (this.getLabel() != null) {
                information = this.getLabel().getName();
            }
            System.out.println("Reta perpendicular " + information + ", erro no A ou no B ");
            return null;
        }

        return new Point2(pontoA.getX() - baseLine.getDeltaY(), pontoA.getY() + baseLine.getDeltaX());
    }

    public double getDeltaX() {
        double deltaX = 0;
        if (baseLine == null) {
            String information = "";
            if (this.getLabel() != null) {
                information = this.getLabel().getName();
            }
            System.out.println("Reta perpendicular " + information + ", erro no delta x");
            return deltaX;
        }
        // Rotated base delta; with no base line, both deltas fall back to 0 after a log line.
        deltaX = -baseLine.getDeltaY();
        return deltaX;
    }

    public double getDeltaY() {
        double deltaY = 0;
        if (baseLine == null) {
            String information = "";
            if (this.getLabel() != null) {
                information = this.getLabel().getName();
            }
            System.out.println("Reta perpendicular " + information + ", erro no delta y");
            return deltaY;
        }
        deltaY = baseLine.getDeltaX();
        return deltaY;
    }

    public void setPropertiesAndPoints(Color color, boolean hidden, boolean isSelectable, Style style, Point2 p1, Line line) {
        super.initFrom(color, hidden, isSelectable, style);
        baseLine = line;
        pontoA = p1;
        // line must be non-null because it is dereferenced; p1 is stored without registering this
        // line on it.
        pontoB = new Point2(p1.getX() - line.getDeltaY(), p1.getY() + line.getDeltaX());

    }

    public Point2[] intersectShape(Circle circle) {
        return super.intersectShape(circle);
    }
}
