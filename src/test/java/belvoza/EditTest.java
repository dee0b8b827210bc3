/*
 * Drives the board through the Program helper by pressing palette tools and clicking screen
 * points, then checks hidden flags, the selection, the scene's point and object lists and the
 * deleted stack. Most tests start from lineAB, which presses 31 first, so each test gets an empty
 * construction and its new points are named from A again. A click at (260, 280) lands on the line
 * between A and B without touching either point, while (200, 300) and (500, 200) hit A and B
 * themselves. The Delete key is sent straight to Board.keyPressed inside Program.run.
 */
package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.Scene;
import belvoza.dialog.ScreenPoint;
import belvoza.figure.Drawable;
import belvoza.figure.Line;
import belvoza.figure.Midpoint;
import belvoza.figure.Point2;
import belvoza.util.Style;
import org.junit.jupiter.api.Test;

import java.awt.event.KeyEvent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Edit tools: hide (23), show hidden (24), labels (25), delete (29 and the Delete key), undo (30), new (31). */
class EditTest {

    /** A new construction (palette 31) with the line r1 through A(200,300) and B(500,200). */
    private static Line lineAB() {
        // Tool 31 clears whatever an earlier test left behind, so the two clicks of tool 16 create
        // points named A and B and the line r1.
        Program.board();
        Program.tool(31);
        Program.tool(16);
        Program.click(200, 300);
        Program.click(500, 200);
        return (Line) Program.object("r1");
    }

    private static Scene scene() {
        return Program.board().getScene();
    }

    private static boolean selected(Drawable o) {
        // A null selection counts as "not selected"; after 23 hides a selection, the board's
        // selection is null.
        Style s = Program.board().getSelection();
        return s != null && s.contains(o);
    }

