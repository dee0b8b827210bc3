package belvoza.figure;

import belvoza.dialog.PointerState;

/**
 * Circunferência de centro dado cujo raio é o comprimento de um segmento.
 */
public class RadiusCircle extends Circle {

    private Segment radiusSegment;

    public RadiusCircle() {
    }

    public RadiusCircle(Point2 c, Segment raio) {
        center = c;
        radiusSegment = raio;
        setDefaultStyle(PointerState.getDefaultCircleStyle());
        center.addDependent(this);
        // The circle registers on the segment itself, not on its endpoints; the radius is read
        // from the segment when needed.
        radiusSegment.addDependent(this);
    }

    public RadiusCircle(Point2 c, Segment raio, String nome, boolean oculto) {
        center = c;
        radiusSegment = raio;
        setDefaultStyle(PointerState.getDefaultCircleStyle());
        setLabel(new QuotedName(nome, this, oculto));
        center.addDependent(this);
        radiusSegment.addDependent(this);
    }

    public Segment getRadiusSegment() {
        return radiusSegment;
    }

    public void setRadiusSegment(Segment s) {
        radiusSegment = s;
    }

    /**
     * The length of the radius segment.
     */
    public double getRadius() {
        // The radius is not stored, so it always matches the segment's current length.
        return radiusSegment.getStartPoint().distanceTo(radiusSegment.getEndPoint());
    }

    /**
     * No point of the construction lies on this circle, so a new one is made on each call: the
     * point of the circle to the right of the centre.
     */
    public Point2 getRadiusPoint() {
        Point2 c = getCenter();
        // For example, centre (2,3) and radius 4 give (6,3).
        return new Point2(c.getX() + getRadius(), c.getY());
    }

    /**
     * Waits until the centre and the radius segment are updated, then passes the change on.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        // Both inputs must be up to date before the radius and centre are read.
        if (!center.isUpdated() || !radiusSegment.isUpdated()) {
            return;
        }
        setUpdated(true);
        propagate();
    }
}
