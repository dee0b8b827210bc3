package belvoza.figure;

import belvoza.dialog.PointerState;

/**
 * Circunferência de centro center passando por radiusPoint.
 */
public class Circle extends GeometricObject {

    /**
     * The radius is never stored: getRadius measures it from these two points each time, so moving
     * either point resizes the circle.
     */
    protected Point2 center, radiusPoint;

    public Circle() {
    }

    public Circle(Point2 c, Point2 r) {
        center = c;
        radiusPoint = r;
        setDefaultStyle(PointerState.getDefaultCircleStyle());
        // Registering with both points lets their propagate() reach update() here whenever either
        // one moves.
        center.addDependent(this);
        radiusPoint.addDependent(this);
    }

    public Circle(Point2 c, Point2 r, String nome, boolean oculto) {
        center = c;
        radiusPoint = r;
        setDefaultStyle(PointerState.getDefaultCircleStyle());
        setLabel(new QuotedName(nome, this, oculto));
        center.addDependent(this);
        radiusPoint.addDependent(this);
    }

    public Point2 getCenter() {
        return center;
    }

    public Point2 getRadiusPoint() {
        return radiusPoint;
    }

    public double getRadius() {
        return getCenter().distanceTo(getRadiusPoint());
    }

    public void setCenter(Point2 c) {
        center = c;
    }

    public void setRadiusPoint(Point2 r) {
        radiusPoint = r;
    }

    /**
     * Sets both points and registers the circle as a dependent of each.
     */
    public void setPoints(Point2 c, Point2 r) {
        center = c;
        radiusPoint = r;
        center.addDependent(this);
        radiusPoint.addDependent(this);
    }

    /**
     * Distance from p to the curve: |d(center, p) - radius|.
     */
    public double distanceTo(Point2 p) {
        return Math.abs(getCenter().distanceTo(p) - getRadius());
    }

    /**
     * Angle of p seen from the centre, in [0, 2PI), counterclockwise from the positive x axis.
     */
    public double angleTo(Point2 p) {
        Point2 c = getCenter();
        double angle = Math.atan2(p.getY() - c.getY(), p.getX() - c.getX());
        // Math.atan2 returns a value in (-PI, PI], so negative angles are shifted up by a full
        // turn.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    public Point2 pointAtAngle(double angle) {
        Point2 c = getCenter();
        double r = getRadius();
        return new Point2(c.getX() + r * Math.cos(angle), c.getY() + r * Math.sin(angle));
    }

    /**
     * Length of the arc that runs counterclockwise from a to b, e.g. a quarter of the
     * circumference from angle 0 to PI/2.
     */
    public double arcLength(Point2 a, Point2 b) {
        double angle = angleTo(b) - angleTo(a);
        // Wrapping keeps the arc counterclockwise: a at 3PI/2 and b at PI/2 give -PI, then PI.
        // Equal points give 0, not the full circumference.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return getRadius() * angle;
    }

    /**
     * Meeting points with the whole line through l (its extent is not checked here), ordered
     * along l's direction. A tangent line gives the same point twice; a line that misses gives
     * null.
     */
    public Point2[] intersect(Line l) {
        Point2 s = l.getStartPoint();
        Point2 c = getCenter();
        double dx = l.getDeltaX();
        double dy = l.getDeltaY();
        double r = getRadius();

        // s + t*(dx,dy) on the circle: a*t^2 + b*t + k = 0.
        double fx = s.getX() - c.getX();
        double fy = s.getY() - c.getY();
        // a is the squared length of l's direction; it is 0 only when l's two defining points
        // coincide, and then no t can be solved for.
        double a = dx * dx + dy * dy;
        double b = 2 * (fx * dx + fy * dy);
        double k = fx * fx + fy * fy - r * r;
        double disc = b * b - 4 * a * k;

        if (a == 0 || disc < 0) {
            return null;
        }
        double root = Math.sqrt(disc);
        // With a > 0 and root >= 0, t1 <= t2, which is what orders the result along l's direction.
        double t1 = (-b - root) / (2 * a);
        double t2 = (-b + root) / (2 * a);

        Point2[] result = new Point2[2];
        result[0] = new Point2(s.getX() + t1 * dx, s.getY() + t1 * dy);
        result[1] = new Point2(s.getX() + t2 * dx, s.getY() + t2 * dy);
        return result;
    }

    /**
     * Meeting points with another circle: [0] lies to the left of the line from this centre to
     * the other centre, [1] to the right. Tangent circles give the same point twice; circles that
     * do not meet, or that share their centre, give null.
     */
    public Point2[] intersect(Circle other) {
        Point2 c1 = getCenter();
        Point2 c2 = other.getCenter();
        double r1 = getRadius();
        double r2 = other.getRadius();
        double dx = c2.getX() - c1.getX();
        double dy = c2.getY() - c1.getY();
        double d = Math.sqrt(dx * dx + dy * dy);

        // d == 0 covers concentric and identical circles, d > r1 + r2 circles too far apart, and d
        // < |r1 - r2| one circle inside the other.
        if (d == 0 || d > r1 + r2 || d < Math.abs(r1 - r2)) {
            return null;
        }
        // The foot lies at distance a from c1 along the centre line; the points are h away from
        // it on either side.
        double a = (r1 * r1 - r2 * r2 + d * d) / (2 * d);
        // Rounding can make r1^2 - a^2 slightly negative for tangent circles; clamping to 0 avoids
        // a NaN from sqrt.
        double h = Math.sqrt(Math.max(0, r1 * r1 - a * a));
        double footX = c1.getX() + a * dx / d;
        double footY = c1.getY() + a * dy / d;

        Point2[] result = new Point2[2];
        // (-dy, dx) / d is the unit normal turned counterclockwise, which puts [0] on the left.
        result[0] = new Point2(footX - h * dy / d, footY + h * dx / d);
        result[1] = new Point2(footX + h * dy / d, footY - h * dx / d);
        return result;
    }

    /**
     * Waits until the centre and the radius point are updated, then passes the change on.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        // Returns until both points are updated; the point updated last calls this again through
        // its propagate().
        if (!center.isUpdated() || !radiusPoint.isUpdated()) {
            return;
        }
        setUpdated(true);
        propagate();
    }
}
