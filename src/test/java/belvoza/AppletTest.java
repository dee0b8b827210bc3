/*
 * Starts the applet once through the host's main on a temporary code base folder, then checks that
 * applet mode produced the expected layout, settings and script slots, and that the board builds
 * objects on clicks. start() keeps the applet and its host frame in static fields, so both tests
 * share one window and must each call it first. find() locates components by type, both in the
 * host frame and in the script window.
 */
package belvoza;

import belvoza.dialog.Board;
import belvoza.dialog.DisplayPanel;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ToolBar;
import belvoza.messages.MessageBundle;
import belvoza.script2.ScriptListener;
import org.junit.jupiter.api.Test;
import unnamed.IGeomApplet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Applet mode, started as a page would through the stand-in host stubs/AppletHost. */
class AppletTest {

    private static Path codeBase;
    private static IGeomApplet applet;
    private static Frame host;

    /** The host's main, once per JVM, on a code base folder holding the header and one script slot. */
    private static IGeomApplet start() throws Exception {
        // The static applet doubles as the once-per-JVM guard: later calls reuse the host and
        // folder made by the first caller.
        if (applet == null) {
            codeBase = Files.createTempDirectory("codebase");
            // The folder is registered for deletion before its files; deleteOnExit removes entries
            // in reverse order of registration, so the files go first and the folder is empty when
            // its turn comes.
            codeBase.toFile().deleteOnExit();
            Files.copy(AppletTest.class.getResourceAsStream("/cabecalho-belvoza.gif"), codeBase.resolve("cabecalho-belvoza.gif"));
            // One filled slot: the first line is the script file, the second the name shown for
            // it, which the first test reads back as MainPanel.messages[50].
            Files.write(codeBase.resolve("scripts.txt"), "triangulo.scr\nTriângulo\n".getBytes(StandardCharsets.UTF_8));
            // AppletHost is in the unnamed package, which cannot be imported
            Class.forName("AppletHost").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {codeBase.toString(), "language=pt", "country=BR"});
            // The host hands back no reference, so the applet is found by scanning every open
            // frame for one that contains an IGeomApplet.
            for (Frame f : Frame.getFrames()) {
                if (find(f, IGeomApplet.class) != null) {
                    host = f;
                    applet = find(f, IGeomApplet.class);
                }
            }
            for (Path p : new Path[] {codeBase.resolve("scripts.txt"), codeBase.resolve("cabecalho-belvoza.gif")}) {
                p.toFile().deleteOnExit();
            }
        }
        Program.run(() -> { });
        return applet;
    }

    @Test
    void appletStartedThroughTheHostShowsPaletteAndBoardAndBuildsAPointOnAClick() throws Exception {
        IGeomApplet a = start();
        assertNotNull(a);
        assertTrue(a.isShowing());
        assertFalse(host instanceof BelvoZa);
        assertNotNull(find(a, MainPanel.class));
        assertNotNull(find(a, DisplayPanel.class));
        Board board = find(a, Board.class);
        assertSame(MainPanel.board, board);
        assertTrue(board.isShowing());
        assertTrue(Board.isAppletMode());
        // Applet mode builds no tool bar, so a search over the whole host frame must come back
        // empty.
        assertEquals(null, find(host, ToolBar.class));
        assertSame(a.getCodec(), board.getSettings());
        assertEquals(codeBase.toUri().toURL(), IGeomApplet.codeBase);
        assertEquals("pt", IGeomApplet.language);
        // the script slots come from the code base: one slot filled, the other three off
        assertEquals("Triângulo", MainPanel.messages[50]);
        assertTrue(MainPanel.toolButtons[50].isEnabled());
        assertFalse(MainPanel.toolButtons[51].isEnabled());

        // A point placed at screen pixel (200, 300) is stored as (200, -300): the model's y axis
        // points up.
        Program.fresh(12);
        Program.click(200, 300);
        assertEquals(200, Program.point("A").getX(), 1e-9);
        assertEquals(-300, Program.point("A").getY(), 1e-9);
        // the end of an exercise (42) has no tool bar to switch here
        Program.tool(42);
        assertFalse(board.getScene().getExerciseMode());
    }

    @Test
    void secondPressOf45ShowsTheRecordedScriptAndScriptFilesDoNotRun() throws Exception {
        start();
        Program.fresh(45);
        Program.tool(16);
        Program.click(200, 300);
        Program.click(500, 200);
        Program.tool(45);
        assertNotNull(ScriptListener.scriptWindow);
        assertTrue(ScriptListener.scriptWindow.isShowing());
        // The recorded script holds a header with the version, then one line per object: points A
        // and B with their clicked positions, then the line built from objects 1 and 2.
        String[] script = find(ScriptListener.scriptWindow, TextArea.class).getText().split("\n");
        assertEquals("[belvoZa " + MainPanel.version + "]", script[0]);
        assertEquals("{1:1,0:0,2:200.0 -300.0}", script[1]);
        assertEquals("{1:2,0:0,2:500.0 -200.0}", script[2]);
        // The middle field of the line entry varies, so it is matched by pattern instead of
        // compared.
        assertTrue(script[3].matches("\\{1:3,0:\\d+,2:1 2\\}"), script[3]);
        assertFalse(Program.board().Gravando);

        Program.tool(44);
        assertEquals(MessageBundle.getMessage("msgADDexecScrIndef"), Program.status());
    }

    /**
     * Depth-first search in component order; a child is tested before its descendants, and null
     * means nothing of that type lies anywhere below c.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
