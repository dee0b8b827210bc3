/*
 * Drives the translate, reflect and rotate tools through clicks, then checks where the copies
 * land, that they follow later moves of what they came from, and that wrong selections leave a
 * status message and no copy. Each test builds a scene and selects with tool 5 in the order the
 * transform reads its inputs: the vector points, the mirror, or the measure and then the centre
 * come first, and the objects follow. It then presses the tool and finds the copies by exact
 * class. Expected spots are screen pixels, and model y is their negation.
 */
package belvoza;

import belvoza.dialog.MainPanel;
import belvoza.figure.*;
import belvoza.model.ListNode;
import belvoza.util.Style;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Translate (36), reflect (37) and rotate (38) the selection, chosen with the select tool. */
class TransformTest {

    /**
     * One of each kind, at screen points: point (200, 400); segment (250, 350)-(350, 350); ray
     * (100, 250)-(150, 250); line (100, 150)-(150, 100); circle centre (600, 120) through
     * (660, 120); circle centre (550, 380) with the segment as radius (100 px).
     */
    private static void shapes() {
        // Tool 12 places a point with one click, and each draw call then makes one more shape from
        // two clicks.
        Program.tool(12);
        Program.click(200, 400);
        draw(18, 250, 350, 350, 350);
        draw(17, 100, 250, 150, 250);
        draw(16, 100, 150, 150, 100);
        draw(14, 600, 120, 660, 120);
        // The second click of tool 15 lands on the segment, not on a free spot, so this circle's
        // radius is the segment's 100 px length.
        draw(15, 550, 380, 300, 350);
    }

    /** Where a click selects each of the shapes, in the order above. */
    private static final int[] SHAPES = { 200, 400, 300, 350, 125, 250, 125, 125, 600, 60, 650, 380 };

    private static void draw(int tool, int x0, int y0, int x1, int y1) {
        Program.tool(tool);
        Program.click(x0, y0);
        Program.click(x1, y1);
    }

    /** Selects with the select tool the objects at those screen points, then presses the tool. */
    private static void apply(int tool, int[] first, int... more) {
        Program.tool(5);
        // The first array is walked before the varargs. When no extra points are given, more is an
        // empty array and its loop does nothing.
        for (int[] xy : new int[][] { first, more }) {
            for (int i = 0; i < xy.length; i += 2) {
                Program.click(xy[i], xy[i + 1]);
            }
        }
        Program.tool(tool);
    }

    /** The move tool picks up what is at (x0, y0) and drops it at (x1, y1). */
    private static void move(int x0, int y0, int x1, int y1) {
        Program.tool(6);
        Program.click(x0, y0);
        Program.move(x1, y1);
        Program.click(x1, y1);
    }

    private static <T> T copy(Class<T> type) {
        return copy(type, 0);
    }

    /** The object of exactly that class after skip others (walked by node: painting moves the cursor). */
    @SuppressWarnings("unchecked")
    private static <T> T copy(Class<T> type, int skip) {
        for (Style list : new Style[] { Program.board().getScene().getPoints(),
                Program.board().getScene().getOtherObjects() }) {
            for (ListNode n = list.firstNode(); n != null; n = n.next) {
                // Comparing exact classes keeps subclasses from matching. Because && stops early,
                // skip is only decreased on a match, so skip 1 returns the second match. Points
                // are searched before the other objects.
                if (n.element.getClass() == type && skip-- == 0) {
                    return (T) n.element;
                }
            }
        }
        // Null when there are too few matches, which the refusal tests use to show that nothing
        // was made.
        return null;
    }

    /** Asserts a model point at screen (x, y). */
    private static void at(double x, double y, Point2 p) {
        assertEquals(x, p.getX(), 1e-9, "x");
        assertEquals(-y, p.getY(), 1e-9, "y");
    }

    /** Asserts p at screen (x, y) turned a right angle counterclockwise about (cx, cy). */
    private static void turned(int cx, int cy, int x, int y, Point2 p) {
        // Right-angle counterclockwise turn on screen. With centre (300, 200), the screen point
        // (200, 400) goes to (300 + 200, 200 + 100) = (500, 300).
        at(cx + (y - cy), cy - (x - cx), p);
    }

    /** A right angle at (680, 440) measured with tool 34; its text starts at (690, 440). */
    private static void rightAngle() {
        Program.tool(12);
        Program.click(760, 440);
        Program.click(680, 440);
        Program.click(680, 360);
        // Selecting arm end, vertex and arm end in that order before tool 34 measures the angle at
        // (680, 440), between an arm pointing right and an arm pointing up.
        apply(34, new int[] { 760, 440, 680, 440, 680, 360 });
    }

