package belvoza.dialog;

import belvoza.messages.MessageBundle;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Menu do botão direito sobre a área de desenho: "Selecionar" passa à ação 5, "Mover" à ação 6.
 * Board opens it at the press point and closes it with Board.fecharMenu().
 */
public class PopupMenu
    extends Window
{
    /**
     * Size that fits the items of the last menu built by build(String[], Board).
     */
    public static int largura, altura;

    // horizontal and vertical space around each item text, in pixels
    private static int margin = 10;
    private static int padding = 4;

    /**
     * Builds the menu (not yet shown) and sets largura and altura for it.
     */
    public static PopupMenu build(String[] items, Board board)
    {
        // The menu is built before its size is measured. The size goes into the static largura and
        // altura, so each call to build overwrites the size of any earlier menu.
        PopupMenu menu = new PopupMenu(ColorHolder.frameOf(board), items);

        FontMetrics fm = board.getFontMetrics(Theme.ARIAL_BOLD);
        int width = 0;
        for (int i = 0; i < items.length; i++)
            width = Math.max(width, fm.stringWidth(items[i]));
        // Example: a widest item of 60 px gives largura 60 + 2 * 10 = 80.
        largura = width + 2 * margin;
        // Example: 2 items with a font height of 15 give altura 2 * (15 + 2 * 4) = 46.
        altura = items.length * (fm.getHeight() + 2 * padding);
        return menu;
    }

    private PopupMenu(Frame owner, String[] items)
    {
        super(owner);
        setLayout(new GridLayout(items.length, 1));
        setBackground(Theme.SLATE_BLUE);
        setForeground(Theme.BRIGHT_WHITE);
        setFont(Theme.ARIAL_BOLD);
        for (int i = 0; i < items.length; i++)
        {
            int action = -1;
            // The action comes from comparing the item text with the current message texts. An
            // item must carry exactly that text to get action 5 or 6; any other text gets -1 and
            // only closes the menu.
            if (items[i].equals(MessageBundle.getMessage("botaoSelecionar"))) action = 5;
            else if (items[i].equals(MessageBundle.getMessage("botaoMover"))) action = 6;
            add(new Item(items[i], action));
        }
    }

    /**
     * One line of the menu, lit while the mouse is over it. A click closes the menu and switches
     * to the item's action (-1: only closes).
     */
    class Item
        extends Label
    {
        private int action;

        Item(String text, int action)
        {
            super(" " + text);
            this.action = action;
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e)
                {
                    setBackground(Theme.STEEL_BLUE);
                }

                public void mouseExited(MouseEvent e)
                {
                    setBackground(Theme.SLATE_BLUE);
                }

                public void mouseReleased(MouseEvent e)
                {
                    choose();
                }
            });
        }

        private void choose()
        {
            // The menu closes first, so it is gone even when the item has no action.
            Board.fecharMenu();
            if (action < 0)
                return;
            MainPanel.setAction(MainPanel.getCurrentAction(), action);
            MainPanel.messageSink.setText(MainPanel.messages[action]);
        }
    }
}
