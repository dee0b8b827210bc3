package belvoza.dialog;

import belvoza.control.ToolRegistry;
import belvoza.messages.MessageBundle;
import belvoza.util.Style;
import belvoza.view.ToolView;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Stack;

/**
 * Botão da paleta para um código de ação: desenha o texto de MainPanel.messages, afunda quando
 * pressionado, mostra a ajuda ao passar o mouse e, ao ser clicado, executa a ação.
 */
public class ToolButton
 extends Canvas
 implements MouseListener
{

    /**
     * The main panel, for the status line (MainPanel sets it).
     */
    public static MainPanel owner;
    /**
     * The palette cell that holds the button (set by ToolView).
     */
    public ToolView view;
    private int code;
    private int group;
    private boolean pressed = false;
    // the status text shown when the pointer entered the button
    private String hoverText;
    private static final Font toolFont = Theme.labelFont;
    private static final Font groupFont = Theme.ARIAL_BOLD;

    public ToolButton(int actionCode)
    {
        code = actionCode;
        group = ToolRegistry.groupOf(actionCode);
        // Codes below 12 are group buttons and use the bold font; the others are tools.
        setFont(code < 12 ? groupFont : toolFont);
        setBackground(Theme.SLATE_BLUE);
        addMouseListener(this);
    }

    /**
     * The text on the button: the status message up to its first colon, so "Reta: clique em
     * dois pontos" shows "Reta".
     */
    private String getLabel()
    {
        String s = MainPanel.messages[code];
        // With no message, the button has an empty label.
        if(s == null)
            return "";
        int i = s.indexOf(':');
        // Only a colon after the first character cuts the text; with no colon, the whole message
        // is kept.
        if(i > 0)
            s = s.substring(0, i);
        return s.trim();
    }

    public void press()
    {
        pressed = true;
        repaint();
    }

    public void release()
    {
        pressed = false;
        repaint();
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The repaint is needed because paint draws a disabled button's text in grey.
        repaint();
    }

    /**
     * Makes this button the selected one of its group: the other tools of the group are released
     * and this one is pressed. Used at start, before the board exists, so no action runs.
     */
    public void select()
    {
        ToolButton tools[] = ToolRegistry.getTools(group);
        for(int i = 0; i < tools.length; i++)
            if(tools[i] != this)
                tools[i].release();
        press();
    }

    /**
     * The action code of the pressed tool of this button's group, or -1 when none is pressed.
     */
    public int getSelectedIndex()
    {
        ToolButton tools[] = ToolRegistry.getTools(group);
        for(int i = 0; i < tools.length; i++)
            if(tools[i].pressed)
                return tools[i].code;
        return -1;
    }

    /**
     * What a click does. A group button shows its tools in the secondary view; the groups that
     * are a tool themselves (3, 5, 6) become the current action instead and leave the tools shown
     * as they are, so objects can be selected and then given to a tool of another group. A tool
     * button becomes the current action through MainPanel.setAction; the tools that are one
     * command then run it. The selection is taken before setAction, which clears it.
     */
    public void trigger()
    {
        Board board = MainPanel.board;
        if(code < 12)
        {
            // A group with no tools of its own acts as a tool itself.
            if(ToolRegistry.getTools(code).length == 0)
                MainPanel.setAction(MainPanel.getCurrentAction(), code);
            else
                WorkspacePanel.getPrimaryView().toolList.selectGroup(code);
            owner.showAction(code);
            return;
        }
        Style style = board.getSelection();
        MainPanel.setAction(MainPanel.getCurrentAction(), code);
        owner.showAction(code);
        switch(code)
        {
        case 21: // eixos: cria, ou remove os que existem
            // Suspenso false means no axes exist, so this click creates them.
            if(!board.Suspenso)
            {
                // Ids are reserved before the tracker's two lines join the scene.
                board.getScene().reserveIds();
                board.getScene().getOtherObjects().add(board.getTracker().firstLine);
                board.getScene().getOtherObjects().add(board.getTracker().secondLine);
                board.setAlternateMode(true);
                // The checkbox is synchronized only outside applet mode.
                if(!Board.isAppletMode())
                    ToolBar.moveCheckbox.setState(true);
            } else
            {
                board.setSuspended(false);
                board.getScene().getPoints().remove(board.getTracker().getPoint());
                board.getScene().getOtherObjects().remove(board.getTracker().firstLine);
                board.getScene().getOtherObjects().remove(board.getTracker().secondLine);
                // The renderer is marked dirty so the removed axes stop being drawn.
                board.getRenderer().setDirty(true);
                board.setAlternateMode(false);
                if(!Board.isAppletMode())
                    ToolBar.moveCheckbox.setState(false);
            }
            owner.showAction(code);
            board.repaint();
            break;

        case 22:
            board.addPointOnDistance(style);
            break;

        case 23: // com seleção, esconde a seleção; sem ela, cada clique esconde um objeto
            if(style != null && style.size() > 0)
            {
                board.setSelection(style);
                board.clearSelectionAndRecord();
            }
            break;

        case 24:
            board.refreshScene();
            break;

        case 27: // rastro: o próximo clique escolhe o ponto (ação 54); de novo, desliga
            if(!board.isTraceActive())
            {
                board.setTraceActive(true);
                board.addTracePolygon();
                // The action is set directly to 54, not through setAction, so the next click on
                // the board picks the point to trace.
                MainPanel.setCurrentAction(54);
                MainPanel.actionStatus[54] = 54;
                MainPanel.messageSink.setText(MainPanel.messages[54]);
            } else
            {
                board.setTraceActive(false);
                // The second click turns the trace off and returns to action 5, with 27 as the
                // previous action.
                MainPanel.setAction(27, 5);
            }
            break;

        case 28:
            board.clearTrace();
            board.repaint();
            break;

        case 30:
            Stack stack = board.getDeletedStack();
            // A null stack means there is nothing to restore; the board is repainted anyway.
            if(stack != null)
                board.getScene().restoreFromStack(stack);
            board.repaint();
            break;

        case 31: // os objetos apagados da construção anterior não voltam na nova
            board.clearTrace();
            board.resetTool();
            board.clearDeletedStack();
            board.getScene().setExerciseMode(false);
            break;

        case 32:
            board.openToolDialog();
            break;

        case 33:
            board.createMeasurement(style);
            break;

        case 34:
            board.createThreePointObject(style);
            break;

        case 35:
            board.createPolygon(style);
            break;

        case 36:
            board.addTranslated(style);
            break;

        case 37:
            board.addReflected(style);
            break;

        case 38:
            board.addRotated(style);
            break;

        case 39:
            board.showHelper();
            break;

        case 42: // fim do exercício: as respostas voltam a aparecer
            board.getScene().resetExercise();
            board.getScene().setExerciseMode(false);
            board.JOGO.endExercise();
            board.repaint();
            break;

        case 43:
            final Scene scene = board.getScene();
            // The report is rebuilt from the scene each time the window asks for its value.
            new ValueMessage(new ValueSource() {
                public String getCurrentValue()
                {
                    return scene.buildReport();
                }
            }, 380, 595).setVisible(true);
            break;

        case 44: // o script roda sobre a seleção, que setAction acabou de limpar
            board.setSelection(style);
            board.runScriptFile();
            break;

        case 45: // primeiro começa a gravar; depois grava em arquivo (ou envia)
            if(!board.Gravando)
                board.enableRecording();
            else
                board.saveScript(MainPanel.baseUrl);
            break;

        case 47:
            if(board.Gravando)
            {
                board.setSelection(style);
                board.sendSelection();
            }
            break;

        case 48:
            if(board.Gravando)
                board.finishScript();
            break;

        case 49:
            board.cancelRecording();
            break;

        case 50:
        case 51:
        case 52:
        case 53:
            // Codes 50 to 53 map to scriptNames[0] to [3]; for example, 52 reads scriptNames[2]. A
            // null entry means no script is associated, so nothing happens.
            String s = MainPanel.scriptNames[code - 50];
            if(s == null)
                break;
            try
            {
                board.setSelection(style);
                board.runScript(new BufferedReader(new FileReader(s)));
            }
            catch(IOException ioException)
            {
                // A missing or unreadable file is reported by name through the ARQ parameter.
                String values[] = new String[1];
                values[0] = s;
                MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDarqNaoEnc", "ARQ", values));
            }
            break;
        }
        // The repaint shows any change in the pressed state.
        repaint();
    }

    public Dimension getPreferredSize()
    {
        FontMetrics fontMetrics = getFontMetrics(getFont());
        // Example: text 40 px wide with ascent 12 and descent 3 gives 54 x 23.
        return new Dimension(fontMetrics.stringWidth(getLabel()) + 14, fontMetrics.getAscent() + fontMetrics.getDescent() + 8);
    }

    /**
     * Raised when released, sunken and lighter when pressed; the text is grey when disabled.
     */
    public void paint(Graphics g)
    {
        Dimension dimension = getSize();
        g.setColor(pressed ? Theme.ROYAL_BLUE : Theme.SLATE_BLUE);
        g.fillRect(0, 0, dimension.width, dimension.height);
        g.draw3DRect(0, 0, dimension.width - 1, dimension.height - 1, !pressed);
        FontMetrics fontMetrics = g.getFontMetrics(getFont());
        String s = getLabel();
        int x = (dimension.width - fontMetrics.stringWidth(s)) / 2;
        // This centres the text vertically. Example: height 23, ascent 12 and descent 3 put the
        // baseline at 16.
        int y = (dimension.height + fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;
        if(pressed)
        {
            // A pressed button shifts its text 1 px down and to the right, so it looks sunken.
            x++;
            y++;
        }
        g.setFont(getFont());
        g.setColor(isEnabled() ? Theme.BRIGHT_WHITE : Color.gray);
        g.drawString(s, x, y);
    }

    public void mouseClicked(MouseEvent mouseEvent)
    {
    }

    public void mousePressed(MouseEvent mouseEvent)
    {
    }

    /**
     * A release inside the button counts as a click.
     */
    public void mouseReleased(MouseEvent mouseEvent)
    {
        // A press dragged off the button and released outside does nothing, and so does a release
        // on a disabled button.
        if(!isEnabled() || !contains(mouseEvent.getX(), mouseEvent.getY()))
            return;
        // The tool tip is hidden before the action runs.
        PopupManager.showMessage(null);
        trigger();
    }

    /**
     * Shows the action's status message and, at the pointer, its full text as a tool tip.
     */
    public void mouseEntered(MouseEvent mouseEvent)
    {
        owner.showAction(code);
        // The status text is captured after showAction, so mouseExited can tell whether the action
        // replaced it.
        hoverText = MainPanel.messageSink.getText();
        Point point = getLocationOnScreen();
        // The tip appears 12 px to the right of the pointer and 16 px below it.
        PopupManager.setLocation(new Point(point.x + mouseEvent.getX() + 12, point.y + mouseEvent.getY() + 16));
        PopupManager.showMessage(MainPanel.messages[code]);
    }

    /**
     * Puts back the current tool's message, unless the action has since written its own result
     * (a script error, "script gravado"), which stays on the status line.
     */
    public void mouseExited(MouseEvent mouseEvent)
    {
        // hoverText is null when no enter event came first; the tool's message is restored in that
        // case too.
        if(hoverText == null || hoverText.equals(MainPanel.messageSink.getText()))
            owner.refreshMessage(code);
        PopupManager.showMessage(null);
    }
}
