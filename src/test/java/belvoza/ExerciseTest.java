/*
 * Builds exercises through the ObjectDialog window that palette 39 opens. Given objects are
 * selected on the board and inserted into the input list, the answer is inserted into the output
 * list, and OK turns on exercise mode. The helpers find the open dialog among Frame.getFrames by
 * type and displayability, find buttons by walking the component tree for a label, and fire
 * ActionEvents inside Program.run. Button keys are looked up in the message bundle, except OK,
 * whose padded label is matched literally. inReport scans Scene.buildReport for a line that starts
 * with a point's id.
 */
package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ObjectDialog;
import belvoza.dialog.Scene;
import belvoza.figure.Point2;
import org.junit.jupiter.api.Test;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Exercises: ObjectDialog from palette 39, the exercise it builds, and clearing it with 42. */
class ExerciseTest {

    /** New construction: segment s1 from A(200,300) to B(500,200), then C the midpoint of A and B. */
    private static Point2 construction() {
        Program.board();
        Program.tool(31);
        // Tool 18 makes a segment from the two clicks, and tool 13 on the same two points adds
        // their midpoint at ((200+500)/2, (300+200)/2) = (350, 250), the third point, C.
        Program.tool(18);
        Program.click(200, 300);
        Program.click(500, 200);
        Program.tool(13);
        Program.click(200, 300);
        Program.click(500, 200);
        return Program.point("C");
    }

    private static Scene scene() {
        return Program.board().getScene();
    }

    private static ObjectDialog dialog() {
        for (Frame f : Frame.getFrames()) {
            // The isDisplayable check skips a dialog that has been disposed but is still listed
            // among the frames, so after OK or cancel this returns null.
            if (f instanceof ObjectDialog && f.isDisplayable()) {
                return (ObjectDialog) f;
            }
        }
        return null;
    }

    private static void buttons(Container c, String label, List<Button> found) {
        // Depth-first search that collects, in component order, every Button whose label equals
        // the given text exactly; a child is searched only when it is not itself a matching
        // button.
        for (Component child : c.getComponents()) {
            if (child instanceof Button && label.equals(((Button) child).getLabel())) {
                found.add((Button) child);
            } else if (child instanceof Container) {
                buttons((Container) child, label, found);
            }
        }
    }

