package belvoza.figure;

/**
 * Ponto preso a um objeto (reta, semirreta, segmento ou circunferência). Guarda sua posição
 * como parâmetro sobre o objeto: t ao longo da reta (0 no primeiro ponto, 1 no segundo) ou o
 * ângulo na circunferência, e acompanha o objeto quando ele se move.
 */
public class PointOnObject extends Point2 {

    private GeometricObject host;
    private double parameter;

    public PointOnObject(Point2 at, GeometricObject objeto, String nome, boolean oculto) {
        host = objeto;
        parameter = parameterOf(at);
        placeAtParameter(at);
        setLabel(new QuotedName(nome, this, oculto));
        host.addDependent(this);
    }

    public GeometricObject getHost() {
        return host;
    }

    /**
     * Drag: the point goes to the place on the host nearest p, and that place becomes its new
     * parameter.
     */
    public void setPosition(Point2 p) {
        // The parameter is stored first, because placeAtParameter reads it.
        parameter = parameterOf(p);
        placeAtParameter(p);
        invalidate();
        update();
    }

    /**
     * Waits until the host is updated, then goes back to the stored parameter on it and passes
     * the change on.
     */
    public void update() {
        if (isUpdated()) {
            return;
        }
        if (!host.isUpdated()) {
            return;
        }
        // Passing itself as the fallback leaves the position unchanged on a host of any other
        // kind.
        placeAtParameter(this);
        setUpdated(true);
        propagate();
    }

    /**
     * Parameter of the place on the host nearest p. A segment keeps it in [0, 1] and a ray at 0
     * or more, so a point dragged past an end stays at that end.
     */
    private double parameterOf(Point2 p) {
        // perpendicularThrough builds a line that registers on the point it is given, so only
        // copies are passed.
        Point2 copy = new Point2(p.getX(), p.getY());
        // Segment and Ray are tested before Line so their clamps apply.
        if (host instanceof Segment) {
            double t = ((Segment) host).parameterOf(copy);
            // For example t = 1.3 becomes 1 and t = -0.2 becomes 0.
            return Math.max(0.0, Math.min(1.0, t));
        }
        if (host instanceof Ray) {
            // Ray.parameterOf does not project, so the foot of the perpendicular is taken first;
            // there is none on the ray when p lies behind its start.
            Ray ray = (Ray) host;
            Point2 foot = ray.intersectLine(ray.perpendicularThrough(copy));
            if (foot == null) {
                return 0.0;
            }
            return Math.max(0.0, ray.parameterOf(foot));
        }
        if (host instanceof Line) {
            return ((Line) host).parameterOf(copy);
        }
        if (host instanceof Circle) {
            return ((Circle) host).angleTo(copy);
        }
        // Any other kind of host gives parameter 0.
        return 0.0;
    }

    /**
     * Moves to the stored parameter on the host; on any other kind of host the point goes to
     * fallback.
     */
    private void placeAtParameter(Point2 fallback) {
        Point2 p = fallback;
        if (host instanceof Line) {
            p = ((Line) host).pointAt(parameter);
        } else if (host instanceof Circle) {
            p = ((Circle) host).pointAtAngle(parameter);
        }
        x = p.getX();
        y = p.getY();
    }
}