    private static void deleteKey() {
        Board b = Program.board();
        // The event carries VK_DELETE with CHAR_UNDEFINED and no modifiers, and only keyPressed is
        // called, so the board must act on the key press alone.
        Program.run(() -> b.keyPressed(new KeyEvent(b, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void hideToolHidesTheClickedObjectWhichCanThenNotBePicked() {
        Line line = lineAB();
        Program.tool(23);
        // (260, 280) lies on AB: the slope from A is -100/300 = -1/3, so x = 260 gives y = 300 -
        // 60/3 = 280, away from both endpoints, so only the line is hit.
        Program.click(260, 280);
        assertTrue(line.isHidden());
        assertFalse(Program.point("A").isHidden());
        // Tool 5 selects; a click at the same spot now selects nothing, because the hidden line
        // can no longer be picked.
        Program.tool(5);
        Program.click(260, 280);
        assertFalse(selected(line));
    }

    @Test
    void hideButtonHidesTheSelection() {
        Line line = lineAB();
        // Selecting first and then pressing 23 hides the whole selection at once, with no click
        // needed.
        Program.tool(5);
        Program.click(200, 300);
        Program.click(500, 200);
        Program.tool(23);
        assertTrue(Program.point("A").isHidden());
        assertTrue(Program.point("B").isHidden());
        // The line was not in the selection, so it stays visible even though both of its points
        // are hidden.
        assertFalse(line.isHidden());
        assertNull(Program.board().getSelection());
    }

    @Test
    void showButtonShowsAndSelectsHiddenObjectsThenDropsThatSelection() {
        Line line = lineAB();
        Program.tool(23);
        Program.click(260, 280);
        // With 23 still active, the first click hides the line and the second hides A; B is never
        // hidden.
        Program.click(200, 300);
        assertTrue(line.isHidden());
        // The first 24 press shows every hidden object and selects exactly those, so B, which was
        // never hidden, is not selected.
        Program.tool(24);
        assertFalse(line.isHidden());
        assertFalse(Program.point("A").isHidden());
        assertTrue(selected(line));
        assertTrue(selected(Program.point("A")));
        assertFalse(selected(Program.point("B")));
        // A second 24 press keeps the objects shown but drops the selection, including each
        // object's own selected flag.
        Program.tool(24);
        assertFalse(line.isHidden());
        assertFalse(line.isSelected());
        assertFalse(selected(line));
        assertFalse(selected(Program.point("A")));
    }

    @Test
    void labelsToolTogglesWhetherNewObjectsShowTheirLabels() {
        lineAB();
        Program.tool(25);
        // (50, 50) is far from A, B and the line (the line is at y = 350 when x = 50), so the
        // click only toggles the setting; A, made earlier, keeps its label.
        Program.click(50, 50);
        Program.tool(12);
        Program.click(300, 400);
        assertTrue(Program.point("C").getLabel().isHidden(), "label hidden");
        assertFalse(Program.point("A").getLabel().isHidden());
        Program.tool(25);
        Program.click(50, 50);
        Program.tool(12);
        // D is created after the second toggle, so its label shows again.
        Program.click(350, 450);
        assertFalse(Program.point("D").getLabel().isHidden());
    }

    @Test
    void deleteToolAndDeleteKeyRemoveTheObjectAndWhatRestsOnIt() {
        Line line = lineAB();
        Program.tool(29);
        // Deleting the line leaves A and B, which do not rest on it, so two points remain.
        Program.click(260, 280);
        assertFalse(scene().getOtherObjects().contains(line));
        assertNotNull(Program.point("A"));
        assertEquals(2, scene().getPoints().size());
        // the Delete key removes the selection
        lineAB();
        Program.tool(5);
        Program.click(200, 300);
        // Selects A and then the line; Delete removes both, and B stays because nothing it rests
        // on was removed.
        Program.click(260, 280);
        deleteKey();
        assertNull(Program.point("A"));
        assertNull(Program.object("r1"));
        assertNotNull(Program.point("B"));
        // the line, also a dependent of A, and a second Delete: each goes on the undo stack once
        deleteKey();
        assertEquals(2, Program.board().getDeletedStack().size());
    }

    @Test
    void undoBringsADeletedObjectBack() {
        Line line = lineAB();
        Program.tool(29);
        Program.click(260, 280);
        // Undo must put the line back both in the scene's list and among A's subscribers, so later
        // moves of A reach it again.
        Program.tool(30);
        assertTrue(scene().getOtherObjects().contains(line));
        assertTrue(Program.point("A").getSubscribers().contains(line));
    }

    @Test
    void newConstructionEmptiesTheBoardAndNamesStartAgainAtA() {
        lineAB();
        Program.tool(12);
        Program.click(300, 400);
        assertNotNull(Program.point("C"));
        // After 31 both lists are empty, and the next new point is named A again even though A, B
        // and C were used before.
        Program.tool(31);
        assertEquals(0, scene().getPoints().size());
        assertEquals(0, scene().getOtherObjects().size());
        Program.tool(12);
        Program.click(300, 400);
        assertNotNull(Program.point("A"));
        assertEquals(1, scene().getPoints().size());
    }

    @Test
    void deletingAPointTakesItsLineAndMidpointAndUndoBringsThemBackOneEach() {
        Line line = lineAB();
        // Tool 13 with clicks on A and B adds their midpoint, the third point, C.
        Program.tool(13);
        Program.click(200, 300);
        Program.click(500, 200);
        Midpoint m = (Midpoint) Program.point("C");
        assertNotNull(m);
        Point2 a = Program.point("A");
        Program.tool(29);
        // Deleting A also takes what rests on it, the line and the midpoint, so only B is left.
        Program.click(200, 300);
        assertFalse(scene().getPoints().contains(a));
        assertFalse(scene().getPoints().contains(m));
        assertFalse(scene().getOtherObjects().contains(line));
        assertEquals(1, scene().getPoints().size());

        // Each undo restores one entry: first A alone, then the midpoint, then the line; after the
        // third the stack is empty and all 3 points are back.
        Program.tool(30);
        assertTrue(scene().getPoints().contains(a));
        assertFalse(scene().getPoints().contains(m));
        assertFalse(scene().getOtherObjects().contains(line));
        Program.tool(30);
        assertTrue(scene().getPoints().contains(m));
        assertFalse(scene().getOtherObjects().contains(line));
        Program.tool(30);
        assertTrue(scene().getOtherObjects().contains(line));
        assertEquals(3, scene().getPoints().size());
        assertTrue(Program.board().getDeletedStack().empty());

        // A moves: the line's label and the midpoint follow
        ScreenPoint label = line.getLabel().getPosition();
        int lx = label.getXCoord();
        // The move tool picks A up at (200, 300) and drops it at (100, 300), 100 px to the left.
        Program.tool(6);
        Program.click(200, 300);
        Program.move(100, 300);
        Program.click(100, 300);
        assertEquals(100, a.getX(), 1e-9);
        // The midpoint's x goes from (200+500)/2 = 350 to (100+500)/2 = 300, which shows the
        // restored midpoint follows A again.
        assertEquals(300, m.getX(), 1e-9);
        // The line's label must shift 50 px left, half of A's 100 px move.
        assertEquals(lx - 50, line.getLabel().getPosition().getXCoord());
    }

    @Test
    void undoWithNothingToUndoChangesNothingAlsoAfterANewConstruction() {
        lineAB();
        Program.tool(29);
        Program.click(260, 280);
        Program.tool(30);
        // The second 30 has nothing left to undo and must leave the two points and the line as
        // they are.
        Program.tool(30);
        assertEquals(2, scene().getPoints().size());
        assertEquals(1, scene().getOtherObjects().size());
        // what was deleted in the construction left behind does not come back in the new one
        Program.tool(29);
        Program.click(260, 280);
        Program.tool(31);
        // Tool 31 comes between the delete and the undo, so the deleted line must not reappear in
        // the new, empty construction.
        Program.tool(30);
        assertEquals(0, scene().getOtherObjects().size());
        assertEquals(0, scene().getPoints().size());
    }
}
