package belvoza.figure;

/**
 * Ponto de interseção de dois objetos (retas, semirretas, segmentos e circunferências). Quando
 * há dois pontos de encontro, which (1 ou 2) diz qual deles é este.
 */
public class IntersectionPoint extends Point2 {

    private GeometricObject first, second;
    private int which;

    // False while the two objects do not meet; the point then keeps its last position.
    private boolean defined = true;

    public IntersectionPoint(GeometricObject g1, GeometricObject g2, int which) {
        first = g1;
        second = g2;
        this.which = which;
        // The position is computed before registering, so the point starts with defined set
        // correctly.
        measure();
        first.addDependent(this);
        second.addDependent(this);
    }

    public GeometricObject getFirst() {
        return first;
    }

    public GeometricObject getSecond() {
        return second;
    }

    /**
     * Which of the meeting points this is: 1 or 2.
     */
    public int getWhich() {
        return which;
    }

    /**
     * Chooses the other meeting point (or the same one) and moves there.
     */
    public void setWhich(int w) {
        which = w;
        // Only the position changes here; dependents see it at the next update.
        measure();
    }

    public boolean isDefined() {
        return defined;
    }

    /**
     * Recomputes the position from the two objects, without passing it on.
     */
    public void measure() {
        Point2 p = meetingPoint();
        if (p == null) {
            defined = false;
            // x and y are left as they were, so the point stays at its last position while
            // undefined.
            return;
        }
        x = p.getX();
        y = p.getY();
        defined = true;
    }

    /**
     * Waits until both objects are updated, then recomputes and passes the change on.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        // Returns until both objects are updated; the one updated last calls this again.
        if (!first.isUpdated() || !second.isUpdated()) {
            return;
        }
        measure();
        setUpdated(true);
        propagate();
    }

    private Point2 meetingPoint() {
        if (first instanceof Line && second instanceof Line) {
            // Each line kind limits the result to its own extent; the argument's extent is
            // checked by the method chosen for it.
            Line l1 = (Line) first;
            if (second instanceof Segment) {
                return l1.intersectSegment((Segment) second);
            }
            if (second instanceof Ray) {
                return l1.intersectRay((Ray) second);
            }
            return l1.intersectLine((Line) second);
        }

        Point2[] points = null;
        if (first instanceof Line && second instanceof Circle) {
            // Either order of line and circle uses the line's intersectShape, so 1 and 2 keep the
            // same meaning whichever was chosen first.
            points = ((Line) first).intersectShape((Circle) second);
        } else if (first instanceof Circle && second instanceof Line) {
            points = ((Line) second).intersectShape((Circle) first);
        } else if (first instanceof Circle && second instanceof Circle) {
            // Here 1 is the point left of the line from the first centre to the second, and 2 the
            // point on the right.
            points = ((Circle) first).intersect((Circle) second);
        }
        // An unsupported pair of objects, objects that do not meet, or which outside
        // 1..points.length all make the point undefined.
        if (points == null || which < 1 || which > points.length) {
            return null;
        }
        return points[which - 1];
    }
}