    /** Presses the index-th button with that label (its ActionListeners run on the event thread). */
    private static void press(String key, int index) {
        // A key that starts with a space is used as the label itself, which lets the padded OK
        // label bypass the bundle.
        String label = key.startsWith(" ") ? key : belvoza.messages.MessageBundle.getMessage(key);
        List<Button> found = new ArrayList<>();
        buttons(dialog(), label, found);
        // Index 0 is the input list's button and 1 the answer's; found.get throws if the dialog
        // has fewer buttons with that label.
        Button b = found.get(index);
        Program.run(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    }

    /** With the select tool, selects the objects under the given points, then presses insert (0 input, 1 answer). */
    private static void insert(int list, int... xy) {
        // The clicks select with tool 5 while the dialog stays open; the chosen insert button then
        // takes the current selection into its list.
        Program.tool(5);
        for (int i = 0; i < xy.length; i += 2) {
            Program.click(xy[i], xy[i + 1]);
        }
        press("msgInsere", list);
    }

    private static final String OK = "   OK   ";

    /** A and B given, C the answer, confirmed with OK. */
    private static Point2 exercise() {
        Point2 c = construction();
        Program.tool(39);
        insert(0, 200, 300, 500, 200);
        // (350, 250) is where C, the midpoint of A and B, lies.
        insert(1, 350, 250);
        press(OK, 0);
        return c;
    }

    private static boolean inReport(Point2 p) {
        String[] report = new String[1];
        // buildReport runs inside Program.run, and the one-element array carries its result out of
        // the lambda.
        Program.run(() -> report[0] = scene().buildReport());
        for (String line : report[0].split("\n")) {
            // Only a trimmed line that begins with the id and a colon counts, so a line that
            // merely mentions the id elsewhere does not.
            if (line.trim().startsWith(p.getId() + ":")) {
                return true;
            }
        }
        return false;
    }

    private static void deleteKey() {
        Board b = Program.board();
        Program.run(() -> b.keyPressed(new KeyEvent(b, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void anExerciseHidesItsAnswerKeepsItFromDeletionAndOutOfTheReport() {
        Point2 c = construction();
        Program.tool(39);
        ObjectDialog d = dialog();
        assertNotNull(d);
        insert(0, 200, 300, 500, 200);
        assertTrue(d.inputArea.getText().contains("A"), d.inputArea.getText());
        assertTrue(d.inputArea.getText().contains("B"));
        insert(1, 350, 250);
        assertTrue(d.outputArea.getText().contains("C"), d.outputArea.getText());
        press(OK, 0);
        // After OK the dialog is disposed, so dialog() returns null.
        assertNull(dialog());
        assertTrue(scene().getExerciseMode());
        // Undo is disabled while an exercise runs.
        assertFalse(Program.board().getToolbar().undoButton.isEnabled());
        assertTrue(c.isHidden(), "the answer is hidden");
        assertTrue(c.getLabel().isHidden());
        assertTrue(inReport(Program.point("A")));
        assertFalse(inReport(c));
        // show hidden leaves the answer hidden
        Program.tool(24);
        assertTrue(c.isHidden());
        // deleting the given point the answer rests on is refused
        Program.tool(5);
        Program.click(200, 300);
        // A is a given point that the answer C rests on; the Delete key is refused with message
        // 95, and both points stay.
        deleteKey();
        assertEquals(MainPanel.messages[95], Program.status());
        assertTrue(scene().getPoints().contains(Program.point("A")));
        assertTrue(scene().getPoints().contains(c));
        // a new construction leaves the tool bar as at the start
        Program.tool(31);
        assertTrue(Program.board().getToolbar().undoButton.isEnabled());
        assertFalse(Program.board().getToolbar().editButton.isEnabled());
    }

    @Test
    void okWithoutAnAnswerShowsMessage89AndKeepsTheWindow() {
        construction();
        Program.tool(39);
        // Only A is inserted and there is no answer, so OK fails with message 89, the dialog stays
        // open and exercise mode stays off; cancel then closes it so later tests find no open
        // window.
        insert(0, 200, 300);
        press(OK, 0);
        assertEquals(MainPanel.messages[89], Program.status());
        assertNotNull(dialog());
        assertFalse(scene().getExerciseMode());
        press("msgCancelar", 0);
    }

    @Test
    void removeTakesTheLastOneOutAndCancelLeavesTheConstructionAsItWas() {
        Point2 c = construction();
        Point2 a = Program.point("A");
        // A's colour is read before the dialog opens, so the test can check that cancel restores
        // it.
        java.awt.Color colour = a.getColor();
        Program.tool(39);
        insert(0, 200, 300, 500, 200);
        // Remove drops the last inserted item, B, and keeps A.
        press("msgRemove", 0);
        assertTrue(dialog().inputArea.getText().contains("A"));
        assertFalse(dialog().inputArea.getText().contains("B"));
        insert(1, 350, 250);
        // Cancel after an answer was inserted must undo everything: C visible, A's colour
        // unchanged, no point list on JOGO, and C back in the report.
        press("msgCancelar", 0);
        assertNull(dialog());
        assertFalse(scene().getExerciseMode());
        assertFalse(c.isHidden());
        assertEquals(colour, a.getColor());
        assertNull(Program.board().JOGO.getPointList());
        assertTrue(inReport(c));
    }

    @Test
    void clearEndsTheExerciseAndShowsTheAnswerAgain() {
        Point2 c = exercise();
        // Tool 42 turns exercise mode off, enables undo again and shows the answer and its label.
        Program.tool(42);
        assertFalse(scene().getExerciseMode());
        assertTrue(Program.board().getToolbar().undoButton.isEnabled());
        assertFalse(c.isHidden());
        assertFalse(c.getLabel().isHidden());
        assertNull(Program.board().JOGO.getPointList());
        assertTrue(inReport(c));
        // the given points can be deleted again
        Program.tool(29);
        // Deleting A is allowed again and takes C, the midpoint that rests on A, with it.
        Program.click(200, 300);
        assertFalse(scene().getPoints().contains(c));
    }
}