    @Test
    void translateByTheVectorOfTwoPoints() {
        Program.fresh(12);
        Program.click(50, 450);               // P to Q: 30 px right and 10 up, (30, 10) in the model
        Program.click(80, 440);
        shapes();
        // The two vector points are selected before the shapes. The copy of the point lands at
        // (200 + 30, 400 - 10).
        apply(36, new int[] { 50, 450, 80, 440 }, SHAPES);
        at(230, 390, copy(TranslatedPoint.class));
        TranslatedSegment s = copy(TranslatedSegment.class);
        at(280, 340, s.getStartPoint());
        at(380, 340, s.getEndPoint());
        TranslatedRay r = copy(TranslatedRay.class);
        at(130, 240, r.getStartPoint());
        // The ray copy keeps the 50 px x step of (100, 250)-(150, 250), because a translation does
        // not change direction.
        assertEquals(50, r.getDeltaX(), 1e-9);
        TranslatedLine l = copy(TranslatedLine.class);
        at(130, 140, l.getStartPoint());
        at(180, 90, l.getEndPoint());
        // both circles, the one with a radius segment too, become TranslatedCircles
        TranslatedCircle c = copy(TranslatedCircle.class);
        at(630, 110, c.getCenter());
        assertEquals(60, c.getRadius(), 1e-9);
        // skip 1 picks the second TranslatedCircle, the one made from the radius circle, which
        // comes after the first in list order.
        Circle rc = copy(TranslatedCircle.class, 1);
        at(580, 370, rc.getCenter());
        assertEquals(100, rc.getRadius(), 1e-9);
    }

    @Test
    void aTranslatedLineHidesItsLabelWhileNewLabelsAreOff() {
        Program.fresh(12);
        Program.click(50, 450);
        Program.click(80, 440);
        draw(16, 100, 150, 150, 100);
        // Tool 25 is switched by a click on an empty spot and switched back before the check. So
        // the hidden label reflects the setting at the moment the copy was made.
        Program.tool(25);                     // new objects without labels
        Program.click(50, 50);
        apply(36, new int[] { 50, 450, 80, 440, 125, 125 });
        Program.tool(25);
        Program.click(50, 50);
        assertTrue(copy(TranslatedLine.class).getLabel().isHidden(), "label shown");
    }

    @Test
    void reflectInAVerticalLine() {
        Program.fresh(16);
        Program.click(400, 20);               // the mirror x = 400
        Program.click(400, 460);
        shapes();
        // Clicking (400, 320) selects the mirror line. Each x then maps to 800 - x, so (200, 400)
        // becomes (600, 400).
        apply(37, new int[] { 400, 320 }, SHAPES);
        at(600, 400, copy(ReflectedPoint.class));
        ReflectedSegment s = copy(ReflectedSegment.class);
        at(550, 350, s.getStartPoint());
        at(450, 350, s.getEndPoint());
        ReflectedRay r = copy(ReflectedRay.class);
        at(700, 250, r.getStartPoint());
        at(650, 250, r.getEndPoint());
        ReflectedLine l = copy(ReflectedLine.class);
        at(700, 150, l.getStartPoint());
        at(650, 100, l.getEndPoint());
        ReflectedCircle c = copy(ReflectedCircle.class);
        at(200, 120, c.getCenter());
        assertEquals(60, c.getRadius(), 1e-9);
        ReflectedRadiusCircle rc = copy(ReflectedRadiusCircle.class);
        at(250, 380, rc.getCenter());
        assertEquals(100, rc.getRadius(), 1e-9);
    }

    @Test
    void aReflectedCircleLoadedFromItsObjectsKeepsItsColourHidingAndMeasures() {
        // In model coordinates the mirror is the y axis, so the circle centre at x = 20 reflects
        // to x = -20.
        Line mirror = new Line(new Point2(0, 0), new Point2(0, 10));
        Circle c = new Circle(new Point2(20, 0), new Point2(30, 0));
        Style measures = new Style();
        ReflectedCircle r = new ReflectedCircle(1);
        // The second argument is checked through isHidden. The measure list is compared by
        // identity, so the same list instance must be kept.
        r.initFrom(Color.red, true, false, measures, mirror, c);
        assertEquals(Color.red, r.getColor());
        assertTrue(r.isHidden());
        assertSame(measures, r.getMeasures());
        assertEquals(-20, r.getCenter().getX(), 1e-9);
    }

