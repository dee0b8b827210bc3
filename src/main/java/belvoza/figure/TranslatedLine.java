/*
 * Holds a copy of a base line shifted by the vector from baseStart to baseEnd, so moving the base
 * line or either vector point moves the copy. Registration is on those three objects, and the
 * copy's own points are derived. getStartPoint and getEndPoint recompute them from the base on
 * each call and store the result in the inherited fields, and update does the same before
 * cascading. Line methods that read those fields directly see the value from the latest such call.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.util.Style;

import java.awt.Color;

public class TranslatedLine extends Line {

    /**
     * Ends of the translation vector, applied as baseEnd minus baseStart.
     */
    protected Point2 baseStart, baseEnd;
    protected Line baseLine;

    public TranslatedLine(int id) {
        setId(id);
    }

    public TranslatedLine(Line s, Point2 A, Point2 B, String apelido, boolean oculto) {
        super();
        // Base points plus B minus A; a base (0,0)-(2,1) with A=(1,1) and B=(4,3) gives
        // (3,2)-(5,3).
        pontoA = new Point2(s.getStartPoint().getX() + (B.getX() - A.getX()), s.getStartPoint().getY() + (B.getY() - A.getY()));
        pontoB = new Point2(s.getEndPoint().getX() + (B.getX() - A.getX()), s.getEndPoint().getY() + (B.getY() - A.getY()));

        baseLine = s;
        baseStart = A;
        baseEnd = B;

        setColor(PointerState.getCurrentColor());
        setLabel(new QuotedName(apelido, this, oculto));
        baseLine.addDependent(this);
        baseStart.addDependent(this);
        baseEnd.addDependent(this);
    }

    public void setPropertiesAndPoints(Color color, boolean hidden, boolean isSelectable, Style style,
            Line base, Point2 a, Point2 b) {
        // Leaves pontoA and pontoB unset; the getters and update fill them from the base.
        super.initFrom(color, hidden, isSelectable, style);
        baseLine = base;
        baseStart = a;
        baseEnd = b;
    }

    public void update() {
        if (!this.isUpdated()) {
            // Waits only on the vector points' flags, not on the base line's.
            if (!baseStart.isUpdated()) {
                return;
            }
            if (!baseEnd.isUpdated()) {
                return;
            }

            double dx = baseEnd.getX() - baseStart.getX();
            double dy = baseEnd.getY() - baseStart.getY();

            this.setStartPoint(new Point2(baseLine.getStartPoint().getX() + dx, baseLine.getStartPoint().getY() + dy));
            this.setEndPoint(new Point2(baseLine.getEndPoint().getX() + dx, baseLine.getEndPoint().getY() + dy));

            Drawable d;

            this.setUpdated(true);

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

    public Point2 getStartPoint() {
        double dx = baseEnd.getX() - baseStart.getX();
        double dy = baseEnd.getY() - baseStart.getY();

        Point2 retornoA = new Point2(baseLine.getStartPoint().getX() + dx, baseLine.getStartPoint().getY() + dy);
        super.pontoA = retornoA;
        return retornoA;
    }

    public Point2 getEndPoint() {
        double dx = baseEnd.getX() - baseStart.getX();
        double dy = baseEnd.getY() - baseStart.getY();

        Point2 retornoB = new Point2(baseLine.getEndPoint().getX() + dx, baseLine.getEndPoint().getY() + dy);
        super.pontoB = retornoB;
        return retornoB;
    }

    public double getDeltaX() {
        // A shift keeps direction, so the delta is the base line's, read as its end point minus
        // its pontoA field.
        return getBaseLine().getEndPoint().getX() - getBaseLine().pontoA.getX();
    }

    public double getDeltaY() {
        return getBaseLine().getEndPoint().getY() - getBaseLine().pontoA.getY();
    }

    public Point2 getBaseStart() {
        return baseStart;
    }

    public Point2 getBaseEnd() {
        return baseEnd;
    }

    public Line getBaseLine() {
        return baseLine;
    }
}
