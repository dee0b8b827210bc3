package belvoza.figure;

/**
 * Ponto do plano, em coordenadas do modelo (pixels da tela com o eixo y para cima).
 */
public class Point2 extends GeometricObject {

    protected double x, y;

    public Point2() {
    }

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A new free point at the position of at, with its own label.
     */
    public Point2(Point2 at, String nome, boolean oculto) {
        x = at.getX();
        y = at.getY();
        setLabel(new QuotedName(nome, this, oculto));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distanceTo(Point2 p) {
        double dx = p.getX() - x;
        double dy = p.getY() - y;
        // Euclidean distance, for example (0,0) to (3,4) gives 5.
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Moves the point and carries the move to everything built on it: all of those are first
     * marked as not updated, then recomputed in dependency order.
     */
    public void setPosition(Point2 p) {
        x = p.getX();
        y = p.getY();
        // Every dependent is marked stale before any is recomputed, so each waits for all of its
        // inputs.
        invalidate();
        update();
    }

    /**
     * A free point has nothing to recompute; it only passes the change on.
     */
    public void update() {
        // Repeated calls within one change do nothing.
        if (isUpdated()) {
            return;
        }
        setUpdated(true);
        propagate();
    }
}
