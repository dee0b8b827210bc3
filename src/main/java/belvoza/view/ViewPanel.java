package belvoza.view;

import belvoza.dialog.MainPanel;
import belvoza.dialog.ToolButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * Vista primária da paleta: uma linha com os botões dos 12 grupos. As ferramentas do grupo
 * escolhido aparecem na vista secundária (toolList).
 */
public class ViewPanel
 extends Panel
{

    public SecondaryViewPanel toolList;

    /**
     * Lays the group buttons in one row, in the order of the array (group code order). The row
     * never changes, so the container is not kept.
     */
    public ViewPanel(String name, Container container, ToolButton groups[])
    {
        setName(name);
        setBackground(MainPanel.lightBlue);
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        for(int i = 0; i < groups.length; i++)
            add(groups[i].view);
    }

    public void attachSecondary(SecondaryViewPanel secondaryViewPanel)
    {
        toolList = secondaryViewPanel;
    }

    /**
     * Gives the panel the size of its row and places the buttons, before the window has laid
     * itself out.
     */
    public void relayout()
    {
        Dimension dimension = getPreferredSize();
        // The width never shrinks below the current one. Unlike SecondaryViewPanel.updateLayout,
        // nothing above this panel is validated again.
        setSize(Math.max(getSize().width, dimension.width), dimension.height);
        doLayout();
    }
}