    @Test
    void rotateByARightAngleMeasureAndFollowTheAngle() {
        Program.fresh(12);
        Program.click(300, 200);              // the centre
        shapes();
        rightAngle();
        // (698, 436) hits the text of the measure, which starts at (690, 440). The centre point
        // follows, and then the shapes.
        apply(38, new int[] { 698, 436, 300, 200 }, SHAPES);
        RotatedPoint p = copy(RotatedPoint.class);
        turned(300, 200, 200, 400, p);
        RotatedSegment s = copy(RotatedSegment.class);
        turned(300, 200, 250, 350, s.getStartPoint());
        turned(300, 200, 350, 350, s.getEndPoint());
        RotatedRay r = copy(RotatedRay.class);
        turned(300, 200, 100, 250, r.getStartPoint());
        turned(300, 200, 150, 250, r.getEndPoint());
        RotatedLine l = copy(RotatedLine.class);
        turned(300, 200, 100, 150, l.getStartPoint());
        turned(300, 200, 150, 100, l.getEndPoint());
        RotatedCircle c = copy(RotatedCircle.class);
        turned(300, 200, 600, 120, c.getCenter());
        assertEquals(60, c.getRadius(), 1e-9);
        RotatedRadiusCircle rc = copy(RotatedRadiusCircle.class);
        turned(300, 200, 550, 380, rc.getCenter());
        assertEquals(100, rc.getRadius(), 1e-9);
        // the angle opens to 135 degrees: the copy turns further
        move(680, 360, 600, 360);
        double a = Math.toRadians(135);
        // The offsets of (200, 400) from the centre in model coordinates are dx = -100 and dy =
        // -200. The asserts turn them counterclockwise by 135 degrees.
        double dx = 200 - 300;
        double dy = -400 + 200;
        assertEquals(300 + dx * Math.cos(a) - dy * Math.sin(a), p.getX(), 1e-9);
        assertEquals(-200 + dx * Math.sin(a) + dy * Math.cos(a), p.getY(), 1e-9);
    }

    @Test
    void copiesFollowTheirOriginalAndVectorAndAreTransformedAgain() {
        Program.fresh(12);
        Program.click(50, 450);               // P
        Program.click(80, 440);               // Q
        Program.click(200, 400);              // R
        draw(16, 400, 20, 400, 460);          // the mirror x = 400
        // P and Q make the vector and R is the object, so the copy t sits at (230, 390).
        apply(36, new int[] { 50, 450, 80, 440, 200, 400 });
        TranslatedPoint t = copy(TranslatedPoint.class);
        at(230, 390, t);
        // The copy t is itself reflected in x = 400, giving 800 - 230 = 570.
        apply(37, new int[] { 400, 320, 230, 390 });
        ReflectedPoint m = copy(ReflectedPoint.class);
        at(570, 390, m);
        // Moving R to (250, 420) carries t to (280, 410) and m to 800 - 280 = 520.
        move(200, 400, 250, 420);
        at(280, 410, t);
        at(520, 410, m);
        // Moving Q to (110, 440) makes the vector 60 px right and 10 up, so t lands at (310, 410)
        // and m at 490.
        move(80, 440, 110, 440);
        at(310, 410, t);
        at(490, 410, m);
    }

    @Test
    void translateRefusesTooFewObjectsAndAVectorThatIsNotTwoPoints() {
        Program.fresh(12);
        Program.click(50, 450);
        shapes();
        // Only the two points P and R are selected, with no shape after them.
        apply(36, new int[] { 50, 450, 200, 400 });
        assertEquals(MainPanel.messages[75], Program.status());
        // The segment is selected first, where the vector's first point belongs.
        apply(36, new int[] { 300, 350, 50, 450, 200, 400 });
        assertEquals(MainPanel.messages[76], Program.status());
        // The segment comes second, in place of the vector's end point.
        apply(36, new int[] { 50, 450, 300, 350, 200, 400 });
        assertEquals(MainPanel.messages[77], Program.status());
        // No copy of either kind may exist after the three refusals.
        assertNull(copy(TranslatedPoint.class));
        assertNull(copy(TranslatedSegment.class));
    }

    @Test
    void reflectRefusesAMirrorAloneAndAMirrorThatIsNotALine() {
        Program.fresh(12);
        shapes();
        // Only the line at (125, 125) is selected, as a mirror with nothing to reflect.
        apply(37, new int[] { 125, 125 });
        assertEquals(MainPanel.messages[79], Program.status());
        // A point comes first, where the mirror belongs.
        apply(37, new int[] { 200, 400, 125, 125 });
        assertEquals(MainPanel.messages[80], Program.status());
        assertNull(copy(ReflectedLine.class));
    }

    @Test
    void rotateRefusesTooFewObjectsAFirstThatIsNoMeasureAndACentreThatIsNoPoint() {
        Program.fresh(12);
        Program.click(300, 200);
        shapes();
        rightAngle();
        // The measure and the centre alone, with no shapes after them.
        apply(38, new int[] { 698, 436, 300, 200 });
        assertEquals(MainPanel.messages[81], Program.status());
        // A point comes first, where the measure belongs.
        apply(38, new int[] { 200, 400, 300, 200, 300, 350 });
        assertEquals(MainPanel.messages[82], Program.status());
        // The segment stands where the centre point belongs.
        apply(38, new int[] { 698, 436, 300, 350, 200, 400 });
        assertEquals(MainPanel.messages[83], Program.status());
        assertNull(copy(RotatedPoint.class));
        assertNull(copy(RotatedSegment.class));
    }
}
