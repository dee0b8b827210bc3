/*
 * Builds the workspace that MainPanel adds: the header image north, the primary view center and
 * the secondary view south. It stores them in static fields that MainPanel reads through the
 * getters right after construction. The constructor links the primary view to the secondary,
 * selects group 2 and its first tool, and sets the current action to 16 with actionStatus[16] set
 * to MainPanel's toolIndex.
 */
package belvoza.dialog;

import belvoza.control.ToolRegistry;
import belvoza.view.SecondaryViewPanel;
import belvoza.view.ToolView;
import belvoza.view.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class WorkspacePanel
 extends Panel
{

    private static ViewPanel primaryView;
    private static SecondaryViewPanel secondaryView;
    public static ImageCanvas headerPanel;

    public static ViewPanel getPrimaryView() {
        return primaryView;
    }

    public static SecondaryViewPanel getSecondaryView() {
        return secondaryView;
    }

    public static ImageCanvas getHeaderPanel() {
        return headerPanel;
    }

    public static int minHeight = 32;
    public static int minWidth = 741;
    /**
     * Set by paint and printed by MainPanel when it repairs the secondary view.
     */
    public static int currentHeight = 0;
    public static int topOffset = 1;
    public static int leftOffset = 2;

    public WorkspacePanel(Container container, Image image)
    {
        setLayout(new BorderLayout());
        primaryView = new ViewPanel("Prim\u00e1rio", container, ToolRegistry.groupButtons);
        secondaryView = new SecondaryViewPanel("Secund\u00e1rio", container, 2);
        primaryView.attachSecondary(secondaryView);
        secondaryView.attach(null);
        primaryView.toolList.selectGroup(2);
        ((ToolView)primaryView.toolList.getItems()[0]).content.select();
        MainPanel.setCurrentAction(16);
        MainPanel.actionStatus[16] = MainPanel.getToolIndex();
        headerPanel = new ImageCanvas(image);
        headerPanel.setBackground(MainPanel.frameBlue);
        add("North", headerPanel);
        add("Center", primaryView);
        add("South", secondaryView);
    }

    /**
     * Grows the panel to at least minWidth by 102 and records the resulting height; a 600 by 80
     * size becomes 741 by 102. Nothing is drawn.
     */
    public final void paint(Graphics g)
    {
        Dimension dimension = getSize();
        int width = minWidth;
        int height = 102;
        if(dimension.width > width)
            width = dimension.width;
        if(dimension.height > height)
            height = dimension.height;
        setSize(width, height);
        currentHeight = getSize().height;
        Dimension newSize = getSize();
        if(newSize.height < 0)
        {
            setSize(newSize.width, minHeight);
            System.out.println("[PainelTopoBDD!paint] dim painel secund\u00e1rio: dim.height=" + newSize.height);
        }
    }

}
