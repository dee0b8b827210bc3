/*
 * Restricts Line to the stretch between its two points. isOnSegment tests a distance band scaled
 * by length and a projection window, and every intersection method runs Line's full-line result
 * through that test, together with the other figure's test when it is a ray or segment. Parameter
 * lookups project a point onto the line and fall back to 0 or 1, by nearer endpoint, when the foot
 * misses the segment. pointAt snaps out-of-range parameters to an endpoint, and updates cascade as
 * in Line once both points are updated.
 */
package belvoza.figure;

import belvoza.dialog.PointerState;

public class Segment extends Line {

    /**
     * Prefix for the diagnostic printed when isOnSegment finds a missing point.
     */
    private static String tag = "[Segmento]";

    public Segment() {
    }

    public Segment(Point2 a, Point2 b) {
        pontoA = a;
        pontoB = b;
        setColor(PointerState.getCurrentColor());
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    public Segment(Point2 a, Point2 b, String nome, boolean oculto) {
        pontoA = a;
        pontoB = b;
        setColor(PointerState.getCurrentColor());
        setLabel(new QuotedName(nome, this, oculto));
        pontoA.addDependent(this);
        pontoB.addDependent(this);
    }

    public Segment(int id) {
        setId(id);
    }

    public Point2 getEndPoint() {
        return pontoB;
    }

    public double parameterAt(int Sx, int Sy) {
        double retorno = 0.0;
        // Screen y is negated; the perpendicular is built through this fresh point, so no live
        // point gains a dependent.
        Point2 p = new Point2(Sx, -Sy);

        // Segment's intersectLine returns null when the foot falls outside the segment, so null
        // here means beyond an end.
        Point2 q = this.intersectLine(super.perpendicularThrough(p));

        if (q != null) {
            // t uses x unless the segment is vertical, then y; for A=(0,0), B=(4,0) and a foot at
            // (1,0), t=0.25.
            if ((pontoB.getX() - super.pontoA.getX()) != 0) {
                retorno = (q.getX() - super.pontoA.getX()) / (pontoB.getX() - super.pontoA.getX());
            } else {
                retorno = (q.getY() - super.pontoA.getY()) / (pontoB.getY() - super.pontoA.getY());
            }
        } else if (this.getStartPoint().distanceTo(p) < this.getEndPoint().distanceTo(p)) {
            retorno = 0.0;
        } else {
            retorno = 1.0;
        }
        return retorno;
    }

    public double parameterOf(Point2 p) {
        // A copy: the perpendicular registers on the point it is given.
        Point2 q = this.intersectLine(super.perpendicularThrough(new Point2(p.getX(), p.getY())));
        double retorno = 0.0;

        // Same projection and fallback as parameterAt, but from a model point instead of screen
        // coordinates.
        if (q != null) {
            if ((pontoB.getX() - super.pontoA.getX()) != 0) {
                retorno = (q.getX() - super.pontoA.getX()) / (pontoB.getX() - super.pontoA.getX());
            } else {
                retorno = (q.getY() - super.pontoA.getY()) / (pontoB.getY() - super.pontoA.getY());
            }
        } else if (this.getStartPoint().distanceTo(p) < this.getEndPoint().distanceTo(p)) {
            retorno = 0.0;
        } else {
            retorno = 1.0;
        }
        return retorno;
    }

    public boolean isOnSegment(Point2 p) {
        double distanciaEscalada, projecaoInicio, projecaoFim;

        // distanciaEscalada is the perpendicular distance times the segment length, so the band
        // narrows as the segment grows: length 100 allows about 3.21 units, length 10 about 32.1.
        double fatorDeConversao = 321.0;

        // A segment missing either point logs a line and answers false.
        if (!(getStartPoint() == null || getEndPoint() == null)) {
            double vetorUnitarioI = -(this.getEndPoint().getY() - this.getStartPoint().getY());
            double vetorUnitarioJ = this.getEndPoint().getX() - this.getStartPoint().getX();

            double vetorAtualI = this.getEndPoint().getX() - this.getStartPoint().getX();
            double vetorAtualJ = this.getEndPoint().getY() - this.getStartPoint().getY();

            // Dot product of the normal with start minus p; for A=(0,0), B=(10,0) and p=(5,3) it
            // is -30, within 321, and p's projection 50 lies in [0,100], so p counts as on the
            // segment, while p=(5,40) gives -400 and fails.
            distanciaEscalada = vetorUnitarioI * this.getStartPoint().getX() + vetorUnitarioJ * this.getStartPoint().getY();
            distanciaEscalada -= (vetorUnitarioI * p.getX() + vetorUnitarioJ * p.getY());
            projecaoInicio = (vetorAtualI * this.getStartPoint().getX() + vetorAtualJ * this.getStartPoint().getY());
            projecaoFim = (vetorAtualI * this.getEndPoint().getX() + vetorAtualJ * this.getEndPoint().getY());

            double projecaoPonto = (vetorAtualI * p.getX() + vetorAtualJ * p.getY());

            // The direction runs from start to end, so projecaoInicio <= projecaoFim. projecaoPonto
            // between them places p's projection inside the segment.
            if ((Math.abs(distanciaEscalada) < fatorDeConversao) && (projecaoInicio <= projecaoPonto) && (projecaoPonto <= projecaoFim)) {
                return true;
            }
        } else {
            String fig = "?";
            if (getLabel() != null) {
                fig = getLabel().getName();
            }
            System.out.println(Segment.tag + " segmento " + fig + " sem pontos que o definem " + getStartPoint() + " " + getEndPoint());
            return false;
        }
        return false;
    }

    /**
     * Age como resultado da modificação de um dos pontos que o definem, sendo
     * assim necessário atualizar os objetos que dependem dele.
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
            // Marked before the cascade, so a subscriber calling back into this segment finds it
            // done.
            setUpdated(true);

            Drawable d;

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

    public Point2 pointAt(double t) {
        Point2 a = this.getStartPoint();
        Point2 b = this.getEndPoint();

        double newX = a.getX() + t * (b.getX() - a.getX());
        double newY = a.getY() + t * (b.getY() - a.getY());
        Point2 retorno = new Point2(newX, newY);

        // Outside [0,1] the result snaps to an endpoint. An angle near zero between B-A and P-A
        // means the point lies past the end, one near PI that it lies before the start. Rounding
        // can push the cosine just past one, giving NaN, which counts as zero; identical
        // endpoints also give NaN, and then the end is the start.
        if (t < 0.0 || t > 1.0) {
            // Fora do segmento: devolve o extremo mais próximo na mesma direção
            Point2 bMinusA = new Point2(b.getX() - a.getX(), b.getY() - a.getY());
            Point2 pMinusA = new Point2(retorno.getX() - a.getX(), retorno.getY() - a.getY());
            double magnitudeBA = Math.sqrt(bMinusA.getX() * bMinusA.getX() + bMinusA.getY() * bMinusA.getY());
            double magnitudePA = Math.sqrt(pMinusA.getX() * pMinusA.getX() + pMinusA.getY() * pMinusA.getY());
            double produtoInterno = bMinusA.getX() * pMinusA.getX() + bMinusA.getY() * pMinusA.getY();

            // For A=(0,0), B=(2,0) and t=1.5, the point is (3,0), the angle is 0 and B is
            // returned; t=-1 gives (-2,0), angle PI, and A.
            double angulo = Math.abs(Math.acos(produtoInterno / (magnitudeBA * magnitudePA)));

            if (Double.isNaN(angulo) || angulo < Math.PI / 2) {
                retorno = new Point2(b.getX(), b.getY());
            } else {
                retorno = new Point2(a.getX(), a.getY());
            }
        }
        return retorno;
    }

    public Point2 intersectLine(Line s) {
        // Line's full-line crossing, kept only if it lies on this segment.
        Point2 p = super.intersectLine(s);
        if (p != null) {
            if (this.isOnSegment(p)) {
                return p;
            }
        }
        return null;
    }

    public Point2 intersectRay(Ray s) {
        // The path through super already tests the ray; the result must also pass both checks
        // here, so it lies on the segment and on the ray.
        Point2 p = super.intersectRay(s);
        if (p != null) {
            if (this.isOnSegment(p)) {
                if (s.isOnRay(p)) {
                    return p;
                }
            }
        }
        return null;
    }

    public Point2 intersectSegment(Segment s) {
        // Line's path checks the other segment; the result must lie on both segments.
        Point2 p = super.intersectSegment(s);
        if (p != null) {
            if (this.isOnSegment(p)) {
                if (s.isOnSegment(p)) {
                    return p;
                }
            }
        }

        return null;
    }

    public Point2[] intersectShape(Circle circle) {
        // Same packing as in Ray: expects null or two points, keeps the points on the segment
        // starting at index 0, sets index 1 null if only one survives, and returns null if none
        // does.
        Point2[] retorno = super.intersectShape(circle);

        if (retorno != null) {
            if (this.isOnSegment(retorno[0])) {
                if (this.isOnSegment(retorno[1])) {
                    return retorno;
                } else {
                    retorno[1] = null;
                    return retorno;
                }
            } else {
                if (this.isOnSegment(retorno[1])) {
                    retorno[0] = retorno[1];
                    retorno[1] = null;
                    return retorno;
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
