package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ScreenPoint;
import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Expression;
import belvoza.figure.Line;
import belvoza.figure.NumberValue;
import belvoza.figure.Point2;
import belvoza.figure.Polygon;
import belvoza.messages.MessageBundle;
import belvoza.model.ListNode;
import org.junit.jupiter.api.Test;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The measures 33, 34, 32 and 35, chosen by selection and the palette. */
class MeasureTest {

    /** A (100, 450), B (400, 450), C (100, 50): sides 300, 400 and 500 px, a right angle at A. */
    private static Board triangle() {
        Board b = Program.fresh(12);
        Program.click(100, 450);
        Program.click(400, 450);
        // With the point tool, the clicks make A, B and C. AB = 300, AC = 400 and BC = hypot(300,
        // 400) = 500 px.
        Program.click(100, 50);
        Program.tool(5);
        return b;
    }

    /** Selects with the select tool the objects at those screen points, then presses the tool. */
    private static void apply(int tool, int... xy) {
        Program.tool(5);
        for (int i = 0; i < xy.length; i += 2) {
            Program.click(xy[i], xy[i + 1]);
        }
        Program.tool(tool);
    }

    private static String text(NumberValue m) {
        return m.describe(Program.board());
    }

    @Test
    void distanceOfTwoPointsShowsTheSideOfA345TriangleFollowsThePointAndIsDragged() {
        triangle();
        apply(33, 400, 450, 100, 50);
        NumberValue[] ms = measures();
        assertEquals(1, ms.length);
        // 500 px at 100 px per unit shows as 5.0.
        assertEquals("dist(B,C) = 5.0", text(ms[0]));
        // beside its first point
        assertEquals(400 + 10, ms[0].getLabelPosition().getXCoord());
        assertEquals(450, ms[0].getLabelPosition().getYCoord());
        // the move tool carries C to (100, 150): |BC| becomes sqrt(300² + 300²)
        move(100, 50, 100, 150);
        assertEquals(Math.hypot(300, 300), ms[0].measure(), 1e-9);
        // 424.264 px shows as 4.242, so the text is cut after three decimals, not rounded.
        assertEquals("dist(B,C) = 4.242", text(ms[0]));
        // the text itself is dragged: its corner goes where the pointer lets it go
        move(430, 446, 530, 346);
        assertEquals(530, ms[0].getLabelPosition().getXCoord());
        assertEquals(346, ms[0].getLabelPosition().getYCoord());
    }

    /** The move tool picks up what is at (x0, y0) and drops it at (x1, y1). */
    private static void move(int x0, int y0, int x1, int y1) {
        Program.tool(6);
        Program.click(x0, y0);
        Program.move(x1, y1);
        Program.click(x1, y1);
    }

    @Test
    void aDistanceLoadedFromItsObjectsTakesTheLineOrCircleInEitherPlace() {
        Point2 p = new Point2(new Point2(0, 30), "P", false);
        Line l = new Line(new Point2(-10, 0), new Point2(10, 0), "r1", false);
        Circle c = new Circle(new Point2(0, 0), new Point2(10, 0), "c1", false);
        Distance toLine = new Distance(1);
        // P(0, 30) is 30 from the line y = 0. The line comes first here, and the point comes first
        // for the circle below.
        toLine.initFrom(Color.black, false, l, p, new ScreenPoint(0, 0), 1);
        assertEquals(30, toLine.measure(), 1e-9);
        Distance toCircle = new Distance(2);
        toCircle.initFrom(Color.black, false, p, c, new ScreenPoint(0, 0), 2);
        assertEquals(2, toCircle.getKind());
        // P is 30 from the centre of a circle of radius 10, so its distance to the circle is 30 -
        // 10 = 20.
        assertEquals(20, toCircle.measure(), 1e-9);
    }

    @Test
    void threePointsGiveTheAngleAtTheSecond() {
        triangle();
        // The angle is taken at the second selected point, A, between B and C.
        apply(34, 400, 450, 100, 450, 100, 50);
        NumberValue[] ms = measures();
        assertEquals(1, ms.length);
        assertEquals(90, ms[0].measure(), 1e-9);
        assertEquals("ângulo(B,A,C) = 90.0°", text(ms[0]));
    }

    @Test
    void twoPointsOnACircleGiveTheQuarterArc() {
        Program.fresh(14);
        Program.click(300, 250);              // centre A
        Program.click(500, 250);              // B on the circle, radius 200 px
        Program.tool(12);
        Program.click(300, 50);               // C on the circle, a quarter turn from B
        apply(34, 500, 250, 300, 50);
        NumberValue[] ms = measures();
        assertEquals(1, ms.length, Program.status());
        assertEquals(3, ((Distance) ms[0]).getKind());
        // A quarter of a circle of radius 200 px is 2π·200/4 = 100π px, shown as 3.141 at 100 px
        // per unit. The value itself is π/2.
        assertEquals(Math.PI * 100, ms[0].measure(), 1e-6);
        assertEquals(Math.PI / 2, ((Distance) ms[0]).getValue(), 1e-9);
        assertTrue(text(ms[0]).endsWith(" = 3.141"), text(ms[0]));
    }

