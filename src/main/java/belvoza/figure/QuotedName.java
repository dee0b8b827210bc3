package belvoza.figure;

import belvoza.dialog.PointerState;
import belvoza.dialog.ScreenPoint;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * Rótulo (nome) de um objeto geométrico. Fica a um deslocamento fixo, em pixels da tela, de um
 * ponto do seu dono, e acompanha o dono quando ele se move.
 */
public class QuotedName extends Drawable {

    // The font the label is measured with; the renderer draws labels in the same font.
    private static final Font FONT = new Font("Helvetica", Font.PLAIN, 12);
    /**
     * Built once, lazily, from a 1x1 offscreen image, so text can be measured without a window. It
     * is shared by all labels.
     */
    private static FontMetrics metrics;

    // Distance, in pixels, from a parallel's or perpendicular's point to the place of its name.
    private static final double PARALLEL_STEP = 40;

    private String name;
    private GeometricObject owner;

    // Offset of the text's baseline-left corner from the owner's reference point, in screen
    // pixels (y down).
    private int offsetX, offsetY;

    private ScreenPoint position;

    /**
     * The label starts above and to the right of its owner. hidden is the Drawable hide flag.
     */
    public QuotedName(String nome, GeometricObject dono, boolean hidden) {
        name = nome;
        owner = dono;
        offsetX = PointerState.getLabelOffset();
        // Screen y grows downward, so a negative offset puts the label above.
        offsetY = -PointerState.getLabelOffset();
        setHidden(hidden);
    }

    public String getName() {
        return name;
    }

    /**
     * The owner's id, or -1 without an owner.
     */
    public int getOwnerId() {
        return owner == null ? -1 : owner.getId();
    }

    /**
     * Follows the owner: the position becomes the owner's reference point plus the offset.
     */
    public void update() {
        ScreenPoint base = ownerPoint();
        int px = base.getXCoord() + offsetX;
        int py = base.getYCoord() + offsetY;
        if (position == null) {
            position = new ScreenPoint(px, py);
        } else {
            position.setPosition(px, py);
        }
    }

    /**
     * Baseline-left corner of the text, in screen pixels.
     */
    public ScreenPoint getPosition() {
        if (position == null) {
            // The position is built on first read when update has not run yet.
            update();
        }
        return position;
    }

    /**
     * Drag to (x, y) in screen pixels; kept as an offset from the owner, so the label still
     * follows it.
     */
    public void setPosition(int x, int y) {
        ScreenPoint base = ownerPoint();
        // For example, owner at (100,50) dragged to (110,40) stores offset (10,-10).
        offsetX = x - base.getXCoord();
        offsetY = y - base.getYCoord();
        update();
    }

    public int getWidth() {
        // A null name has width 0.
        return name == null ? 0 : fontMetrics().stringWidth(name);
    }

    /**
     * Height of the text above its baseline.
     */
    public int getHeight() {
        return fontMetrics().getAscent();
    }

    /**
     * The owner's reference point on the screen: a point itself, the middle of a line's two
     * points (of a parallel or perpendicular, a point a fixed step along it), the point of a
     * circle at 45 degrees. Without an owner, or for any other kind, the screen origin, so the
     * offset is the position itself.
     */
    private ScreenPoint ownerPoint() {
        Point2 p = null;
        if (owner instanceof Point2) {
            p = (Point2) owner;
        } else if (owner instanceof Parallel) {
            // Its end point lies as far away as the base line is long, often off the board: the
            // name goes a fixed step along the line from the point it passes through.
            Line l = (Line) owner;
            double length = Math.hypot(l.getDeltaX(), l.getDeltaY());
            // A missing start or zero-length direction leaves p null, so the label falls back to
            // the screen origin.
            if (l.getStartPoint() != null && length > 0) {
                // For example, start (0,0) and direction (3,4), length 5, give (24,32).
                p = new Point2(l.getStartPoint().getX() + PARALLEL_STEP * l.getDeltaX() / length,
                        l.getStartPoint().getY() + PARALLEL_STEP * l.getDeltaY() / length);
            }
        } else if (owner instanceof Line) {
            Point2 a = ((Line) owner).getStartPoint();
            Point2 b = ((Line) owner).getEndPoint();
            if (a != null && b != null) {
                p = new Point2((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
            }
        } else if (owner instanceof Circle) {
            if (((Circle) owner).getCenter() != null) {
                p = ((Circle) owner).pointAtAngle(Math.PI / 4);
            }
        }
        if (p == null) {
            return new ScreenPoint(0, 0);
        }
        // Model y points up and screen y down, hence the negation. The int cast truncates toward
        // zero, so (10.7, 3.2) gives (10, -3).
        return new ScreenPoint((int) p.getX(), (int) -p.getY());
    }

    private static FontMetrics fontMetrics() {
        if (metrics == null) {
            metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);
        }
        return metrics;
    }
}
