/*
 * Restricts Line to a half-line that starts at pontoA and heads through pontoB, reusing Line's
 * intersection math and keeping only results that isOnRay accepts. isOnRay combines a distance
 * test with a projection test that rejects points behind the start. Parameter lookups use plain
 * coordinate ratios, and pointAt pulls any point behind the start back onto it. The update cascade
 * matches Line's, except that the updated flag is set before the first subscriber runs.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.dialog.Scene;

public class Ray extends Line {

    public Ray() {
    }

    public Ray(Point2 a, Point2 b) {
        super(a, b);
    }

    public Ray(Point2 a, Point2 b, String nome, boolean oculto) {
        pontoA = a;
        pontoB = b;
        setColor(PointerState.getCurrentColor());
        setLabel(new QuotedName(nome, this, oculto));
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    public Ray(int id) {
        setId(id);
    }

    public double parameterOf(Point2 p) {
        // Ratio along x unless the ray is vertical, then along y; for A=(0,0), B=(2,0) and
        // p=(5,0), t=2.5. p is not projected first, so an off-ray point still yields a ratio.
        if (pontoB.getX() - pontoA.getX() != 0.0) {
            return (p.getX() - pontoA.getX()) / (pontoB.getX() - pontoA.getX());
        } else {
            return (p.getY() - pontoA.getY()) / (pontoB.getY() - pontoA.getY());
        }
    }

    public Point2 pointAt(double t) {

        double newX = pontoA.getX() + t * (pontoB.getX() - pontoA.getX());
        double newY = pontoA.getY() + t * (pontoB.getY() - pontoA.getY());
        Point2 retorno = new Point2(newX, newY);

        // A negative t falls behind the start and is replaced by a copy of pontoA.
        if (isOnRay(retorno)) {
            return retorno;
        } else {
            return new Point2(pontoA.getX(), pontoA.getY());
        }
    }

    public boolean isOnRay(Point2 p) {
        boolean retorno = false;
        double normalX, normalY, projecaoInicio, dx, dy;

        dx = pontoB.getX() - pontoA.getX();
        dy = pontoB.getY() - pontoA.getY();

        // The normal is the direction turned a quarter turn and not normalized, so the offset
        // below is the distance times the ray length; for A=(0,0), B=(2,0) and p=(5,0.1) it is
        // 0.2, compared with 50 times Scene.tolerance.
        normalX = -dy;
        normalY = dx;

        double fatorDeConversao = 50 * Scene.tolerance;

        projecaoInicio = (dx * pontoA.getX() + dy * pontoA.getY());
        double projecaoPonto = (dx * p.getX() + dy * p.getY());

        // projecaoPonto >= projecaoInicio rejects points behind pontoA. Example: A=(0,0), B=(1,0)
        // and p=(-1,0) give projecaoPonto=-1 < projecaoInicio=0, so p is rejected.
        if ((Math.abs(normalX * p.getX() + normalY * p.getY() - (normalX * pontoA.getX() + normalY * pontoA.getY())) <= fatorDeConversao) && (projecaoPonto >= projecaoInicio)) {
            retorno = true;
        }

        return retorno;
    }

    /**
     * Age como resultado da modificação de um dos pontos que a definem, sendo
     * assim necessário atualizar os objetos que dependem dela.
     *
     * @see belvoza.figure.Drawable#update()
     */
    public void update() {
        if (!this.isUpdated()) {
            if (!pontoA.isUpdated()) {
                return;
            }
            if (!pontoB.isUpdated()) {
                return;
            }

            Drawable d;

            d = (GeometricObject) getSubscribers().first();
            // Set before the first update call, so a subscriber that checks this ray sees it as
            // updated.
            super.setUpdated(true);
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

    public double[] getLineCoefficients() {
        double dx, dy, a, b;
        double[] coefficients = new double[2];

        dx = pontoA.getX() - pontoB.getX();
        dy = pontoA.getY() - pontoB.getY();

        // Unlike Line's 1e-10 tolerance, only an exact zero dx counts as vertical here.
        if (dx == 0.0) {
            return null;
        }

        a = dy / dx;
        b = -a * pontoA.getX() + pontoA.getY();
        coefficients[0] = a;
        coefficients[1] = b;

        return coefficients;
    }

    public Point2 intersectLine(Line s) {

        // Line's crossing uses this ray's coefficients through dispatch and is then kept only if
        // it lies on the ray.
        Point2 p = super.intersectLine(s);
        if (p == null) {
            return null;
        }

        if (this.isOnRay(p) == true) {
            return p;
        } else {
            return null;
        }
    }

    public Point2 intersectRay(Ray s) {
        // super already requires the point to lie on s; this adds the check for this ray, so the
        // result lies on both.
        Point2 p = super.intersectRay(s);
        if (p == null) {
            return null;
        }
        if (this.isOnRay(p)) {
            return p;
        } else {
            return null;
        }

    }

    public Point2 intersectSegment(Segment s) {
        // Line's path applies the segment test first, then this ray's test is applied.
        Point2 p = super.intersectSegment(s);
        if (p == null) {
            return null;
        }

        if (this.isOnRay(p)) {
            return p;
        } else {
            return null;
        }
    }

    public Point2[] intersectShape(Circle circle) {
        // Expects null or two points; survivors are packed from index 0, index 1 is set null when
        // only one lies on the ray, and null is returned when neither does.
        Point2[] retorno = super.intersectShape(circle);

        if (retorno == null) {
            return null;
        }
        if (this.isOnRay(retorno[0])) {
            if (this.isOnRay(retorno[1])) {
                return retorno;
            } else {
                retorno[1] = null;
                return retorno;
            }
        } else {
            if (this.isOnRay(retorno[1])) {
                retorno[0] = retorno[1];
                retorno[1] = null;
                return retorno;
            } else {
                return null;
            }
        }
    }
}
