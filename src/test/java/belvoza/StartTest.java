/*
 * Starts the program and checks its one window, then draws a line with two clicks. Program
 * supplies the board, the tool and the status text. Model y is screen y negated, so screen (500,
 * 200) is model (500, -200).
 */
package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.DisplayPanel;
import belvoza.dialog.MainPanel;
import belvoza.figure.Line;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    @Test
    void startOpensOneWindowWithPaletteBoardAndStatusLine() {
        Board board = Program.board();
        // Frame.getFrames lists every AWT frame the process has created, shown or not, so any
        // second window makes the count fail.
        Frame[] frames = Frame.getFrames();
        assertEquals(1, frames.length);
        assertTrue(frames[0] instanceof BelvoZa);
        assertTrue(frames[0].isShowing());
        assertTrue(holds(frames[0], MainPanel.class));
        assertTrue(holds(frames[0], Board.class));
        assertTrue(holds(frames[0], DisplayPanel.class));
        assertTrue(board.isShowing());
        // the line tool is chosen at start; its status text is shown, not its key
        assertEquals(16, MainPanel.getCurrentAction());
        assertTrue(Program.status().startsWith("Reta"), Program.status());
        // the program switches to its own language, Brazilian Portuguese
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
    }

    @Test
    void twoClicksWithTheLineToolDrawALabelledLineThroughTwoLabelledPoints() {
        Program.fresh(16);
        Program.click(200, 300);
        Program.click(500, 200);
        assertNotNull(Program.point("A"));
        assertNotNull(Program.point("B"));
        // The line is taken as the first entry of the other objects, so the two clicks must put it
        // at the head of that list.
        Line line = (Line) Program.board().getScene().getOtherObjects().first();
        assertNotNull(line.getLabel());
        assertEquals(Program.point("A"), line.getStartPoint());
        assertEquals(500, line.getEndPoint().getX(), 1e-9);
        assertEquals(-200, line.getEndPoint().getY(), 1e-9);
    }

    /**
     * Depth-first search of the component tree: it returns true at the first component of that
     * type at any depth, and false when none is found or a container has no children.
     */
    private static boolean holds(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) || child instanceof Container && holds((Container) child, type)) {
                return true;
            }
        }
        return false;
    }
}
