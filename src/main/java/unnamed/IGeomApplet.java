package unnamed;

import belvoza.control.ToolRegistry;
import belvoza.dialog.Board;
import belvoza.dialog.DisplayPanel;
import belvoza.dialog.MainPanel;
import belvoza.dialog.Scene;
import belvoza.script.GeometryCodec;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * O programa dentro de uma página: o endereço, o idioma e as imagens que a página fornece, e as
 * configurações (GeometryCodec) da Board.
 */
public class IGeomApplet
 extends Applet
{

    public static URL codeBase;
    /**
     * Empty until the page gives them; MessageBundle then uses pt and BR.
     */
    public static String language = "";
    public static String country = "";
    public static Image images[];
    public static Image extraImages[];
    public static boolean useLocalHeader;
    private GeometryCodec codec = new GeometryCodec();
    private Board board;

    public GeometryCodec getCodec()
    {
        return codec;
    }

    /**
     * Builds the application's window content inside the page: header and palette (MainPanel)
     * above, the Board in the centre, the status line below. There is no tool bar and nothing is
     * saved to files: the script slots and the header are read from the code base.
     */
    public void init()
    {
        codeBase = getCodeBase();
        // A missing parameter keeps the empty default.
        if(getParameter("language") != null)
            language = getParameter("language");
        if(getParameter("country") != null)
            country = getParameter("country");
        // As in the application, [3] is the logo of the dialogs; it comes with the applet's
        // classes. The header is not taken from here: MainPanel reads it from the code base. The
        // page gives no extra images.
        images = new Image[4];
        // Only [3] is filled; the other entries stay null. The leading slash looks the file up
        // from the root of the class path.
        images[3] = Toolkit.getDefaultToolkit().getImage(IGeomApplet.class.getResource("/logo-belvoza.gif"));
        extraImages = new Image[0];
        useLocalHeader = false;
        // there is no tool bar here for the exercise mode to switch
        Scene.setLocked(true);
        // The registry is built only while its buttons are unset, so a second init in the same JVM
        // keeps the existing buttons.
        if(ToolRegistry.buttons == null)
            new ToolRegistry();
        DisplayPanel displayPanel = new DisplayPanel();
        MainPanel mainPanel = new MainPanel(displayPanel, extraImages, images, codeBase);
        // The Board takes the MainPanel, so the palette must be built first.
        board = new Board(mainPanel, this);
        setLayout(new BorderLayout());
        add("North", mainPanel);
        add("Center", board);
        add("South", displayPanel);
        mainPanel.showAction(16);
    }

    /**
     * The page shows the applet: the board takes the keys (Delete), as in the application.
     */
    public void start()
    {
        board.requestFocus();
    }
}
