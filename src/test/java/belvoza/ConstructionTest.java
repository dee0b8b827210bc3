/*
 * Drives the construction tools of the running program with simulated clicks and checks what they
 * build in the scene's point list and its list of other objects. Each test starts with
 * Program.fresh on a tool code and switches tools with Program.tool. Clicks are screen pixels, and
 * at() compares a point with them with y negated. Objects are looked up by label through node
 * walks. A refusal is checked by comparing the status line with the text the message bundle builds
 * for that key.
 */
package belvoza;

import belvoza.dialog.ScreenPoint;
import belvoza.figure.Circle;
import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Midpoint;
import belvoza.figure.Parallel;
import belvoza.figure.Perpendicular;
import belvoza.figure.Point2;
import belvoza.figure.PointOnObject;
import belvoza.figure.QuotedName;
import belvoza.figure.RadiusCircle;
import belvoza.figure.Ray;
import belvoza.figure.Segment;
import belvoza.messages.MessageBundle;
import belvoza.model.ListNode;
import belvoza.script.GeometryCodec;
import belvoza.util.Style;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The construction tools, driven with clicks on the board of the running program. */
class ConstructionTest {

    @Test
    void pointToolMakesFreePointsPointsOnObjectsAndCrossingsButNotASecondPointOnAPoint() {
        Program.fresh(16);
        twoClicks(100, 100, 500, 100);            // r1 through A, B (horizontal)
        twoClicks(300, 50, 300, 400);             // r2 through C, D (vertical)
        // Tool 12 then places points: one in empty space stays free, one on r1 becomes a
        // PointOnObject hosted by r1.
        Program.tool(12);
        Program.click(600, 400);
        at(point("E"), 600, 400);
        assertFalse(point("E") instanceof PointOnObject);
        Program.click(200, 100);
        assertInstanceOf(PointOnObject.class, point("F"));
        assertSame(object("r1"), ((PointOnObject) point("F")).getHost());
        at(point("F"), 200, 100);
        // A click one pixel off the crossing of r1 (y = 100) and r2 (x = 300) snaps to it: G is an
        // IntersectionPoint at exactly (300, 100).
        Program.click(301, 101);
        assertInstanceOf(IntersectionPoint.class, point("G"));
        at(point("G"), 300, 100);
        int before = points().size();
        // One pixel from E the click lands on the existing point, so nothing is added and the
        // status names the refusal.
        Program.click(601, 401);
        assertEquals(before, points().size());
        assertEquals(MessageBundle.getMessage("msgADDptoExiste"), Program.status());
    }

    @Test
    void midpointToolPutsThePointHalfwayAndMakesTheSecondPointOnEmptyBoard() {
        Program.fresh(12);
        Program.click(100, 100);
        Program.click(300, 200);
        Program.tool(13);
        Program.click(100, 100);
        Program.click(300, 200);
        assertInstanceOf(Midpoint.class, point("C"));
        // Halfway between (100, 100) and (300, 200): (100 + 300) / 2 = 200 and (100 + 200) / 2 =
        // 150.
        at(point("C"), 200, 150);
        Program.click(100, 100);
        Program.click(500, 100);                  // empty board: D is made, then the midpoint E
        at(point("D"), 500, 100);
        // E lies halfway between A (100, 100) and the new D (500, 100), at (300, 100).
        at(point("E"), 300, 100);
        // The same pair picked in reverse order is still refused, and the message lists A, B and C
        // even though B was clicked first.
        Program.click(300, 200);                  // B, then A: their midpoint C exists
        Program.click(100, 100);
        assertEquals(replace("msgADDErptoMedJaExiste", "A", "B", "C"), Program.status());
    }

    @Test
    void circleToolMakesACircleThroughTheSecondClick() {
        Program.fresh(14);
        twoClicks(300, 300, 400, 300);
        Circle c = (Circle) object("c1");
        assertSame(point("A"), c.getCenter());
        assertSame(point("B"), c.getRadiusPoint());
        // B is 100 pixels right of A, so the radius is 100.
        assertEquals(100, c.getRadius(), 1e-9);
    }

    @Test
    void radiusCircleToolTakesTheSegmentsLengthAndRefusesOtherObjects() {
        Program.fresh(18);
        twoClicks(100, 500, 160, 420);            // segment s1, length 100
        Program.tool(16);
        twoClicks(100, 50, 600, 50);              // line r1
        Program.tool(15);
        Program.click(400, 300);
        // (130, 460) is the middle of s1, so this click picks the segment; its length sqrt(60² +
        // 80²) = 100 becomes the radius.
        Program.click(130, 460);
        RadiusCircle c = (RadiusCircle) object("c1");
        assertSame(object("s1"), c.getRadiusSegment());
        at(c.getCenter(), 400, 300);
        assertEquals(100, c.getRadius(), 1e-9);
        // A second try that picks the line r1 is refused; the message names the object's kind as
        // GeometryCodec spells it, and no c2 is built.
        Program.click(500, 300);
        Program.click(300, 50);
        String kind = GeometryCodec.typeName(GeometryCodec.typeCode(object("r1")));
        assertEquals(replace("msgADDerrNaoSeg", kind), Program.status());
        assertNull(object("c2"));
    }

