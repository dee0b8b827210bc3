package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.MacroEditor;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ScriptAssociationDialog;
import belvoza.dialog.ToolButton;
import belvoza.figure.GeometricObject;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Point2;
import belvoza.messages.MessageBundle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Scripts: record a construction, write it as a .scr file, run it on other selected objects; the
 * parameter check, a malformed line, and the script slots kept in scripts.txt.
 */
class ScriptTest {

    // The perpendicular bisector of two points, as the recorder writes it (points are params 1, 2).
    private static final String BISECTOR = "[belvoZa 2.9.9.56]\n{1:101,[102 0:1 0:2]}\n"
            + "{1:3,0:3,2:1 2}\n{1:4,0:3,2:2 1}\n{1:5,0:1,2:3 4 1}\n{1:6,0:1,2:3 4 2}\n{1:7,0:4,2:5 6}\n";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void recordedBisectorRunsOnTwoOtherPointsAndFollowsThem() throws Exception {
        Board b = Program.fresh(12);
        Program.click(300, 300);
        Program.click(420, 300);
        Program.tool(45);
        assertTrue(b.Gravando);
        Program.tool(14);
        // The first pair makes a circle centred at (300, 300) through (420, 300); the second pair
        // is the reverse. Both radii are 120, so the circles meet at x = 360, y = 300 ± √(120² −
        // 60²), about 196.08 and 403.92. The line clicks at y = 196 and 404 land on those points.
        Program.click(300, 300);
        Program.click(420, 300);
        Program.click(420, 300);
        Program.click(300, 300);
        Program.tool(3);
        // (180, 300) lies only on the first circle and (540, 300) only on the second, away from
        // every point.
        Program.click(180, 300);
        Program.click(540, 300);
        Program.tool(16);
        Program.click(360, 196);
        Program.click(360, 404);
        File scr = dir.resolve("mediatriz.scr").toFile();
        Program.run(() -> b.log.writeScript(scr.getPath()));
        // A and B were not made while recording: they are the parameters, in order of first use
        assertEquals(BISECTOR, Files.readString(scr.toPath()));
        Program.tool(49);
        assertFalse(b.Gravando);

        // Clears the construction, so the two new points are labelled A and B again.
        Program.tool(31);
        Program.tool(12);
        Program.click(250, 450);
        Program.click(400, 350);
        Point2 p = Program.point("A");
        Point2 q = Program.point("B");
        Program.tool(5);
        Program.click(250, 450);
        Program.click(400, 350);
        // Counted after selecting, so the difference holds only what the script builds.
        int before = Program.objects().length;
        Program.run(() -> {
            try {
                b.runScript(new BufferedReader(new FileReader(scr)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // two circles, two intersection points and the line
        assertEquals(before + 5, Program.objects().length, Program.status());
        Line line = bisector();
        assertBisects(line, p, q);
        Program.tool(6);
        Program.click(400, 350);
        Program.move(460, 250);
        Program.click(460, 250);
        // q has followed the drag, and the line must still bisect p and q at the new place.
        assertEquals(460, q.getX(), 1e-9);
        assertBisects(line, p, q);
    }

    @Test
    void aReflectedAndARotatedLineAreRecordedAsSuch() throws Exception {
        Board b = Program.fresh(16);
        Program.click(400, 20);
        Program.click(400, 460);              // r1, the mirror
        Program.click(100, 150);
        Program.click(150, 100);              // r2
        Program.tool(12);
        Program.click(760, 440);
        Program.click(680, 440);
        Program.click(680, 360);
        select(760, 440, 680, 440, 680, 360);
        Program.tool(34);                     // the right angle at (680, 440)
        Program.tool(45);
        // (400, 320) lies on r1 and (125, 125) on r2, away from the points that define them.
        select(400, 320, 125, 125);
        Program.tool(37);
        select(698, 436, 680, 440, 125, 125);
        Program.tool(38);
        File scr = dir.resolve("copias.scr").toFile();
        Program.run(() -> b.log.writeScript(scr.getPath()));
        Program.tool(49);
        // r2 reflected in r1; r2 turned by the angle about its vertex
        assertEquals("[belvoZa 2.9.9.56]\n{1:101,[102 4:1 4:2 7:4 0:5]}\n{1:3,0:53,2:1 2}\n{1:6,0:43,2:4 5 2}\n",
                Files.readString(scr.toPath()));
    }

    private static void select(int... xy) {
        Program.tool(5);
        for (int i = 0; i < xy.length; i += 2) {
            Program.click(xy[i], xy[i + 1]);
        }
    }

    @Test
    void wrongKindOrNumberOfSelectedObjectsBuildsNothing() {
        Board b = Program.fresh(18);
        Program.click(250, 450);
        Program.click(400, 350);
        int before = Program.objects().length;
        String wanted = MessageBundle.getMessage("msgErMarqueParams");
        // nothing selected, run while the pointer is on a palette button: leaving the button keeps
        // the message the script left, which names the types wanted
        ToolButton button = MainPanel.toolButtons[5];
        // The board receives both events, so the message left at exit is checked against what the
        // script wrote.
        Program.run(() -> button.mouseEntered(Program.event(b, MouseEvent.MOUSE_ENTERED, 1, 1, 0, 0)));
        run(b, BISECTOR);
        Program.run(() -> button.mouseExited(Program.event(b, MouseEvent.MOUSE_EXITED, 1, 1, 0, 0)));
        assertTrue(Program.status().startsWith(wanted), Program.status());
        // In the status, the two wanted types are separated by two spaces.
        assertTrue(Program.status().contains("Ponto  Ponto"), Program.status());
        // a segment and a point: the first parameter must be a point
        Program.tool(5);
        // (325, 400) is the midpoint of (250, 450) and (400, 350), so it falls on the segment.
        Program.click(325, 400);
        Program.click(400, 350);
        run(b, BISECTOR);
        assertTrue(Program.status().contains("primeiro") && Program.status().contains("Ponto"), Program.status());
        // one point only
        Program.click(250, 450);
        run(b, BISECTOR);
        assertTrue(Program.status().contains("segundo"), Program.status());
        assertEquals(before, Program.objects().length);
    }

    @Test
    void malformedLinesAreSkippedOrEndTheRead() {
        Board b = Program.fresh(12);
        Program.click(250, 450);
        Program.click(400, 350);
        Program.tool(5);
        Program.click(250, 450);
        Program.click(400, 350);
        int before = Program.objects().length;
        // the second circle's definition is not a number: that line is skipped, and the run stops at
        // the first command that refers to it, keeping what it had built
        run(b, BISECTOR.replace("{1:4,0:3,2:2 1}", "{1:4,0:3,2:2 um}"));
        // Only the first circle was built before the run reached the command that refers to object
        // 4.
        assertEquals(before + 1, Program.objects().length);
        assertTrue(Program.status().contains("objeto 4"), Program.status());
        // an id that is not a number ends the read: the rest of the script is not run
        Program.click(250, 450);
        Program.click(400, 350);
        run(b, BISECTOR.replace("{1:5,", "{1:x,"));
        // One object from the previous run plus both circles from this one; the read stops at the
        // fifth command.
        assertEquals(before + 3, Program.objects().length);
    }

    @Test
    void aSlotAddedFromTheToolBarRunsItsScriptAndIsRemovedAgain() throws Exception {
        Board b = Program.board();
        // no scripts.txt in the working folder: every slot starts disabled
        assertFalse(new File("scripts.txt").exists());
        assertFalse(MainPanel.toolButtons[51].isEnabled());
        String savedFile = MainPanel.scriptsFile;
        File slots = dir.resolve("scripts.txt").toFile();
        File scr = dir.resolve("mediatriz.scr").toFile();
        Files.writeString(scr.toPath(), BISECTOR);
        // Points the slots at the temporary file; finally restores the original, so scripts.txt in
        // the working folder is never written.
        MainPanel.scriptsFile = slots.getPath();
        try {
            Program.run(() -> press(toolBarButton(b, "msgJASadicionar")));
            ScriptAssociationDialog add = waitFor(ScriptAssociationDialog.class);
            Program.run(() -> ((Choice) find(add, Choice.class, 0)).select(1));
            // Procurar opens the file window; it is answered as the user would, with a file name
            // (the native window may still be settling when it is answered: then it is asked again)
            Button browse = (Button) find(add, Button.class, 0);
            TextField chosen = (TextField) find(add, TextField.class, 0);
            // Up to 3 tries, each giving the text field 40 × 50 ms = 2 s to take the chosen path.
            for (int tries = 0; tries < 3 && !scr.getPath().equals(text(chosen)); tries++) {
                // invokeLater, because the press blocks until the file window closes, and this
                // thread must stay free to answer it.
                EventQueue.invokeLater(() -> press(browse));
                FileDialog files = waitFor(FileDialog.class);
                Thread.sleep(300);
                files.setDirectory(dir.toString() + File.separator);
                files.setFile("mediatriz.scr");
                // Hiding the window ends it with the directory and file set above, as a user's
                // choice would.
                files.setVisible(false);
                for (int i = 0; i < 40 && !scr.getPath().equals(text(chosen)); i++) {
                    Thread.sleep(50);
                }
            }
            Program.run(() -> {
                ((TextField) find(add, TextField.class, 1)).setText("mediatriz");
                press((Button) find(add, Button.class, 1));
            });
            // The slots file holds the script path, then the line shown for the slot.
            assertEquals(List.of(scr.getPath(),
                    "[mediatriz.scr] " + MessageBundle.getMessage("msgJAselecione") + ": mediatriz"),
                    Files.readAllLines(slots.toPath()));
            assertTrue(MainPanel.toolButtons[51].isEnabled());

            Program.fresh(12);
            Program.click(250, 450);
            Program.click(400, 350);
            Program.tool(5);
            Program.click(250, 450);
            Program.click(400, 350);
            Program.tool(51);
            assertBisects(bisector(), Program.point("A"), Program.point("B"));

            Program.run(() -> press(toolBarButton(b, "msgJRtitulo")));
            MacroEditor remove = waitFor(MacroEditor.class);
            Program.run(() -> {
                ((Choice) find(remove, Choice.class, 0)).select(1);
                press((Button) find(remove, Button.class, 0));
            });
            assertEquals(List.of(), Files.readAllLines(slots.toPath()));
            assertNull(MainPanel.scriptNames[1]);
            assertFalse(MainPanel.toolButtons[51].isEnabled());
        } finally {
            MainPanel.scriptsFile = savedFile;
        }
        // The working folder still has no scripts.txt after the slot was added and removed.
        assertFalse(new File("scripts.txt").exists());
    }

    // ---- helpers

    private static void run(Board b, String script) {
        Program.run(() -> b.runScript(new BufferedReader(new StringReader(script))));
    }

    private static String text(TextField field) {
        String[] text = new String[1];
        Program.run(() -> text[0] = field.getText());
        return text[0];
    }

    private static Line bisector() {
        GeometricObject[] all = Program.objects();
        for (GeometricObject o : all) {
            // Returns the first line whose start point is an IntersectionPoint.
            if (o instanceof Line && ((Line) o).getStartPoint() instanceof IntersectionPoint) {
                return (Line) o;
            }
        }
        throw new AssertionError("no line through two intersection points");
    }

    /** Both points that define the line are as far from p as from q, and p, q are apart. */
    private static void assertBisects(Line line, Point2 p, Point2 q) {
        assertNotNull(line);
        Point2 s = line.getStartPoint();
        Point2 e = line.getEndPoint();
        // The defining points must be more than 1 apart, or every distance check below would say
        // nothing about a line.
        assertTrue(s.distanceTo(e) > 1);
        assertEquals(s.distanceTo(p), s.distanceTo(q), 1e-6);
        assertEquals(e.distanceTo(p), e.distanceTo(q), 1e-6);
    }

    private static void press(Button button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    /** The k-th component of that type, depth first. */
    private static Component find(Container c, Class<?> type, int k) {
        int[] left = {k};
        Component found = walk(c, type, left);
        assertNotNull(found, type.getSimpleName() + " " + k);
        return found;
    }

    private static Component walk(Container c, Class<?> type, int[] left) {
        for (Component child : c.getComponents()) {
            // The counter is shared across the recursion. Post-decrement makes k = 0 return the
            // first match, k = 1 the second, and so on.
            if (type.isInstance(child) && left[0]-- == 0) {
                return child;
            }
            if (child instanceof Container) {
                Component found = walk((Container) child, type, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button toolBarButton(Board b, String key) {
        String label = MessageBundle.getMessage(key);
        for (Component c : b.getToolbar().getComponents()) {
            // The label is matched exactly, without trimming.
            if (c instanceof Button && label.equals(((Button) c).getLabel())) {
                return (Button) c;
            }
        }
        throw new AssertionError("no toolbar button " + label);
    }

    private static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        // Polls up to 100 × 50 ms = 5 s for a showing window of that type.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
