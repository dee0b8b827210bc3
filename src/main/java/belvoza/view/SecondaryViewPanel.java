package belvoza.view;

import belvoza.control.ToolRegistry;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ToolButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * Vista secundária da paleta: a linha com os botões das ferramentas do grupo escolhido.
 */
public class SecondaryViewPanel
 extends Panel
{

    private Container owner;
    private int gap;

    /**
     * gap is the space in pixels around each tool cell.
     */
    public SecondaryViewPanel(String name, Container container, int spacing)
    {
        setName(name);
        owner = container;
        gap = spacing;
        setBackground(MainPanel.lightBlue);
        setLayout(new FlowLayout(FlowLayout.LEFT, gap, gap));
    }

    /**
     * Shows the given tool buttons in place of the current ones; null leaves the row empty.
     */
    public void attach(ToolButton tools[])
    {
        // The previous group's cells are removed first, so each call shows only the new group.
        removeAll();
        if(tools != null)
        {
            for(int i = 0; i < tools.length; i++)
                add(tools[i].view);
        }
        updateLayout();
        repaint();
    }

    /**
     * Shows the tools of group i (MainPanel.messages[i]). The groups that are a tool themselves
     * (3, 5, 6) leave the row empty.
     */
    public void selectGroup(int i)
    {
        attach(ToolRegistry.getTools(i));
    }

    /**
     * The cells shown, each a ToolView.
     */
    public Component[] getItems()
    {
        return getComponents();
    }

    /**
     * An empty row keeps the height of a row of buttons, so the board below does not jump when
     * a group without tools is chosen.
     */
    public Dimension getPreferredSize()
    {
        Dimension dimension = super.getPreferredSize();
        // The FlowLayout gap lies above and below the cell. A 30-pixel group cell with a gap of 2
        // gives a minimum height of 34. The group buttons must exist before the panel is sized.
        int minHeight = ToolRegistry.groupButtons[0].view.getPreferredSize().height + 2 * gap;
        if(dimension.height < minHeight)
            dimension.height = minHeight;
        return dimension;
    }

    /**
     * Gives the panel the size of its row and places the cells. Once the window is on screen,
     * the owner is laid out again so the new row shows.
     */
    public void updateLayout()
    {
        Dimension dimension = getPreferredSize();
        // The width never shrinks below the current one; the height always follows the row.
        setSize(Math.max(getSize().width, dimension.width), dimension.height);
        doLayout();
        // Before the window is displayable, the owner is not validated; it is laid out when the
        // window is shown.
        if(owner != null && owner.isDisplayable())
        {
            owner.invalidate();
            owner.validate();
        }
    }
}
