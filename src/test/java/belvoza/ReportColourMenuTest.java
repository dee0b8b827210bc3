/*
 * Drives the running program through Program and checks four features: the report of a small
 * construction and what a middle click writes to belvoza.log, the script text ScriptWriter gives
 * single objects, the colour dialog a double click opens, and the popup menu a right press opens.
 * Each scene test starts from Program.fresh, then picks palette actions by code and clicks board
 * coordinates, so an object is found again by clicking where it was drawn. The colour dialog is
 * modal, so the double click that opens it does not return until it closes. A second thread
 * therefore waits for the dialog to show and then acts on it.
 */
package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.ColorChooser;
import belvoza.dialog.ColorHolder;
import belvoza.dialog.MainPanel;
import belvoza.dialog.PopupMenu;
import belvoza.figure.GeometricObject;
import belvoza.figure.Line;
import belvoza.figure.Midpoint;
import belvoza.figure.Perpendicular;
import belvoza.figure.Point2;
import belvoza.figure.PointOnObject;
import belvoza.figure.Text;
import belvoza.messages.MessageBundle;
import belvoza.script.ScriptWriter;
import org.junit.jupiter.api.Test;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportColourMenuTest {

    /** Point A at (100, 100), circle c1 with centre B (300, 300) through C (400, 300), distance A-B. */
    private static Board smallConstruction() {
        Board b = Program.fresh(12);
        Program.click(100, 100);
        // Clicks at (100, 100) and (300, 300) after choosing action 5 land on A and B. Their
        // distance is sqrt(200² + 200²) = 200·sqrt(2) ≈ 282.84, the value the report must list.
        Program.tool(14);
        Program.click(300, 300);
        Program.click(400, 300);
        Program.tool(5);
        Program.click(100, 100);
        Program.click(300, 300);
        Program.tool(33);
        return b;
    }

    @Test
    void middleClickWritesTheReportOfTheConstructionToBelvozaLogAndReplacesItEachTime() throws IOException {
        Board b = smallConstruction();
        // line r1 through D, E; its parallel r2 through F; segment s1 = G H; points I, J; c1 moved by I->J; s1 reflected in r1
        Program.tool(16);
        Program.click(600, 50);
        Program.click(700, 50);
        Program.tool(19);
        // (650, 50) lies on r1, the line y = 50 between D and E, so the parallel is taken to r1
        // and the next click makes F.
        Program.click(650, 50);
        Program.click(600, 200);
        Program.tool(18);
        Program.click(500, 300);
        Program.click(600, 300);
        Program.tool(12);
        Program.click(50, 400);
        Program.click(100, 420);
        Program.tool(5);
        Program.click(50, 400);
        Program.click(100, 420);
        Program.click(300, 400);
        Program.tool(36);
        Program.tool(5);
        // (680, 50) is on r1 and (550, 300) is on s1, between G and H, so action 37 reflects s1 in
        // r1.
        Program.click(680, 50);
        Program.click(550, 300);
        Program.tool(37);
        // on the event thread, as the middle click runs it: the scene's lists share one cursor with painting
        AtomicReference<String> built = new AtomicReference<>();
        Program.run(() -> built.set(b.getScene().buildReport()));
        String report = built.get();
        // The report writes y with its sign reversed: A, clicked at (100, 100), appears as (
        // 100.0,-100.0 ).
        assertTrue(report.contains("A:= Ponto ( 100.0,-100.0 )"), report);
        assertTrue(report.contains("C:= Ponto ( 400.0,-300.0 )"), report);
        assertTrue(report.contains("c1:= Circunferencia ( B,C )"), report);
        assertTrue(report.contains(": " + 200 * Math.sqrt(2)), report);
        assertTrue(report.contains("r2:= Paralela ( F,r1 )"), report);
        assertTrue(report.contains("CircunferenciaTransladada ( c1,I->J )"), report);
        assertTrue(report.contains("SegmentoRefletido ( s1,r1 )"), report);
        assertTrue(report.startsWith(MessageBundle.getMessage("msgCrtNumObj") + ": 17\n"), report);

        Path log = Paths.get("belvoza.log");
        // The log is kept byte for byte, or noted absent, so the finally block can restore the
        // working folder as it was.
        byte[] before = Files.exists(log) ? Files.readAllBytes(log) : null;
        try {
            middleClick(b, 600, 100);
            List<String> lines = Files.readAllLines(log, StandardCharsets.UTF_8);
            // The log opens with a dd/dd/dddd dd:dd:dd stamp, then the version line, and ends with
            // the present-objects header followed by the same report text.
            assertTrue(lines.get(0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"), lines.get(0));
            assertEquals(MessageBundle.getMessage("msgiGeomVersao") + " " + MainPanel.version, lines.get(1));
            String text = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
            assertTrue(text.endsWith(MessageBundle.getMessage("msgJOpresente") + "\n" + report), text);

            Program.tool(12);
            Program.click(500, 500);
            middleClick(b, 600, 100);
            text = new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
            assertTrue(text.contains("K:= Ponto ( 500.0,-500.0 )"), text);
            // After K is added, a second middle click leaves the version in the file exactly once,
            // so the log was rewritten, not appended to.
            assertEquals(text.indexOf(MainPanel.version), text.lastIndexOf(MainPanel.version), text);
        } finally {
            if (before == null) {
                Files.deleteIfExists(log);
            } else {
                Files.write(log, before);
            }
        }
    }

    @Test
    void eachObjectIsWrittenUnderItsOwnNameWithItsDefinition() {
        Board board = Program.board();
        Point2 a = new Point2(new Point2(0, 0), "A", false);
        Point2 b = new Point2(new Point2(10, 0), "B", false);
        Line r1 = new Line(a, b, "r1", false);
        assertEquals("C:= PontoSobre ( r1 )\n", ScriptWriter.describe(new PointOnObject(new Point2(5, 0), r1, "C", false), board));
        assertEquals("M:= PontoMedio ( A,B )\n", ScriptWriter.describe(new Midpoint(a, b, "M", false), board));
        // an unnamed perpendicular, and a named one on a line without a name
        assertEquals("Perpendicular ( A,r1 )\n", ScriptWriter.describe(new Perpendicular(a, r1), board));
        // A line built without a name is written as "?" in the definition of an object that uses
        // it.
        assertEquals("p:= Perpendicular ( A,? )\n", ScriptWriter.describe(new Perpendicular(a, new Line(a, b), "p", false), board));
        Text first = new Text();
        Text second = new Text();
        first.setId(5);
        second.setId(6);
        // Two texts that differ only in id must not be described alike.
        assertNotEquals(ScriptWriter.describe(first, board), ScriptWriter.describe(second, board));
        first.value = 2.5;
        // A hide command around a text's number fragment, closed by closeCall, yields the value
        // 2.5 inside the parentheses.
        assertEquals("Esconda ( 2.5 )\n", ScriptWriter.closeCall(ScriptWriter.hideCommand() + ScriptWriter.numberFragment(first)));
    }

    @Test
    void colourChosenWithColorHolderOkLandsOnTheObjectAndCancelLeavesIt() {
        Board b = smallConstruction();
        GeometricObject circle = Program.object("c1");
        GeometricObject a = Program.point("A");
        Program.tool(5);

        // a point on the circle away from its points; the red slider goes to 200, then OK
        Color green = circle.getColor();
        // (300, 400) is on c1 but far from B (300, 300) and C (400, 300), so the double click hits
        // the circle, not a point.
        AtomicReference<ColorHolder> shown = doubleClick(b, 300, 400, d -> {
            // the colour swatch is laid out beside the sliders, not hidden under them
            Component preview = find(chooser(d), ColorChooser.ColorPreview.class, null);
            assertTrue(chooser(d).redScrollbar.getParent().getParent().getX() >= preview.getWidth());
            slide(chooser(d).redScrollbar, 200);
            press(d, "OK");
        });
        // Only red changed: green and blue keep the circle's former values.
        assertEquals(new Color(200, green.getGreen(), green.getBlue()), circle.getColor());
        assertEquals(circle.getColor(), shown.get().getChosenColor());

        // A has no colour of its own and is drawn black: OK without touching a slider keeps it black
        assertNull(a.getColor());
        doubleClick(b, 100, 100, d -> press(d, "OK"));
        assertEquals(Color.black, a.getColor());

        // Cancel after moving blue leaves the circle as OK left it, and the dialog reports no
        // chosen colour.
        shown = doubleClick(b, 300, 400, d -> {
            slide(chooser(d).blueScrollbar, 90);
            press(d, MessageBundle.getMessage("msgCancelar"));
        });
        assertEquals(new Color(200, green.getGreen(), green.getBlue()), circle.getColor());
        assertNull(shown.get().getChosenColor());
    }

    @Test
    void rightPressOpensTheMenuAtThePointerAndMoverSwitchesToAction6() {
        Board b = Program.fresh(16);
        rightPress(b, 250, 150);
        PopupMenu menu = openMenu();
        assertNotNull(menu);
        Point board = b.getLocationOnScreen();
        // The menu's screen position is the board's screen origin plus the press point, (250,
        // 150).
        assertEquals(new Point(board.x + 250, board.y + 150), menu.getLocation());
        Label item = find(menu, Label.class, MessageBundle.getMessage("botaoMover"));
        // Releasing the left button over the Mover label picks the item.
        Program.run(() -> item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false)));
        assertEquals(6, MainPanel.getCurrentAction());
        assertEquals(MainPanel.messages[6], Program.status());
        assertNull(openMenu());

        // a second right press closes it, and so does a left press
        rightPress(b, 250, 150);
        // A right press while the menu is showing closes it, even at another point, instead of
        // moving it.
        rightPress(b, 260, 160);
        assertNull(openMenu());
        rightPress(b, 250, 150);
        assertNotNull(openMenu());
        // A left press also closes the menu and keeps action 6.
        Program.run(() -> b.mousePressed(Program.event(b, MouseEvent.MOUSE_PRESSED, 400, 400, 1,
                InputEvent.BUTTON1_MASK)));
        assertNull(openMenu());
        assertEquals(6, MainPanel.getCurrentAction());
    }

    private static void middleClick(Board b, int x, int y) {
        // In AWT the ALT mask is the same bit as the middle-button mask, so this event reads as a
        // middle click.
        Program.run(() -> b.mouseClicked(Program.event(b, MouseEvent.MOUSE_CLICKED, x, y, 1, InputEvent.ALT_MASK)));
    }

    private static void rightPress(Board b, int x, int y) {
        // The META mask is the same bit as the right-button mask, so this press reads as a right
        // press.
        Program.run(() -> b.mousePressed(Program.event(b, MouseEvent.MOUSE_PRESSED, x, y, 1, InputEvent.META_MASK)));
    }

    /**
     * Returns the first showing PopupMenu window, or null when none is open.
     */
    private static PopupMenu openMenu() {
        for (Window w : Window.getWindows()) {
            if (w instanceof PopupMenu && w.isShowing()) {
                return (PopupMenu) w;
            }
        }
        return null;
    }

    /**
     * A double click at (x, y) opens the modal ColorHolder; another thread waits until it is shown
     * and its preview painted, then lets the user act on it. Returns the dialog that was shown.
     */
    private static AtomicReference<ColorHolder> doubleClick(Board b, int x, int y, Consumer<ColorHolder> user) {
        AtomicReference<ColorHolder> shown = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread hand = new Thread(() -> {
            ColorHolder d = null;
            // Polls every 50 ms, up to 100 times (about 5 seconds), until a showing ColorHolder is
            // found and its title is painted.
            for (int i = 0; i < 100 && (d == null || !painted(d)); i++) {
                sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof ColorHolder && w.isShowing()) {
                        d = (ColorHolder) w;
                    }
                }
            }
            // The dialog is recorded before the user acts, so callers can read its chosen colour
            // after it closes.
            shown.set(d);
            try {
                user.accept(d);
            } catch (Throwable t) {
                failure.set(t);
                // On failure the dialog is disposed so the modal double click returns and the test
                // thread is not stuck.
                if (d != null) {
                    d.dispose();
                }
            }
        });
        hand.start();
        // Click count 2 makes this a double click. It runs on the event thread and returns only
        // once the dialog is closed.
        Program.run(() -> b.mouseClicked(Program.event(b, MouseEvent.MOUSE_CLICKED, x, y, 2, InputEvent.BUTTON1_MASK)));
        // Waits at most 10 seconds. A failure the hand thread recorded is then rethrown here as an
        // AssertionError.
        join(hand);
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        assertNotNull(shown.get());
        // After the user's button the dialog must be closed, not merely hidden behind the board.
        assertFalse(shown.get().isShowing());
        return shown;
    }

    // the preview gives the title its colour when it paints; until then a slider cannot report
    private static boolean painted(ColorHolder d) {
        Label title = find(d, Label.class, MessageBundle.getMessage("EscolhaCor"));
        return title != null && title.isForegroundSet();
    }

    private static ColorChooser chooser(ColorHolder d) {
        return find(d, ColorChooser.class, null);
    }

    private static void slide(Scrollbar s, int value) {
        Program.run(() -> {
            // setValue alone sends no adjustment event to listeners, so the TRACK event is
            // dispatched as a drag would.
            s.setValue(value);
            s.dispatchEvent(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
        });
    }

    private static void press(ColorHolder d, String label) {
        Button button = find(d, Button.class, label);
        // The action event goes straight to the button, as a real press would, on the event
        // thread.
        Program.run(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label)));
    }

    /**
     * Depth-first search for the first component of that type. With text, it matches a Button by
     * its trimmed label and anything else as a Label by its trimmed text.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(k instanceof Button
                    ? ((Button) k).getLabel().trim() : ((Label) k).getText().trim()))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private static void join(Thread t) {
        try {
            t.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