    @Test
    void calculatorTakesAClickedMeasureAndKeysAndFollowsTheMeasure() {
        Board b = triangle();
        apply(33, 100, 450, 400, 450);        // dist(A,B) = 3.0
        NumberValue dist = measures()[0];
        Program.tool(32);
        Frame calc = calculator();
        assertEquals(280, calc.getWidth());
        assertEquals(475, calc.getHeight());
        assertEquals(5, MainPanel.getCurrentAction());
        assertEquals(MainPanel.messages[66], Program.status());
        ScreenPoint at = dist.getLabelPosition();
        // The click lands on the text of the distance, which puts it into the expression.
        Program.click(at.getXCoord() + 8, at.getYCoord() - 4);
        press(calc, "*", "2", "+", "1", "OK");
        assertFalse(calc.isDisplayable());
        // OK closes the calculator and clears the board's reference to it.
        assertNull(b.tela_Expression);
        NumberValue[] ms = measures();
        assertEquals(2, ms.length);
        Expression e = (Expression) ms[1];
        assertEquals(7.0, e.measure(), 1e-9);
        // The distance of 300 px shows as 3.0, so the expression is 3 * 2 + 1 = 7.
        assertEquals("|A,B| * 2 + 1 = 7.0", text(e));
        // B moves to (500, 450): |AB| = 4, the expression 9
        move(400, 450, 500, 450);
        assertEquals(9.0, e.measure(), 1e-9);
    }

    @Test
    void aPolygonThroughThreePointsIsFilledPickedAndDeleted() {
        Board b = triangle();
        apply(35, 100, 450, 400, 450, 100, 50);
        Polygon p = polygon();
        assertNotNull(p);
        assertEquals(3, p.getVertices().length);
        // Containment uses model coordinates. (150, -400) is screen (150, 400), inside the
        // triangle. (350, -100) is screen (350, 100), beyond the side BC.
        assertTrue(p.containsPoint(new Point2(150, -400)));
        assertFalse(p.containsPoint(new Point2(350, -100)));
        // a click inside picks it; a click with the delete tool removes it
        Program.tool(5);
        Program.click(150, 400);
        assertTrue(b.getSelection().contains(p));
        Program.tool(29);
        Program.click(150, 400);
        assertNull(polygon());
    }

    @Test
    void wrongChoicesShowTheirMessages() {
        Board b = Program.fresh(16);
        Program.click(100, 450);              // line AB
        Program.click(400, 450);
        Program.tool(14);
        Program.click(300, 200);              // circle C through D
        Program.click(400, 200);
        // line and circle: no distance
        apply(33, 250, 450, 300, 300);
        assertEquals(0, measures().length);
        assertEquals(MainPanel.messages[90], Program.status());
        // the same point twice, put in by the board's addToSelection (a second click would unselect it)
        String[] names = { "A", "A" };
        Point2 a = (Point2) b.getScene().getPoints().firstNode().element;
        Program.run(() -> {
            b.clearSelectionState();
            b.addToSelection(a);
            b.addToSelection(a);
        });
        Program.tool(34);
        assertEquals(0, measures().length);
        assertEquals(MessageBundle.replaceParam("msgADDarco4", "OBJ", names), Program.status());
        // D is on the circle, A is not: no circle holds both
        apply(34, 400, 200, 100, 450);
        assertEquals(0, measures().length);
        assertTrue(Program.status().startsWith(MessageBundle.getMessage("msgErroMedirArco")), Program.status());
        // two points make no polygon
        apply(35, 100, 450, 400, 450);
        assertNull(polygon());
        assertEquals(MainPanel.messages[87], Program.status());
    }

    /** The scene's measures, read on the event thread (painting walks the same list with its cursor). */
    private static NumberValue[] measures() {
        NumberValue[][] m = new NumberValue[1][];
        // The two-level array carries the event thread's result out of the lambda.
        Program.run(() -> m[0] = MainPanel.board.getScene().toMeasureArray());
        return m[0];
    }

    private static Polygon polygon() {
        ListNode n = Program.board().getScene().getPolygons().firstNode();
        return n == null ? null : (Polygon) n.element;
    }

    private static Frame calculator() {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "Calculadora".equals(f.getTitle())) {
                return f;
            }
        }
        throw new AssertionError("no calculator window");
    }

    /** Presses the calculator's buttons with those labels, as their ActionListeners receive it. */
    private static void press(Container c, String... labels) {
        for (String label : labels) {
            Button button = find(c, label);
            assertNotNull(button, label);
            Program.run(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label)));
        }
    }

    private static Button find(Container c, String label) {
        Button found = null;
        for (Component child : c.getComponents()) {
            // Labels are trimmed before matching. A later match in the same container replaces an
            // earlier one, and nested containers are searched only while nothing is found. The
            // result is null when nothing matches.
            if (child instanceof Button && label.equals(((Button) child).getLabel().trim())) {
                found = (Button) child;
            } else if (found == null && child instanceof Container) {
                found = find((Container) child, label);
            }
        }
        return found;
    }
}
