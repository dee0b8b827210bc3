/*
 * Checks loci (tool 26), tracing (27 and 28) and the axes (21), with points placed at a distance
 * (22), all through screen clicks on a board that Program.fresh opens with a starting tool. Screen
 * y and model y have opposite signs: a click at screen y 300 makes a point at model y -300, which
 * is why expected centres and coordinates carry a negated y. Tracing is checked by painting frames
 * into images and looking for non-white pixels, and the axes through the scene lists and the
 * board's scale. measureAB and selectMeasure set up the single distance measure that the axes
 * tests use.
 */
package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ScreenPoint;
import belvoza.figure.Drawable;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.NumberValue;
import belvoza.figure.Point2;
import belvoza.figure.PointOnDistance;
import belvoza.figure.SelectionTracker;
import belvoza.messages.MessageBundle;
import belvoza.model.ListNode;
import belvoza.util.Style;
import org.junit.jupiter.api.Test;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LocusTraceAxesTest {

    @Test
    void locusOfAMidpointWhoseEndRunsOnACircleIsTheHalfSizeCircleAndFollowsTheOtherEnd() {
        Board b = Program.fresh(14);
        Program.click(300, 300);            // A, centre
        Program.click(400, 300);            // B, radius 100
        Program.tool(12);
        // Tool 12 clicked at (300, 200), 100 px above centre A, lands on the circle, so C is a
        // point on it; D at (500, 300) is free.
        Program.click(300, 200);            // C on the circle
        Program.click(500, 300);            // D, free
        Program.tool(13);
        Program.click(300, 200);
        Program.click(500, 300);            // E, midpoint of C and D
        Program.tool(26);
        // Tool 26 takes the point on the object, C, first and then the point whose path is drawn,
        // E at (400, 250), the midpoint of C(300,200) and D(500,300).
        Program.click(300, 200);
        Program.click(400, 250);
        Locus locus = (Locus) b.getScene().getLoci().first();
        assertNotNull(locus);
        assertTrue(b.getScene().getOtherObjects().contains(locus));
        // C runs on the circle with centre (300,-300) and radius 100, and E = (C + D)/2, so E runs
        // on a circle of radius 50 centred at ((300+500)/2, (-300-300)/2) = (400, -300).
        assertOnCircle(locus, 400, -300, 50);

        // D is dragged with the move tool: the locus is the circle around the new midpoint of A and D
        Program.tool(6);
        Program.click(500, 300);
        Program.move(500, 200);
        Program.click(500, 200);
        // With D at (500, -200), the centre becomes ((300+500)/2, (-300-200)/2) = (400, -250), and
        // the radius stays 50.
        assertOnCircle(locus, 400, -250, 50);
        // C is back where it was after the sampling
        assertEquals(300, Program.point("C").getX(), 1e-6);
        assertEquals(-200, Program.point("C").getY(), 1e-6);
    }

    @Test
    void locusNeedsAPointOnAnObjectFirst() {
        Board b = Program.fresh(12);
        Program.click(200, 300);
        Program.click(300, 300);
        Program.tool(26);
        // Both points are free and neither lies on an object, so 26 refuses with msgADDLocusErro1
        // and adds no locus.
        Program.click(200, 300);
        Program.click(300, 300);
        assertEquals(MessageBundle.getMessage("msgADDLocusErro1"), Program.status());
        assertEquals(0, b.getScene().getLoci().size());
    }

    @Test
    void aTracedPointLeavesItsPathWhenDraggedAnd28ClearsIt() {
        Board b = Program.fresh(12);
        Program.click(200, 300);
        Program.tool(27);
        Program.move(400, 100);
        // Tool 27 asks for the point to trace with message 54; clicking A then switches to action
        // 6, the move tool.
        assertEquals(MainPanel.messages[54], Program.status());
        Program.click(200, 300);
        assertEquals(6, MainPanel.getCurrentAction());
        // A frame is painted after each step, so the checks look at what the board drew at that
        // moment.
        frame();
        Program.click(200, 300);
        Program.move(260, 300);
        frame();
        Program.move(300, 350);
        frame();
        Program.click(300, 350);
        BufferedImage shot = frame();
        assertEquals(-350, Program.point("A").getY(), 1e-9);
        // (230, 300) is halfway along the path from (200,300) to (260,300); A now stands at
        // (300,350), so only the trace can have drawn there.
        assertTrue(ink(shot, 230, 300), "the path from (200,300) to (260,300) is drawn");

        Program.tool(28);
        shot = frame();
        assertFalse(ink(shot, 230, 300), "28 clears the path");
        // After 28 the pixel is white again and the trace count reads -1.
        assertEquals(-1, b.getTraceCount());
        // 28 left the trace on: off, on again, trace A, then a new construction clears the path too
        Program.tool(27);
        Program.tool(27);
        Program.click(300, 350);
        Program.tool(31);
        assertEquals(-1, b.getTraceCount());
    }

    @Test
    void theAxesAreSceneObjectsWhileOnAndDraggingTheScaleHandleChangesTheShownLength() {
        Board b = Program.fresh(12);
        Program.click(100, 400);
        Program.click(250, 400);
        measureAB();
        NumberValue m = Program.measures()[0];
        // A(100,400) to B(250,400) is 150 px and reads 1.5, so 100 px make one unit before the
        // scale changes.
        assertTrue(m.describe(b).endsWith("= 1.5"), m.describe(b));
        SelectionTracker axes = b.getTracker();

        // Turning the axes on shows message 56 and adds both axis lines and the scale handle to
        // the scene, so they can be picked like any other object.
        Program.tool(21);
        assertEquals(MainPanel.messages[56], Program.status());
        assertTrue(b.getScene().getOtherObjects().contains(axes.getFirstLine()));
        assertTrue(b.getScene().getOtherObjects().contains(axes.getSecondLine()));
        assertTrue(b.getScene().getPoints().contains(axes.getPoint()));
        // the x axis is picked with the select tool, and A's distance to it can be measured
        Program.tool(5);
        ScreenPoint o = Board.toScreenPoint(axes.getOrigin());
        // A click 400 px right of the origin, on the origin's screen row, hits the x axis.
        Program.click(o.getXCoord() + 400, o.getYCoord());
        assertTrue(b.getSelection().contains(axes.getFirstLine()));
        Program.click(100, 400);
        Program.tool(33);
        assertEquals(2, Program.measures().length);
        // A's distance to the x axis is compared in pixels: 400 minus the origin's screen y.
        assertEquals(400 - o.getYCoord(), Program.measures()[1].measure(), 1e-6);

        // the handle goes to 150 px from the origin: the 150 px from A to B show as 1.0
        ScreenPoint h = Board.toScreenPoint(axes.getPoint());
        Program.tool(6);
        Program.click(h.getXCoord(), h.getYCoord());
        // The handle is dragged in two moves to 150 px right of the origin and released with drop.
        Program.move(o.getXCoord() + 120, o.getYCoord());
        Program.move(o.getXCoord() + 150, o.getYCoord());
        drop(o.getXCoord() + 150, o.getYCoord());
        // The scale becomes 150 px per unit, so the 150 px between A and B now read 1.0.
        assertEquals(150, b.getScale(), 1e-9);
        assertTrue(m.describe(b).endsWith("= 1.0"), m.describe(b));

        // A second 21 turns the axes off with message 21 and removes all three objects again.
        Program.tool(21);
        assertEquals(MainPanel.messages[21], Program.status());
        assertFalse(b.getScene().getOtherObjects().contains(axes.getFirstLine()));
        assertFalse(b.getScene().getOtherObjects().contains(axes.getSecondLine()));
        assertFalse(b.getScene().getPoints().contains(axes.getPoint()));
    }

    @Test
    void aPointAtADistanceSitsOnTheChosenAxisAtTheMeasureAndFollowsIt() {
        Board b = Program.fresh(12);
        Program.click(100, 400);
        Program.click(250, 400);
        measureAB();
        Program.tool(21);
        ScreenPoint o = Board.toScreenPoint(b.getTracker().getOrigin());

        // One point is made on the x axis, clicked 400 px right of the origin, and one on the y
        // axis, clicked 150 px above it.
        PointOnDistance onX = pointOnAxis(o.getXCoord() + 400, o.getYCoord());
        PointOnDistance onY = pointOnAxis(o.getXCoord(), o.getYCoord() - 150);
        assertTrue(onX.isOnXAxis());
        assertFalse(onY.isOnXAxis());
        // Each point sits at the measure, 150 px, from the origin along its axis; model y is the
        // negated screen y, so moving up the screen adds 150.
        assertAt(onX, o.getXCoord() + 150, -o.getYCoord());
        assertAt(onY, o.getXCoord(), -o.getYCoord() + 150);

        // B is dragged 50 px farther from A: both points go 50 px farther from the origin
        Program.tool(6);
        Program.click(250, 400);
        // Moving B to (300,400) makes AB 200 px, so both points must move to 200 px from the
        // origin.
        Program.move(300, 400);
        Program.click(300, 400);
        assertAt(onX, o.getXCoord() + 200, -o.getYCoord());
        assertAt(onY, o.getXCoord(), -o.getYCoord() + 200);
    }

    @Test
    void aPointAtADistanceNeedsTheAxesAMeasureAndAnAxis() {
        Board b = Program.fresh(12);
        Program.click(100, 400);
        Program.click(250, 400);
        measureAB();
        int before = b.getScene().getPoints().size();
        selectMeasure();
        // With the axes off, 22 refuses with message 84.
        Program.tool(22);
        assertEquals(MainPanel.messages[84], Program.status());

        Program.tool(21);
        ScreenPoint o = Board.toScreenPoint(b.getTracker().getOrigin());
        Program.tool(5);
        Program.click(o.getXCoord() + 400, o.getYCoord());
        // With only the x axis selected and no measure, 22 gives message 85.
        Program.tool(22);
        assertEquals(MainPanel.messages[85], Program.status());

        selectMeasure();
        Program.tool(22);
        // Selecting the measure again and pressing 22 gives message 86.
        assertEquals(MainPanel.messages[86], Program.status());
        // None of the three attempts added a point; the one extra point is the scale handle that
        // 21 created.
        assertEquals(before + 1, b.getScene().getPoints().size(), "only the scale handle was added");
    }

    /** A click where the pointer already is: no move event comes first, as on a real screen. */
    private static void drop(int x, int y) {
        Board b = Program.board();
        Program.run(() -> {
            // Only a press and a click are sent, with button 1 and a click count of 1, at (x, y).
            b.mousePressed(Program.event(b, MouseEvent.MOUSE_PRESSED, x, y, 1, InputEvent.BUTTON1_MASK));
            b.mouseClicked(Program.event(b, MouseEvent.MOUSE_CLICKED, x, y, 1, InputEvent.BUTTON1_MASK));
        });
    }

    /** With the axes on: selects the measure and the axis through (x, y), presses 22. */
    private static PointOnDistance pointOnAxis(int x, int y) {
        Board b = Program.board();
        selectMeasure();
        Program.click(x, y);
        Program.tool(22);
        Style points = b.getScene().getPoints();
        Drawable last = null;
        // The new point is taken to be the last node of the scene's point list, reached by
        // following the next links.
        for (ListNode n = points.firstNode(); n != null; n = n.next) {
            last = n.element;
        }
        // On failure the board's status text is shown, which gives the reason 22 refused.
        assertTrue(last instanceof PointOnDistance, Program.status());
        return (PointOnDistance) last;
    }

    /** Selects A and B and presses 33. */
    private static void measureAB() {
        Program.tool(5);
        Program.click(100, 400);
        Program.click(250, 400);
        Program.tool(33);
        assertEquals(1, Program.measures().length);
    }

    /** The select tool, then a click on the text of the only measure. */
    private static void selectMeasure() {
        Program.tool(5);
        ScreenPoint p = Program.measures()[0].getLabelPosition();
        // The click lands 10 px right of and 4 px above the label position, on the measure's text.
        Program.click(p.getXCoord() + 10, p.getYCoord() - 4);
    }

    private static void assertOnCircle(Locus locus, double cx, double cy, double r) {
        // More than 100 samples are required, and each must lie r from the centre within 1e-6.
        assertTrue(locus.points.size() > 100);
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        for (Point2 p : locus.points) {
            assertEquals(r, Math.hypot(p.getX() - cx, p.getY() - cy), 1e-6);
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX());
        }
        // An x range of 2r, within 0.1, shows the samples reach both the leftmost and the
        // rightmost point of the circle, not just an arc.
        assertEquals(2 * r, maxX - minX, 0.1, "the samples go all round");
    }

    private static void assertAt(Point2 p, double x, double y) {
        assertEquals(x, p.getX(), 1e-6);
        assertEquals(y, p.getY(), 1e-6);
    }

    /** Draws one frame of the board, as the screen gets it, into an image. */
    private static BufferedImage frame() {
        Board b = Program.board();
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The image has the board's size and is painted through the board's update inside
        // Program.run.
        Program.run(() -> b.update(img.getGraphics()));
        return img;
    }

    private static boolean ink(BufferedImage img, int x, int y) {
        for (int dy = -1; dy <= 1; dy++) {
            // Masking to the low 24 bits ignores alpha; any pixel that is not pure white, at the
            // point or one pixel above or below it, counts as ink, which allows for a line drawn
            // one pixel off.
            if ((img.getRGB(x, y + dy) & 0xffffff) != 0xffffff) {
                return true;
            }
        }
        return false;
    }
}
