package belvoza.figure;

/**
 * Ponto médio de dois pontos.
 */
public class Midpoint extends Point2 {

    private Point2 first, second;

    public Midpoint(Point2 a, Point2 b) {
        first = a;
        second = b;
        // The position is set here so it is valid before the first update().
        x = (a.getX() + b.getX()) / 2;
        y = (a.getY() + b.getY()) / 2;
        first.addDependent(this);
        second.addDependent(this);
    }

    public Midpoint(Point2 a, Point2 b, String nome, boolean oculto) {
        this(a, b);
        setLabel(new QuotedName(nome, this, oculto));
    }

    public Point2 getFirst() {
        return first;
    }

    public Point2 getSecond() {
        return second;
    }

    /**
     * Waits until both points are updated, then takes their average and passes the change on.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        // Returns until both points are updated; the point updated last calls this again.
        if (!first.isUpdated() || !second.isUpdated()) {
            return;
        }
        x = (first.getX() + second.getX()) / 2;
        y = (first.getY() + second.getY()) / 2;
        setUpdated(true);
        propagate();
    }
}
