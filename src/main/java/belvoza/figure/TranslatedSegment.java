package belvoza.figure;

import belvoza.dialog.PointerState;

/**
 * A copy of a segment shifted by the vector from vectorStart to vectorEnd. Line's pontoA and
 * pontoB hold the shifted points.
 */
public class TranslatedSegment extends Segment {

    protected Point2 vectorStart, vectorEnd;
    protected Segment original;

    /**
     * A and B are the vector's start and end, so the segment moves by B minus A.
     */
    public TranslatedSegment(Segment s, Point2 A, Point2 B, String apelido, boolean oculto) {
        // The fields must be set before the getters run, since the shifted points are computed
        // from them.
        original = s;
        vectorStart = A;
        vectorEnd = B;
        // The getters compute the shifted points and store them in pontoA and pontoB.
        getStartPoint();
        getEndPoint();

        setColor(PointerState.getCurrentColor());
        setLabel(new QuotedName(apelido, this, oculto));
        // Depends on the segment and both vector points, so moving any of them reaches update().
        original.addDependent(this);
        vectorStart.addDependent(this);
        vectorEnd.addDependent(this);
    }

    public void update() {
        // An already updated segment stops here, and one with any source not yet updated waits.
        if (!this.isUpdated()) {
            if (!original.isUpdated() || !vectorStart.isUpdated() || !vectorEnd.isUpdated()) {
                return;
            }
            // The getters store the shifted points in pontoA and pontoB for inherited methods.
            getStartPoint();
            getEndPoint();

            this.setUpdated(true);
            propagate();
        }
    }

    /**
     * Recomputed on every call and cached in Line's field, so inherited methods that read pontoA
     * see the current position.
     */
    public Point2 getStartPoint() {
        // With a vector from (0,0) to (3,1) and the original starting at (1,2), the new start is
        // (4,3).
        double dx = vectorEnd.getX() - vectorStart.getX();
        double dy = vectorEnd.getY() - vectorStart.getY();

        Point2 retornoA = new Point2(original.getStartPoint().getX() + dx, original.getStartPoint().getY() + dy);
        super.pontoA = retornoA;
        return retornoA;
    }

    public Point2 getEndPoint() {
        double dx = vectorEnd.getX() - vectorStart.getX();
        double dy = vectorEnd.getY() - vectorStart.getY();

        Point2 retornoB = new Point2(original.getEndPoint().getX() + dx, original.getEndPoint().getY() + dy);
        super.pontoB = retornoB;
        return retornoB;
    }

    /**
     * A translation keeps direction, so the original's delta is also this segment's delta.
     */
    public double getDeltaX() {
        // The delta comes straight from the original's endpoints, without building shifted points.
        return original.getEndPoint().getX() - original.getStartPoint().getX();
    }

    public double getDeltaY() {
        return original.getEndPoint().getY() - original.getStartPoint().getY();
    }

    public Segment getOriginal() {
        return original;
    }

    public Point2 getVectorStart() {
        return vectorStart;
    }

    public Point2 getVectorEnd() {
        return vectorEnd;
    }
}