    @Test
    void lineRayAndSegmentToolsJoinTwoClicksAndASecondLineThroughTheSamePointsIsRefused() {
        Program.fresh(16);
        twoClicks(100, 100, 300, 100);
        Program.tool(17);
        twoClicks(100, 300, 300, 400);
        Program.tool(18);
        twoClicks(400, 300, 500, 200);
        Line line = (Line) object("r1");
        Ray ray = (Ray) object("s1");
        Segment seg = (Segment) object("s2");
        assertFalse(line instanceof Ray || line instanceof Segment);
        assertSame(point("A"), line.getStartPoint());
        assertSame(point("B"), line.getEndPoint());
        at(ray.getStartPoint(), 100, 300);
        at(ray.getEndPoint(), 300, 400);
        at(seg.getStartPoint(), 400, 300);
        at(seg.getEndPoint(), 500, 200);

        // The same two points in reverse order would give a second line through A and B: the list
        // keeps its three objects and the existing r1 is selected instead.
        Program.tool(16);
        twoClicks(300, 100, 100, 100);
        assertEquals(3, others().size());
        assertEquals(replace("msgADDErRetaJaExiste", "B", "A"), Program.status());
        assertTrue(Program.board().getSelection().contains(line));
    }

    @Test
    void parallelAndPerpendicularToolsGoThroughTheSecondClickAndNeedALineFirst() {
        Program.fresh(16);
        twoClicks(100, 100, 300, 200);
        Program.tool(19);
        // A first click on empty space is refused with a request for a line; (200, 150) lies on
        // r1, so the next click picks it.
        Program.click(500, 500);
        assertEquals(MessageBundle.getMessage("msgRetaSelecione"), Program.status());
        Program.click(200, 150);
        Program.click(100, 400);
        Parallel par = (Parallel) object("r2");
        at(par.getStartPoint(), 100, 400);
        assertSame(object("r1"), par.getLine());
        Line r1 = (Line) object("r1");
        // Equal dy/dx ratios show that par runs parallel to r1.
        assertEquals(r1.getDeltaY() / r1.getDeltaX(), par.getDeltaY() / par.getDeltaX(), 1e-9);
        // its name stays near the point it passes through, not half a base line away
        assertTrue(par.getLabel().getPosition().distanceTo(new ScreenPoint(100, 400)) < 60);
        Program.tool(20);
        Program.click(200, 150);
        Program.click(500, 100);
        Perpendicular per = (Perpendicular) object("r3");
        at(per.getStartPoint(), 500, 100);
        // A zero dot product of the two direction vectors shows that per is at right angles to r1.
        assertEquals(0, per.getDeltaX() * r1.getDeltaX() + per.getDeltaY() * r1.getDeltaY(), 1e-9);
    }

    @Test
    void intersectionToolAddsEveryMeetingPointAndAnEmptySecondClickCancels() {
        Program.fresh(14);
        twoClicks(300, 300, 400, 300);            // c1, centre A, radius 100
        Program.tool(16);
        twoClicks(100, 250, 600, 250);            // r1, y = 250 on the screen
        Program.tool(3);
        Program.click(300, 200);                  // the circle at its top
        Program.click(550, 250);
        // The line lies 50 pixels from the centre, so each crossing is h = sqrt(100² − 50²) ≈ 86.6
        // pixels left or right of x = 300.
        double h = Math.sqrt(100 * 100 - 50 * 50);
        List<Point2> cuts = intersections();
        assertEquals(2, cuts.size(), Program.status());
        atEither(cuts, 300 - h, 250);
        atEither(cuts, 300 + h, 250);

        // The click at (700, 600) hits nothing, so the pick is dropped and the two earlier
        // crossings stay the only ones.
        Program.click(550, 250);
        Program.click(700, 600);
        assertEquals(MessageBundle.getMessage("msgADDErInterVazia"), Program.status());
        assertEquals(2, intersections().size());
    }

    @Test
    void parallelLinesDisjointCirclesAndARayOrSegmentThatMissesDoNotMeet() {
        Program.fresh(16);
        twoClicks(100, 100, 300, 100);            // r1
        twoClicks(100, 150, 300, 150);            // r2, parallel to r1
        twoClicks(200, 450, 200, 460);            // r3, vertical: x = 200
        Program.tool(14);
        twoClicks(500, 300, 540, 300);            // c1
        twoClicks(650, 300, 690, 300);            // c2, far from c1
        Program.tool(17);
        twoClicks(100, 400, 50, 400);             // s1: the ray's line meets r3 behind its start
        Program.tool(18);
        twoClicks(50, 500, 150, 500);             // s2: the segment's line meets r3 past its end
        Program.tool(3);
        // Each pair is refused with the same message naming both objects; the first parameter
        // given to replace is empty in all four cases.
        Program.click(250, 100);
        Program.click(250, 150);
        assertEquals(replace("msgADDErInter", "", "r1", "r2"), Program.status());
        // c1 and c2 have radius 40 and centres 150 apart, more than 40 + 40, so they cannot meet;
        // (460, 300) and (610, 300) lie on their left edges.
        Program.click(460, 300);
        Program.click(610, 300);
        assertEquals(replace("msgADDErInter", "", "c1", "c2"), Program.status());
        // The lines of s1 and s2 do cross x = 200, but behind the ray's start and past the
        // segment's end, so both pairs are refused too.
        Program.click(75, 400);
        Program.click(200, 300);
        assertEquals(replace("msgADDErInter", "", "s1", "r3"), Program.status());
        Program.click(100, 500);
        Program.click(200, 300);
        assertEquals(replace("msgADDErInter", "", "s2", "r3"), Program.status());
        // None of the four refusals leaves an intersection point behind.
        assertEquals(0, intersections().size());
    }

