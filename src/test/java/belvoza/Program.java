package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.MainPanel;
import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.figure.NumberValue;
import belvoza.figure.Point2;
import belvoza.util.Style;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Test helper: starts the program once per test JVM as BelvoZa.main does and drives its board with
 * mouse events and its palette with the buttons' own trigger, on the event thread.
 */
public final class Program {

    private Program() {
    }

    /**
     * Starts the program only the first time, so every test in the JVM shares one board. The empty
     * run returns only after the events queued during startup have been handled.
     */
    public static Board board() {
        if (MainPanel.board == null) {
            BelvoZa.main(new String[0]);
        }
        run(() -> { });
        return MainPanel.board;
    }

    /** A fresh construction, as action 31 makes, with the given tool chosen. */
    public static Board fresh(int tool) {
        Board b = board();
        run(() -> {
            b.clearPendingObject();
            b.resetTool();
        });
        tool(tool);
        return b;
    }

    /** Presses the palette button of an action code. */
    public static void tool(int code) {
        run(() -> MainPanel.toolButtons[code].trigger());
    }

    /** The pointer moves there, as a hand would, then presses and clicks. */
    public static void click(int x, int y) {
        Board b = board();
        run(() -> {
            b.mouseMoved(event(b, MouseEvent.MOUSE_MOVED, x, y, 0, 0));
            b.mousePressed(event(b, MouseEvent.MOUSE_PRESSED, x, y, 1, InputEvent.BUTTON1_MASK));
            b.mouseClicked(event(b, MouseEvent.MOUSE_CLICKED, x, y, 1, InputEvent.BUTTON1_MASK));
        });
    }

    public static void move(int x, int y) {
        Board b = board();
        run(() -> b.mouseMoved(event(b, MouseEvent.MOUSE_MOVED, x, y, 0, 0)));
    }

    /** A left drag from (x0, y0) to (x1, y1) in a few steps, then the release. */
    public static void drag(int x0, int y0, int x1, int y1) {
        Board b = board();
        run(() -> {
            b.mousePressed(event(b, MouseEvent.MOUSE_PRESSED, x0, y0, 1, InputEvent.BUTTON1_MASK));
            for (int i = 1; i <= 4; i++) {
                // Integer steps from (0, 0) to (100, 40) give (25, 10), (50, 20), (75, 30) and
                // (100, 40). At i = 4 the step lands exactly on the end point.
                b.mouseDragged(event(b, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0,
                        InputEvent.BUTTON1_MASK));
            }
            b.mouseReleased(event(b, MouseEvent.MOUSE_RELEASED, x1, y1, 1, InputEvent.BUTTON1_MASK));
        });
    }

    /**
     * isPopupTrigger is always false here, so the board can tell the right and middle buttons only
     * by the modifier mask.
     */
    public static MouseEvent event(Board b, int id, int x, int y, int clicks, int modifiers) {
        return new MouseEvent(b, id, System.currentTimeMillis(), modifiers, x, y, clicks, false);
    }

    /** The point of the scene with that label, or null. */
    public static Point2 point(String name) {
        return (Point2) named(board().getScene().getPoints(), name);
    }

    /** The non-point object of the scene with that label, or null. */
    public static GeometricObject object(String name) {
        return (GeometricObject) named(board().getScene().getOtherObjects(), name);
    }

    /** Walks the list on the event thread, whose painting shares the list's cursor. */
    private static Drawable named(Style list, String name) {
        // A one-slot array carries the result out of the lambda. It is read only after run has
        // returned.
        Drawable[] found = new Drawable[1];
        run(() -> {
            for (Drawable d = list.first(); d != null; d = list.next()) {
                // Throws ClassCastException if the list holds a Drawable that is not a
                // GeometricObject.
                GeometricObject g = (GeometricObject) d;
                if (g.getLabel() != null && name.equals(g.getLabel().getName())) {
                    found[0] = g;
                    // Leaves the lambda at the first match, so a later object with the same label
                    // is never returned.
                    return;
                }
            }
        });
        return found[0];
    }

    /** All objects of the scene, read on the event thread, whose painting shares the lists' cursors. */
    public static GeometricObject[] objects() {
        GeometricObject[][] all = new GeometricObject[1][];
        run(() -> all[0] = board().getScene().getObjects());
        return all[0];
    }

    /** All measures of the scene. */
    public static NumberValue[] measures() {
        NumberValue[][] all = new NumberValue[1][];
        run(() -> all[0] = board().getScene().toMeasureArray());
        return all[0];
    }

    public static String status() {
        return MainPanel.messageSink.getText();
    }

    public static void run(Runnable r) {
        // On the event thread invokeAndWait would throw, so the task runs in place.
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            // invokeAndWait wraps whatever the task throws, including a failed assertion, so it
            // surfaces here as the cause.
            throw new IllegalStateException(e);
        }
    }
}
