/*
 * Builds the top-level AWT panel of the drawing tool and keeps its shared state in static fields:
 * message texts, tool buttons, the current action, the board and the workspace views. The
 * constructor picks local or applet images by whether a base URL was given, loads the messages,
 * then reads up to four scripts from a file, builds a WorkspacePanel and lays its views out.
 * setAction and deselectTool move the pressed state between tool buttons, while showAction and
 * refreshMessage put the matching message on the display panel. enableSend and disableSend toggle
 * the script send buttons and swap message 45. paint and repaintBuffer keep an off-screen image
 * buffer.
 */
package belvoza.dialog;

import belvoza.BelvoZa;
import belvoza.events.GeomEvent;
import belvoza.log.Logger;
import belvoza.control.ToolRegistry;
import belvoza.messages.MessageBundle;
import belvoza.view.ToolView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;

import unnamed.IGeomApplet;

public class MainPanel
 extends Panel
{

    public static String version = "2.9.9.56";

    public static boolean loaded = false;
    private static String logPrefix = "[BDD]";
    public static String scriptsFile = "scripts.txt";
    private static Image buffer = null;
    /**
     * Vertical spacing used when the constructor re-places the secondary view: with topOffset 1
     * the view goes to y = 1 + 36 + 34 = 71.
     */
    public static int gap = 36;
    /**
     * Index into toolButtons and messages of the pressed tool; static, so every MainPanel shares
     * it, and the WorkspacePanel constructor starts it at 16.
     */
    private static int currentAction;
    public static DisplayPanel messageSink;
    public static Board board;
    /**
     * Filled with 0 to 11 by the constructor, so identityMap[i] == i.
     */
    public static final int identityMap[] = new int[12];
    /**
     * Only positions 0 to 35 are filled, by loadMessages, with codes 12 to 53; positions 36 to 42
     * stay 0.
     */
    public static final int actionCodes[] = new int[43];
    /**
     * Per-action status indexed by action code; setAction writes an action's own code into its
     * slot, and the WorkspacePanel constructor stores toolIndex at slot 16.
     */
    public static final int actionStatus[] = new int[56];
    /**
     * Indexed so that messages[action] is the text for that action; 50 to 53 hold the script texts
     * and 69 to 71 the alternative captions for button 45.
     */
    public static final String messages[] = new String[96];
    /**
     * One name per script button, 50 to 53, filled by loadScripts.
     */
    public static String scriptNames[] = new String[4];
    public static URL baseUrl;
    public static ToolButton toolButtons[];
    /**
     * True when the constructor got a non-null URL; enableSend then picks message 70 over 71.
     */
    public static boolean online;
    /**
     * Copied into actionStatus[16] by the WorkspacePanel constructor.
     */
    private static int toolIndex = 16;

    public static int getToolIndex() {
        return toolIndex;
    }

    public static Color darkBlue = new Color(30, 100, 180);

    public static Color lightBlue = new Color(64, 128, 198);

    public static Color navyBlue = new Color(60, 90, 150);
    public static Color frameBlue = new Color(64, 128, 198);
    public static Image images[];

    public static Image[] getImages() {
        return images;
    }

    /**
     * Static, so a later construction sees a header set by an earlier one.
     */
    static Image headerImage;
    public static WorkspacePanel workspace;

    public MainPanel(DisplayPanel displayPanel, Image otherImages[], Image localImages[], URL url)
    {
        Logger.init();
        toolButtons = ToolRegistry.buttons;
        // A null URL means running offline: images come from the local array and loadScripts reads
        // the script file from the file system.
        if(url == null)
        {
            online = false;
            images = localImages;
            headerImage = localImages[0];
        } else
        {
            online = true;
            images = IGeomApplet.images;
            otherImages = IGeomApplet.extraImages;
            // Once any header is set, a later online construction takes localImages[0] instead of
            // loading the named file again.
            if(IGeomApplet.useLocalHeader || headerImage != null)
                headerImage = localImages[0];
            else
                headerImage = ImageLoader.loadImage("cabecalho-belvoza.gif");
        }
        baseUrl = url;
        for(int i = 0; i < 12; i++)
            identityMap[i] = i;

        // Messages must be loaded before loadScripts, which overwrites messages 50 to 53 with
        // texts from the script file.
        loadMessages();
        setBackground(lightBlue);
        setLayout(new BorderLayout());
        messageSink = displayPanel;
        loadScripts(url, scriptsFile);
        ToolButton.owner = this;
        workspace = new WorkspacePanel(this, headerImage);
        add(workspace);
        // The static view getters return what the WorkspacePanel constructor just stored, so these
        // layout calls only work after the workspace is created.
        WorkspacePanel.getHeaderPanel().resizeWidth(WorkspacePanel.minWidth);
        WorkspacePanel.getHeaderPanel().resizeHeight(WorkspacePanel.minHeight);
        WorkspacePanel.getSecondaryView().updateLayout();
        WorkspacePanel.getHeaderPanel().refresh();
        WorkspacePanel.getPrimaryView().relayout();
        Logger.setLevel(2);
        // Records as actionStatus[2] the item that the view of group button 2 has selected.
        actionStatus[2] = ToolRegistry.groupButtons[2].view.content.getSelectedIndex();
        repaintBuffer();
        // If the secondary view came out with no height, it is re-added to the workspace, given
        // back its measured size and placed at (leftOffset, topOffset + gap + 34), which is (2,
        // 71) with the defaults; the heights are printed before and after.
        if(WorkspacePanel.getSecondaryView().getSize().height <= 0)
        {
            System.out.print("[BDD] painel secund\u00E1rio com altura " + WorkspacePanel.currentHeight);
            WorkspacePanel.getSecondaryView().updateLayout();
            Dimension dimension = WorkspacePanel.getSecondaryView().getSize();
            System.out.print("  -> " + WorkspacePanel.currentHeight + " " + dimension.height);
            workspace.remove(WorkspacePanel.getSecondaryView());
            workspace.add(WorkspacePanel.getSecondaryView());
            WorkspacePanel.getSecondaryView().setSize(dimension);
            WorkspacePanel.getSecondaryView().setLocation(WorkspacePanel.leftOffset, WorkspacePanel.topOffset + gap + 34);
            WorkspacePanel.getSecondaryView().updateLayout();
            dimension = WorkspacePanel.getSecondaryView().getSize();
            System.out.println("  -> " + WorkspacePanel.currentHeight + " " + dimension.height);
        }
    }

    /**
     * Reads name/message pairs from fileName, resolved against url when online or opened from the
     * file system when url is null, into scriptNames[k] and messages[50 + k]. Any failure is
     * logged and stops reading, keeping the pairs already read. Then every script button without a
     * script is disabled: with two pairs read, k is 2 and buttons 52 and 53 are disabled.
     */
    void loadScripts(URL url, String fileName)
    {
        int k = 0;
        BufferedReader reader = null;
        try
        {
            if(url == null)
            {
                FileInputStream fileInputStream = new FileInputStream(fileName);
                reader = new BufferedReader(new InputStreamReader(fileInputStream));
            } else
            {
                URL fileUrl = new URL(url, fileName);
                reader = new BufferedReader(new InputStreamReader(fileUrl.openStream()));
            }
            // Each script takes two lines: its name, then its message.
            String scriptName;
            while((scriptName = reader.readLine()) != null)
            {
                // A name on the last line gives a null message, which is stored as it is.
                String message = reader.readLine();
                // A fifth pair overflows scriptNames, which has length 4, before messages[54] is
                // touched. The exception is caught below.
                scriptNames[k] = scriptName;
                messages[50 + k++] = message;
            }
        }
        catch(Exception exception)
        {
            System.out.println(logPrefix + " inicializa barra de macros " + exception);
        }
        finally
        {
            // The reader is closed on success and failure alike; an error while closing is
            // ignored.
            try
            {
                if(reader != null)
                    reader.close();
            }
            catch(Exception exception) { }
        }
        if(toolButtons == null)
            new ToolRegistry();
        for(int i = k; i < 4; i++)
            toolButtons[50 + i].setEnabled(false);

    }

    public Board getBoard()
    {
        return board;
    }

    void setBoard(Board board1)
    {
        board = board1;
    }

    public void showAction(int action)
    {
        // The cursor is reset from Board.cursorType on each call.
        setCursor(new Cursor(Board.cursorType));
        // Action 21 shows message 56 while the axes exist. Action 27 shows message 55 while a
        // trace is on. Any other case shows the message with the same index as the action.
        if(action == 21 && board.Suspenso)
        {
            messageSink.setText(messages[56]);
        } else
        {
            if(action == 27 && board.isTraceActive())
            {
                messageSink.setText(messages[55]);
                return;
            }
            messageSink.setText(messages[action]);
        }
    }

    /**
     * Shows the message of the stored current action again; a negative current action leaves the
     * display unchanged.
     */
    public void refreshMessage(int action)
    {
        if(currentAction < 0)
            return;
        messageSink.setText(messages[currentAction]);
    }

    /**
     * Releases button action and presses button 5, and returns 5 so the caller can store it as the
     * current action.
     */
    public static int deselectTool(int action)
    {
        toolButtons[action].release();
        toolButtons[5].press();
        return 5;
    }

    /**
     * Switches the active tool. The board drops its pending two-click object, closes its menu if
     * open and clears its rubber band first, so no drawing from the old tool remains; the
     * selection is cleared too. Then the old button is released and the new one pressed.
     */
    public static void setAction(int oldAction, int action)
    {
        board.clearPendingObject();
        if(Board._menu_Aberto)
            Board.fecharMenu();
        if(board.selecao_borracha != null)
        {
            board.repaint();
            board.selecao_borracha = null;
        }
        // Button 5 is released first unless it is the target, since deselectTool or a command
        // action may have left it pressed.
        if(action != 5)
            toolButtons[5].release();
        try
        {
            // A code outside 0 to 55, such as -1, throws here and the catch skips the write.
            actionStatus[action] = action;
        }
        catch(ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) { }
        // Actions 10 and 11 first hand the current tool over to button 5: with current 16, button
        // 16 is released, button 5 pressed and current becomes 5, so the release below hits button
        // 5.
        if(action == 10)
            currentAction = deselectTool(currentAction);
        else
if(action == 11)
                currentAction = deselectTool(currentAction);
            else
if(action == 4)
                    System.out.println("[BDD!atualizaAcao] --- n\u00e3o deveria ter caido aqui, j\u00e1 no TrataMouse ---");
        board.clearSelectionState();
        // When the current action is 54, no button is released; the new action's status slot is
        // set to 60 instead.
        if(currentAction != 54)
            toolButtons[currentAction].release();
        else
            actionStatus[action] = 60;
        // -1 means no tool and falls back to button 5.
        if(action == -1)
            currentAction = 5;
        else
            currentAction = action;
        toolButtons[currentAction].press();
        // For actions 44 and 46 to 49, the action's button is pressed and then current falls back
        // to 5 with button 5 pressed, so the next setAction releases button 5 and not theirs.
        if(action == 44 || action == 46 || action == 47 || action == 48 || action == 49)
        {
            currentAction = 5;
            toolButtons[currentAction].press();
        }
    }

    public static int getCurrentAction()
    {
        return currentAction;
    }

    public static void setCurrentAction(int currentAction) {
        MainPanel.currentAction = currentAction;
    }

    /**
     * Returns true only for 0, 2, 7, 12 to 20, 33 and 34; every other code, listed or not, gives
     * false.
     */
    public boolean isIdleAction()
    {
        switch(getCurrentAction())
        {
        case 0:
        case 2:
        case 7:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 33:
        case 34:
            return true;

        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
        case 10:
        case 11:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        default:
            return false;
        }
    }

    public void onEvent(GeomEvent geomEvent)
    {
    }

    /**
     * Enables buttons 46 and 49 and sets message 45 to message 70 when online or 71 offline;
     * disableSend undoes this with message 69.
     */
    public void enableSend()
    {
        toolButtons[46].setEnabled(true);
        toolButtons[49].setEnabled(true);
        if(online)
            messages[45] = messages[70];
        else
            messages[45] = messages[71];
        // Button 45 shows the start of its message, so it is drawn again with the new text.
        toolButtons[45].repaint();
    }

    public void disableSend()
    {
        // Recording on the board stops before the send buttons are disabled.
        board.stopRecording();
        toolButtons[46].setEnabled(false);
        toolButtons[49].setEnabled(false);
        messages[45] = messages[69];
        toolButtons[45].repaint();
    }

    public void onReset()
    {
    }

    /**
     * Fills messages from MessageBundle keys at the indices of the action codes passed to
     * showAction, so messages[16] is the text for action 16. Slots 50 to 53 get default script
     * texts that loadScripts then replaces, and 69 to 71 hold the captions that enableSend and
     * disableSend copy into slot 45.
     */
    private void loadMessages()
    {
        messages[0] = MessageBundle.getMessage("msgPontos");
        messages[12] = MessageBundle.getMessage("msgCriaPontos");
        messages[13] = MessageBundle.getMessage("msgCriaPontoMedio");
        messages[1] = MessageBundle.getMessage("msgCirc");
        messages[14] = MessageBundle.getMessage("msgCriarCirc");
        messages[15] = MessageBundle.getMessage("msgCriarCircRaio");
        messages[2] = MessageBundle.getMessage("msgRetas");
        messages[16] = MessageBundle.getMessage("msgCriarReta");
        messages[17] = MessageBundle.getMessage("msgCriarSemiReta");
        messages[18] = MessageBundle.getMessage("msgCriarSegmento");
        messages[19] = MessageBundle.getMessage("msgCriarParalela");
        messages[20] = MessageBundle.getMessage("msgCriarPerpendicular");
        messages[21] = MessageBundle.getMessage("msgCriarEixos");
        messages[22] = MessageBundle.getMessage("msgEixoDist");
        messages[3] = MessageBundle.getMessage("msgIntersecao");
        messages[4] = MessageBundle.getMessage("msgEditar");
        messages[23] = MessageBundle.getMessage("msgEsconder");
        messages[72] = MessageBundle.getMessage("msgEsconderSel");
        messages[73] = MessageBundle.getMessage("msgEsconderClick");
        messages[24] = MessageBundle.getMessage("msgMostrar");
        messages[25] = MessageBundle.getMessage("msgRotulo");
        messages[26] = MessageBundle.getMessage("msgLocus");
        messages[27] = MessageBundle.getMessage("msgTraco");
        messages[28] = MessageBundle.getMessage("msgLimpaTraco");
        messages[29] = MessageBundle.getMessage("msgDeletar");
        messages[30] = MessageBundle.getMessage("msgDesfazDel");
        messages[31] = MessageBundle.getMessage("msgLimpaTudo");
        messages[5] = MessageBundle.getMessage("msgSelecionar");
        messages[6] = MessageBundle.getMessage("msgMover");
        messages[7] = MessageBundle.getMessage("msgMedir");
        messages[32] = MessageBundle.getMessage("msgExpr");
        messages[33] = MessageBundle.getMessage("msgMedirDist");
        messages[34] = MessageBundle.getMessage("msgMedirArco");
        messages[35] = MessageBundle.getMessage("msgPoligono");
        messages[8] = MessageBundle.getMessage("msgIsometrias");
        messages[36] = MessageBundle.getMessage("msgTransladar");
        messages[37] = MessageBundle.getMessage("msgRefletir");
        messages[38] = MessageBundle.getMessage("msgRotacionar");
        messages[9] = MessageBundle.getMessage("msgExercicios");
        messages[39] = MessageBundle.getMessage("msgExercCriar");
        messages[40] = MessageBundle.getMessage("msgExercEnviar");
        messages[41] = MessageBundle.getMessage("msgExercDesfazer");
        messages[42] = MessageBundle.getMessage("msgExercLimpar");
        messages[43] = MessageBundle.getMessage("msgExercMostrar");
        messages[10] = MessageBundle.getMessage("msgScript");
        messages[44] = MessageBundle.getMessage("msgExecutarScr");
        messages[45] = MessageBundle.getMessage("msgEnviarScr");
        messages[46] = MessageBundle.getMessage("msgRecorrenciaScr");
        messages[47] = MessageBundle.getMessage("msgMarcarRespScr");
        messages[48] = MessageBundle.getMessage("msgPassoScr");
        messages[49] = MessageBundle.getMessage("msgCancelarScr");
        messages[11] = MessageBundle.getMessage("msgScriptsScr");
        messages[50] = MessageBundle.getMessage("msgScript1Scr");
        messages[51] = MessageBundle.getMessage("msgScript2Scr");
        messages[52] = MessageBundle.getMessage("msgScript3Scr");
        messages[53] = MessageBundle.getMessage("msgScript4Scr");
        messages[69] = MessageBundle.getMessage("msgEnviarComecarScr");
        messages[70] = MessageBundle.getMessage("msgEnviarEnviarScr");
        messages[71] = MessageBundle.getMessage("msgEnviaGravarScr");
        messages[54] = MessageBundle.getMessage("msgTracoMova");
        messages[55] = MessageBundle.getMessage("msgTracoDesmarca");
        messages[56] = MessageBundle.getMessage("msgRemoveEixos");
        messages[57] = MessageBundle.getMessage("msgAguardeScr");
        messages[58] = MessageBundle.getMessage("msgPontoMedioPrim");
        messages[59] = MessageBundle.getMessage("msgPontoMedioSeg");
        messages[60] = MessageBundle.getMessage("msgTracoMovaPonto");
        messages[61] = MessageBundle.getMessage("msgRetaSelecione");
        messages[62] = MessageBundle.getMessage("msgCriarCircRaioPrim");
        messages[63] = MessageBundle.getMessage("msgCriarCircRaioSeg");
        messages[64] = MessageBundle.getMessage("msgCriarCircPrim");
        messages[65] = MessageBundle.getMessage("msgCriarCircSeg");
        messages[66] = MessageBundle.getMessage("msgCalcInicio");
        messages[67] = MessageBundle.getMessage("msgRotuloAltera");
        messages[68] = MessageBundle.getMessage("msgPassoGravaScr");
        messages[74] = MessageBundle.getMessage("msgErroEntreNumero");
        messages[75] = MessageBundle.getMessage("msgErroTranslado");
        messages[76] = MessageBundle.getMessage("msgErroTransladoPt1");
        messages[77] = MessageBundle.getMessage("msgErroTransladoPt2");
        messages[78] = MessageBundle.getMessage("msgErroTransladoPt3");
        messages[79] = MessageBundle.getMessage("msgErroRefletido");
        messages[80] = MessageBundle.getMessage("msgErroRefletido1");
        messages[81] = MessageBundle.getMessage("msgErroRotacionado");
        messages[82] = MessageBundle.getMessage("msgErroRotacionado1");
        messages[83] = MessageBundle.getMessage("msgErroRotacionado2");
        messages[84] = MessageBundle.getMessage("msgErroEixoDist1");
        messages[85] = MessageBundle.getMessage("msgErroEixoDist2");
        messages[86] = MessageBundle.getMessage("msgErroEixoDist3");
        messages[87] = MessageBundle.getMessage("msgErroPoligono");
        messages[88] = MessageBundle.getMessage("msgErroRespScr");
        messages[89] = MessageBundle.getMessage("msgErroRespVazia");
        messages[90] = MessageBundle.getMessage("msgErroMedirDist");
        messages[91] = MessageBundle.getMessage("msgErroMedirArco");
        messages[92] = MessageBundle.getMessage("msgErroCalcAberta");
        messages[93] = MessageBundle.getMessage("msgErroDesfazDel");
        messages[94] = MessageBundle.getMessage("msgErroObjDesc");
        messages[95] = MessageBundle.getMessage("msgErroDelObj");
        // Positions 0 to 35 map to codes 12 to 53 in order, except that 26 and 39 to 43 are
        // skipped and positions 16 and 17 hold 30 and 29.
        actionCodes[0] = 12;
        actionCodes[1] = 13;
        actionCodes[2] = 14;
        actionCodes[3] = 15;
        actionCodes[4] = 16;
        actionCodes[5] = 17;
        actionCodes[6] = 18;
        actionCodes[7] = 19;
        actionCodes[8] = 20;
        actionCodes[9] = 21;
        actionCodes[10] = 22;
        actionCodes[11] = 23;
        actionCodes[12] = 24;
        actionCodes[13] = 25;
        actionCodes[14] = 27;
        actionCodes[15] = 28;
        actionCodes[16] = 30;
        actionCodes[17] = 29;
        actionCodes[18] = 31;
        actionCodes[19] = 32;
        actionCodes[20] = 33;
        actionCodes[21] = 34;
        actionCodes[22] = 35;
        actionCodes[23] = 36;
        actionCodes[24] = 37;
        actionCodes[25] = 38;
        actionCodes[26] = 44;
        actionCodes[27] = 45;
        actionCodes[28] = 46;
        actionCodes[29] = 47;
        actionCodes[30] = 48;
        actionCodes[31] = 49;
        actionCodes[32] = 50;
        actionCodes[33] = 51;
        actionCodes[34] = 52;
        actionCodes[35] = 53;
    }

    /**
     * Creates the off-screen buffer on first use and paints into it. A missing buffer is sized
     * from the panel, or 10 by 10 while the panel has no size; an existing buffer is painted once
     * inside the try and once after it. A failure logs and queues a repaint, and if the buffer is
     * still null, paint(null) tries again to create it with the BelvoZa default size.
     */
    public void repaintBuffer()
    {
        Dimension dimension = getSize();
        try
        {
            if(buffer != null)
            {
                paint(buffer.getGraphics());
            } else
            {
                try
                {
                    if(dimension.width > 0 && dimension.height > 0)
                        buffer = createImage(dimension.width, dimension.height);
                    else
                        buffer = createImage(10, 10);
                }
                catch(IllegalArgumentException illegalArgumentException)
                {
                    // The IllegalArgumentException is only logged and the buffer stays null, which
                    // leads to the paint(null) path below.
                    System.out.println(logPrefix + " d=" + dimension + " " + illegalArgumentException);
                }
            }
        }
        catch(Exception exception)
        {
            System.out.println(logPrefix + " Exception 1: " + exception + " " + buffer);
            repaint();
        }
        if(buffer != null)
        {
            try
            {
                paint(buffer.getGraphics());
            }
            catch(NullPointerException nullPointerException)
            {
                // A NullPointerException while painting only queues a repaint.
                repaint();
            }
        } else
        {
            paint(null);
        }
    }

    public void paint(Graphics g)
    {
        Dimension dimension = getSize();
        // Before the panel has a size, the buffer falls back to the BelvoZa default dimensions. A
        // null Graphics only creates the buffer and draws nothing.
        if(buffer == null)
        {
            int width = dimension.width;
            int height = dimension.height;
            if(width <= 0)
                width = BelvoZa.defaultWidth;
            if(height <= 0)
                height = BelvoZa.defaultHeight;
            buffer = createImage(width, height);
        }
        // The buffer is drawn unscaled at the origin.
        if(g != null)
            g.drawImage(buffer, 0, 0, this);
    }

}
