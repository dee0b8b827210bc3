package belvoza.figure;

import belvoza.dialog.PointerState;

/**
 * Reta por pontoA paralela a baseLine. Sua direção vem sempre de baseLine; pontoB é só um ponto
 * auxiliar calculado na construção.
 */
public class Parallel extends Line {

    protected Line baseLine;

    public Parallel() {
    }

    public Parallel(Point2 p, Line base) {
        pontoA = p;
        baseLine = base;
        // pontoB is the point one base-direction step from p, for example p (1,1) and base
        // direction (2,0) give (3,1). It is fixed here; getEndPoint recomputes from the current
        // direction.
        pontoB = new Point2(p.getX() + base.getDeltaX(), p.getY() + base.getDeltaY());

        setColor(PointerState.getCurrentColor());
        // Registers on pontoA and baseLine; pontoB is derived from them.
        pontoA.addDependent(this);
        baseLine.addDependent(this);
    }

    public Parallel(Point2 p, Line base, String apelido, boolean oculto) {
        pontoA = p;
        baseLine = base;
        pontoB = new Point2(p.getX() + base.getDeltaX(), p.getY() + base.getDeltaY());

        setColor(PointerState.getCurrentColor());
        pontoA.addDependent(this);
        baseLine.addDependent(this);

        setLabel(new QuotedName(apelido, this, oculto));
    }

    public Line getLine() {
        return baseLine;
    }

    /**
     * Recomputed on every call as pontoA plus this line's direction, so it follows moves of the
     * base.
     */
    public Point2 getEndPoint() {
        return new Point2(pontoA.getX() + getDeltaX(), pontoA.getY() + getDeltaY());
    }

    public double getDeltaX() {
        return baseLine.getDeltaX();
    }

    public double getDeltaY() {
        return baseLine.getDeltaY();
    }

    /**
     * Same as Line's, but from pontoA and the current direction instead of the stored pontoB.
     */
    public double[] getLineCoefficients() {
        double deltaX = getDeltaX();
        double deltaY = getDeltaY();

        // A direction with |deltaX| at most 1e-10 has no slope form, so null is returned and
        // callers must handle it.
        if (Math.abs(deltaX) <= 0.0000000001) {
            return null;
        }
        double slope = deltaY / deltaX;
        double[] coefficients = new double[2];
        coefficients[0] = slope;
        coefficients[1] = pontoA.getY() - slope * pontoA.getX();
        return coefficients;
    }

    /**
     * Waits on pontoA and baseLine, the objects this line is built on, instead of the two points
     * Line.update checks.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        // If either input is still stale this returns and is called again once that input updates.
        if (!pontoA.isUpdated() || !baseLine.isUpdated()) {
            return;
        }
        setUpdated(true);
        propagate();
    }
}