    @Test
    void twoLinesStillMeetWhenOneIsReflectedInTheOther() {
        Program.fresh(16);
        twoClicks(300, 50, 300, 450);             // r1, x = 300
        twoClicks(100, 100, 500, 300);            // r2 crosses r1 at (300, 200)
        Program.tool(5);
        Program.click(300, 400);
        Program.click(200, 150);
        Program.tool(37);                         // r2 reflected in r1 rests on both
        Program.tool(3);
        // (200, 150) lies on r2 and (300, 400) on r1; the reflected line also passes through their
        // crossing, yet exactly one point is made, at (300, 200).
        Program.click(200, 150);
        Program.click(300, 400);
        List<Point2> cuts = intersections();
        assertEquals(1, cuts.size(), Program.status());
        at(cuts.get(0), 300, 200);
    }

    @Test
    void aTangentLineMeetsTheCircleOnlyAtTheTouchingPoint() {
        Program.fresh(14);
        twoClicks(300, 300, 400, 300);            // c1, radius 100
        Program.tool(16);
        twoClicks(100, 200, 500, 200);            // r1 touches c1 at (300, 200)
        Program.tool(3);
        // The line y = 200 is exactly 100 pixels above the centre (300, 300), so it touches the
        // circle once; however many points are made, each must be at (300, 200).
        Program.click(300, 400);
        Program.click(150, 200);
        List<Point2> cuts = intersections();
        assertFalse(cuts.isEmpty());
        for (Point2 p : cuts) {
            at(p, 300, 200);
        }
    }

    @Test
    void theMidpointOfAPointWithItselfIsRefused() {
        Program.fresh(12);
        Program.click(100, 100);
        Program.tool(13);
        // Picking the same point twice is refused, and A stays the only point.
        Program.click(100, 100);
        Program.click(100, 100);
        assertEquals(MessageBundle.getMessage("msgADDErptoMedIiF"), Program.status());
        assertEquals(1, points().size());
    }

    private static void twoClicks(int x0, int y0, int x1, int y1) {
        Program.click(x0, y0);
        Program.click(x1, y1);
    }

    private static Style points() {
        return Program.board().getScene().getPoints();
    }

    private static Style others() {
        return Program.board().getScene().getOtherObjects();
    }

    /**
     * Collects the IntersectionPoints among all points in list order, by node, like the lookups
     * below.
     */
    private static List<Point2> intersections() {
        List<Point2> found = new ArrayList<>();
        for (ListNode n = points().firstNode(); n != null; n = n.next) {
            if (n.element instanceof IntersectionPoint) {
                found.add((Point2) n.element);
            }
        }
        return found;
    }

    /** The point with that label. Lists are walked by node: the board may be painting with their cursor. */
    private static Point2 point(String name) {
        return (Point2) named(points(), name);
    }

    private static GeometricObject object(String name) {
        return (GeometricObject) named(others(), name);
    }

    /**
     * Returns the first element whose label name equals name, or null; an element without a label
     * is skipped, and every element is cast to GeometricObject.
     */
    private static Drawable named(Style list, String name) {
        for (ListNode n = list.firstNode(); n != null; n = n.next) {
            QuotedName label = ((GeometricObject) n.element).getLabel();
            if (label != null && name.equals(label.getName())) {
                return n.element;
            }
        }
        return null;
    }

    /** The point is at screen pixel (x, y). */
    private static void at(Point2 p, double x, double y) {
        assertNotNull(p);
        assertEquals(x, p.getX(), 1e-6, "x");
        // Screen y grows downward and model y upward, so pixel y = 300 is model y = -300.
        assertEquals(-y, p.getY(), 1e-6, "y");
    }

    /**
     * Passes when any point in the list lies within 1e-6 of pixel (x, y), with y negated as in
     * at(), so the order of the crossings does not matter.
     */
    private static void atEither(List<Point2> ps, double x, double y) {
        for (Point2 p : ps) {
            if (Math.abs(p.getX() - x) < 1e-6 && Math.abs(p.getY() + y) < 1e-6) {
                return;
            }
        }
        throw new AssertionError("no point at " + x + ", " + y + " in " + ps.size());
    }

    /**
     * Builds the expected status text by putting params in place of the OBJ markers in the message
     * for key.
     */
    private static String replace(String key, String... params) {
        return MessageBundle.replaceParam(key, "OBJ", params);
    }
}
