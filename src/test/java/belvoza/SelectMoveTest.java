package belvoza;

import belvoza.figure.Circle;
import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Point2;
import belvoza.figure.PointOnObject;
import belvoza.figure.QuotedName;
import belvoza.figure.Segment;
import belvoza.model.ListNode;
import belvoza.util.Style;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Selecting with clicks and a rubber band, and moving points with the move tool. */
class SelectMoveTest {

    @Test
    void aClickSelectsAnObjectAndASecondClickDeselectsIt() {
        // Two clicks after fresh(16) draw the line r1.
        Program.fresh(16);
        Program.click(100, 100);
        Program.click(300, 100);
        Line r1 = (Line) object("r1");
        Program.tool(5);
        // (200, 100) lies on r1 between its two points, so the click hits the line rather than a
        // point.
        Program.click(200, 100);
        assertTrue(r1.isSelected());
        assertTrue(selection().contains(r1));
        // The select tool toggles: the same click again takes r1 out of the selection and clears
        // its flag.
        Program.click(200, 100);
        assertFalse(r1.isSelected());
        assertFalse(selection().contains(r1));
    }

    @Test
    void aRubberBandSelectsTheObjectsWhollyInsideIt() {
        Program.fresh(18);
        Program.click(100, 100);
        Program.click(300, 200);                  // s1 from A to B
        Program.tool(14);
        Program.click(500, 300);
        Program.click(550, 300);                  // c1 around C through D
        Program.tool(5);
        // The band spans screen (50, 50) to (400, 250). A (100, 100), B (300, 200) and so s1 fall
        // inside it; C (500, 300) and c1, of radius 50 about C, lie wholly outside.
        Program.drag(50, 50, 400, 250);
        Style sel = selection();
        assertTrue(sel.contains(point("A")));
        assertTrue(sel.contains(point("B")));
        assertTrue(sel.contains(object("s1")));
        assertFalse(sel.contains(point("C")));
        assertFalse(sel.contains(object("c1")));
        assertFalse(object("c1").isSelected());
    }

    @Test
    void aDraggedPointCarriesItsMidpointLineCircleAndIntersection() {
        Program.fresh(12);
        Program.click(100, 100);                  // A
        Program.click(300, 100);                  // B
        Program.tool(13);
        // Clicks on existing points reuse A and B instead of making new points.
        Program.click(100, 100);
        Program.click(300, 100);                  // C, midpoint of A and B
        Program.tool(16);
        Program.click(100, 100);
        Program.click(400, 400);                  // r1 through A and D
        Program.click(500, 300);
        Program.click(600, 300);                  // r2 through E and F: y = 300
        Program.tool(14);
        // G is at (40, 100) and the second click reuses A, so c1 has radius 60 now and 160 once A
        // is at (200, 100).
        Program.click(40, 100);
        Program.click(100, 100);                  // c1 around G through A
        Program.tool(3);
        // Each click lands on one line: (200, 200) on r1, (550, 300) on r2. r1 through (100, 100)
        // and (400, 400) meets y = 300 at x = 300.
        Program.click(200, 200);
        Program.click(550, 300);                  // H, where r1 meets r2
        assertInstanceOf(IntersectionPoint.class, point("H"));
        at(point("H"), 300, 300);

        Program.tool(6);
        Program.click(100, 100);                  // pick A up
        Program.move(150, 100);
        // The drop takes the click's position, not that of the last move.
        Program.click(200, 100);                  // drop it
        // A move after the drop must leave A where it was dropped.
        Program.move(700, 500);
        at(point("A"), 200, 100);
        at(point("C"), 250, 100);
        Line r1 = (Line) object("r1");
        assertSame(point("A"), r1.getStartPoint());
        assertEquals(160, ((Circle) object("c1")).getRadius(), 1e-9);
        // r1 now runs from (200, 100) to (400, 400); y = 300 is two thirds of the way, at x = 200
        // + 200 * 2/3.
        at(point("H"), 200 + 200 * 2 / 3.0, 300);
        assertEquals(0, r1.distanceTo(point("H")), 1e-6);
    }

    @Test
    void aPointOnASegmentDraggedPastItsEndStaysAtTheEnd() {
        Program.fresh(18);
        Program.click(100, 300);
        Program.click(300, 300);                  // s1 from A to B
        Program.tool(12);
        Program.click(200, 300);                  // C on s1
        Point2 c = point("C");
        assertInstanceOf(PointOnObject.class, c);
        Program.tool(6);
        Program.click(200, 300);
        // Dragged past B and off the segment, C is projected onto s1 and held at its end.
        Program.move(350, 320);
        Program.click(420, 340);
        at(c, 300, 300);
        Program.click(300, 300);                  // B, found before C: C follows it
        Program.move(300, 100);
        Program.click(300, 100);
        at(point("B"), 300, 100);
        at(c, 300, 100);
    }

    @Test
    void aSlantedSegmentGivesItsEndPastTheEndAndParametersLeaveThePointAlone() {
        Segment s = new Segment(new Point2(0, 0), new Point2(1, 2));
        // Parameter 2 lies past the end, so the end (1, 2) itself comes back.
        Point2 end = s.pointAt(2);
        assertEquals(1, end.getX(), 1e-9);
        assertEquals(2, end.getY(), 1e-9);
        // each parameter is taken through a perpendicular that must not stay on the point
        Point2 p = new Point2(5, 5);
        new Line(new Point2(0, 0), new Point2(3, 1)).parameterOf(p);
        s.parameterOf(p);
        assertEquals(0, p.getSubscribers().size());
    }

    @Test
    void anIntersectionPointCannotBePickedUp() {
        Program.fresh(16);
        Program.click(100, 100);
        Program.click(300, 300);
        Program.click(100, 300);
        Program.click(300, 100);
        Program.tool(12);
        Program.click(200, 200);                  // E, where the two lines cross
        Point2 e = point("E");
        assertInstanceOf(IntersectionPoint.class, e);
        Program.tool(6);
        Program.click(200, 200);
        Program.move(250, 150);
        Program.click(260, 140);
        at(e, 200, 200);
    }

    private static Style selection() {
        Style s = Program.board().getSelection();
        // No selection may come back as null; an empty list keeps contains usable.
        return s == null ? new Style() : s;
    }

    /** The point with that label. Lists are walked by node: the board may be painting with their cursor. */
    private static Point2 point(String name) {
        return (Point2) named(Program.board().getScene().getPoints(), name);
    }

    private static GeometricObject object(String name) {
        return (GeometricObject) named(Program.board().getScene().getOtherObjects(), name);
    }

    private static Drawable named(Style list, String name) {
        for (ListNode n = list.firstNode(); n != null; n = n.next) {
            // Every element is cast to GeometricObject. Unlabelled ones are skipped, the first
            // match wins, and null comes back if none matches.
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
        // Model y grows upward, so screen y is negated.
        assertEquals(-y, p.getY(), 1e-6, "y");
    }
}
