package belvoza;

import belvoza.control.ToolRegistry;
import belvoza.dialog.Board;
import belvoza.dialog.DisplayPanel;
import belvoza.dialog.ImageLoader;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ToolBar;
import belvoza.script.GeometryCodec;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Janela do programa: cabeçalho e paleta (MainPanel) em cima, a Board no centro, a linha de
 * estado e a barra de botões embaixo.
 */
public class BelvoZa
 extends Frame
{

    /**
     * Read only when a window is built; changing them afterwards does not resize a window that is
     * already open.
     */
    public static int defaultWidth = 800;
    public static int defaultHeight = 600;
    /**
     * While drawOnHostGraphics is set and hostGraphics is not null, the Board draws on hostGraphics instead of its buffer.
     */
    public static boolean drawOnHostGraphics;
    public static Graphics hostGraphics;
    private MainPanel mainPanel;
    private GeometryCodec codec;
    private ToolBar toolBar;
    /**
     * The construction file; null, since constructions are not kept in files.
     */
    private String fileName;

    /**
     * Builds the parts in the order their constructors need: the palette registry, the status
     * line, the main panel, the host's tool bar and settings, and then the Board, which reads all
     * of them.
     */
    public BelvoZa(Image local[])
    {
        super("belvoZa " + MainPanel.version);
        // The palette buttons are static. Only the first window builds them, and any later window
        // reuses the same ones.
        if(ToolRegistry.buttons == null)
            new ToolRegistry();
        DisplayPanel displayPanel = new DisplayPanel();
        mainPanel = new MainPanel(displayPanel, null, local, null);
        toolBar = new ToolBar();
        codec = new GeometryCodec();
        fileName = null;
        Board board = new Board(mainPanel, this);
        setLayout(new BorderLayout());
        add("North", mainPanel);
        add("Center", board);
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        panel.add("North", displayPanel);
        panel.add("South", toolBar);
        add("South", panel);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent)
            {
                // Closing the window ends the whole process, not only this frame.
                System.exit(0);
            }
        });
        setSize(defaultWidth, defaultHeight);
        setVisible(true);
        // Focus is requested after setVisible, since a component that is not showing yet cannot
        // take it.
        board.requestFocus();
        mainPanel.showAction(16);
    }

    public MainPanel getMainPanel()
    {
        return mainPanel;
    }

    public GeometryCodec getCodec()
    {
        return codec;
    }

    public String getFileName()
    {
        return fileName;
    }

    public ToolBar getToolBar()
    {
        return toolBar;
    }

    /**
     * The host's part of a new construction (Board.resetTool): no file belongs to it any more.
     */
    public void newConstruction()
    {
        fileName = null;
        setTitle("belvoZa " + MainPanel.version);
    }

    /**
     * images[0] is the header and images[3] the logo; 1 and 2 are not used.
     */
    public static void main(String args[])
    {
        Image images[] = new Image[4];
        // loadImage returns null for a missing image. The slot then stays null and is passed on as
        // it is.
        images[0] = ImageLoader.loadImage("cabecalho-belvoza.gif");
        images[3] = ImageLoader.loadImage("logo-belvoza.gif");
        new BelvoZa(images);
    }
}
