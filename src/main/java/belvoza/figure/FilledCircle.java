package belvoza.figure;

import belvoza.model.ListNode;

/**
 * Interior (disco) de uma circunferência; centro e raio são os da circunferência de contorno.
 */
public class FilledCircle extends Circle {

    /**
     * Only getCenter checks for a null boundary; getRadius and update need it set.
     */
    private Circle boundary;

    public Circle getBoundary() {
        return boundary;
    }

    /**
     * The measure attached to this region (for example its area), that is, the first entry of
     * its measures list; null when there is none.
     */
    public Drawable getMeasure() {
        // getMeasures() can be null, because setMeasures accepts any list, including null.
        ListNode first = getMeasures() == null ? null : getMeasures().firstNode();
        return first == null ? null : first.element;
    }

    /**
     * Null when there is no boundary.
     */
    public Point2 getCenter() {
        return boundary == null ? null : boundary.getCenter();
    }

    public double getRadius() {
        return boundary.getRadius();
    }

    /**
     * Waits until the boundary is updated, then passes the change on.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        // Waits only on the boundary, which in turn waits until its own points are updated.
        if (!boundary.isUpdated()) {
            return;
        }
        setUpdated(true);
        propagate();
    }
}
