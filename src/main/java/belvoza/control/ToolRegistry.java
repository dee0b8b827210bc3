package belvoza.control;

import belvoza.dialog.MainPanel;
import belvoza.dialog.ToolButton;
import belvoza.view.ToolView;

/**
 * Registro da paleta: um botão por código de ação e os botões dos 12 grupos.
 */
public class ToolRegistry
{

    /**
     * One button per action code 0..53, indexed by the code. Code 54 (trace pick) has no button.
     */
    public static ToolButton buttons[];
    /**
     * The 12 group buttons (codes 0..11); each shows itself through its view.
     */
    public static ToolButton groupButtons[];
    /**
     * First and last action code of each group's tools, in the order of MainPanel.messages[0..11].
     * Null for the groups that are a tool themselves: 3 intersection, 5 select, 6 move.
     */
    private static final int groupRanges[][] = {
        {12, 13}, {14, 15}, {16, 22}, null, {23, 31}, null, null, {32, 35}, {36, 38}, {39, 43},
        {44, 49}, {50, 53}
    };

    public ToolRegistry()
    {
        // Indexes run 0..53. Code 54 has no slot, so buttons[54] would throw.
        buttons = new ToolButton[54];
        for(int i = 0; i < buttons.length; i++)
        {
            buttons[i] = new ToolButton(i);
            new ToolView(buttons[i]);
        }
        // Recurrence and cancel work only while a script is being recorded (MainPanel.enableSend
        // and disableSend switch them).
        buttons[46].setEnabled(false);
        buttons[49].setEnabled(false);
        groupButtons = new ToolButton[12];
        // The group buttons are the same objects as buttons[0..11], so disabling one affects both
        // arrays.
        for(int i = 0; i < 12; i++)
            groupButtons[i] = buttons[i];
    }

    /**
     * The group of an action code: a group code is its own group; a tool code gives the group
     * whose range holds it, or -1 for none.
     */
    public static int groupOf(int code)
    {
        // Every code below 12 is its own group, so groupOf(5) is 5 even though group 5 has no
        // range.
        if(code < 12)
            return code;
        for(int i = 0; i < groupRanges.length; i++)
            if(groupRanges[i] != null && code >= groupRanges[i][0] && code <= groupRanges[i][1])
                return i;
        // Codes that fall in no range, such as 54, give -1.
        return -1;
    }

    /**
     * The tool buttons of a group: first in the palette order of MainPanel.actionCodes, then the
     * codes of the group's range that actionCodes leaves out (26 locus, 39..43 exercises).
     * actionCodes is filled by MainPanel.loadMessages, so this is read after MainPanel exists.
     */
    public static ToolButton[] getTools(int group)
    {
        if(group < 0 || group >= groupRanges.length || groupRanges[group] == null)
            return new ToolButton[0];
        int lo = groupRanges[group][0];
        int hi = groupRanges[group][1];
        // Sized to the whole range: group 4 spans 23..31, so it gets 9 slots.
        ToolButton tools[] = new ToolButton[hi - lo + 1];
        boolean listed[] = new boolean[hi - lo + 1];
        int k = 0;
        for(int i = 0; i < MainPanel.actionCodes.length; i++)
        {
            int code = MainPanel.actionCodes[i];
            // listed keeps a code that actionCodes repeats from being placed twice, which would
            // push k past the end of the array.
            if(code >= lo && code <= hi && !listed[code - lo])
            {
                listed[code - lo] = true;
                tools[k++] = buttons[code];
            }
        }
        // Every code not yet placed fills the remaining slots, so k ends at hi - lo + 1 and no
        // slot stays null.
        for(int code = lo; code <= hi; code++)
            if(!listed[code - lo])
                tools[k++] = buttons[code];
        return tools;
    }
}
