/*
 * Draws a geometry construction on an AWT canvas through an off-screen buffer and turns mouse and
 * keyboard input into construction steps. mousePressed records the press position or toggles the
 * popup menu, mouseDragged grows a rubber-band rectangle, and mouseReleased or mouseClicked pass
 * the click to handleClick. handleClick dispatches on MainPanel.getCurrentAction(), either to the
 * two-click tool state machine in handleTool or to its own action branches. Every object built
 * goes into the Scene held in cena through addObject and, while Gravando is true, is also written
 * to the ScriptListener in log. The selection Style in _selecao is shared with the transform,
 * measure and polygon builders, which read it in order and then clear it. Several fields are
 * static, among them obj_pendente, app, BOOLapplet and the canvas size, so their values are shared
 * by every Board instance.
 */
package belvoza.dialog;

import belvoza.BelvoZa;
import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Drawable;
import belvoza.figure.Expression;
import belvoza.figure.FilledCircle;
import belvoza.figure.GeometricObject;
import belvoza.figure.Integral;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.Midpoint;
import belvoza.figure.NumberValue;
import belvoza.figure.Parallel;
import belvoza.figure.Perpendicular;
import belvoza.figure.Point2;
import belvoza.figure.PointOnDistance;
import belvoza.figure.PointOnObject;
import belvoza.figure.Polygon;
import belvoza.figure.QuotedName;
import belvoza.figure.RadiusCircle;
import belvoza.figure.Ray;
import belvoza.figure.ReflectedCircle;
import belvoza.figure.ReflectedLine;
import belvoza.figure.ReflectedPoint;
import belvoza.figure.ReflectedRadiusCircle;
import belvoza.figure.ReflectedRay;
import belvoza.figure.ReflectedSegment;
import belvoza.figure.RotatedCircle;
import belvoza.figure.RotatedLine;
import belvoza.figure.RotatedPoint;
import belvoza.figure.RotatedRadiusCircle;
import belvoza.figure.RotatedRay;
import belvoza.figure.RotatedSegment;
import belvoza.figure.Segment;
import belvoza.figure.SelectionTracker;
import belvoza.figure.Text;
import belvoza.figure.TranslatedCircle;
import belvoza.figure.TranslatedLine;
import belvoza.figure.TranslatedPoint;
import belvoza.figure.TranslatedRay;
import belvoza.figure.TranslatedSegment;
import belvoza.messages.MessageBundle;
import belvoza.model.ExpressionBuilder;
import belvoza.model.GameController;
import belvoza.model.ListNode;
import belvoza.model.NameGenerator;
import belvoza.util.Style;
import belvoza.script.GeometryCodec;
import belvoza.script2.PreParsedEntry;
import belvoza.script2.ScriptListener;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.IGeomApplet;

/**
 * Classe que fornece a superfície de desenho
 */
public class Board extends Canvas implements MouseListener, MouseMotionListener, KeyListener {
    /**
     * Prefixes for console diagnostics: ADDtag is printed by createMeasurement and
     * createThreePointObject callers' error paths in createMeasurement, ADDErro by the popup error
     * path in mousePressed.
     */
    private static String ADDtag = "[ADD!meca]";
    private static String ADDErro = "[ADD!1]";

    /**
     * Public static flag; the only write in this class resets it to false right after mouseClicked
     * has shown an ObjectWindow.
     */
    public static boolean infoWindowOpen;
    /**
     * While false, each new Scene restarts the id counter.
     */
    public static boolean ready;
    /**
     * Cursor type MainPanel sets on the panel when the tool changes.
     */
    public static int cursorType;

    /**
     * Tracks which cursor the move tool (action 6) shows: true means the default arrow. Each
     * single click on a draggable object with action 6 flips it and swaps between the hand cursor
     * and the default cursor.
     */
    public static boolean _cursor_branco = true;

    // cursores usados em mouseMoved
    public static int cinteio = Cursor.CROSSHAIR_CURSOR;
    /**
     * Cursor type codes for new Cursor. cvazio is left at 0, which is Cursor.DEFAULT_CURSOR.
     */
    public static int creta = Cursor.CROSSHAIR_CURSOR;
    /**
     * Used by mouseMoved while action 13 has a pending object and the cursor is over another
     * object; cinteio plays the same part for action 3 and creta for action 15.
     */
    public static int ccirculo = Cursor.CROSSHAIR_CURSOR;
    /**
     * Shown by mouseMoved when nothing is pending and the cursor is over a GeometricObject.
     * cclicavel is used instead over any other Drawable, such as a label or a number.
     */
    public static int cobjeto = Cursor.CROSSHAIR_CURSOR;
    public static int cvazio;
    public static int cclicavel = Cursor.TEXT_CURSOR;

    /**
     * _menu_Janela is the popup on screen, or null; _menu_Janela_guardado keeps the last disposed
     * popup so reabrirMenu can restore the reference; _menu_Aberto says whether a popup is treated
     * as open.
     */
    static PopupMenu _menu_Janela;
    static PopupMenu _menu_Janela_guardado;
    public static boolean _menu_Aberto;

    /**
     * Clears the open flag even when no popup exists. The popup window is disposed but its
     * reference is kept in _menu_Janela_guardado rather than dropped.
     */
    public static void fecharMenu() {
        _menu_Aberto = false;
        if (Board._menu_Janela != null) {
            Board._menu_Janela.dispose();
            Board._menu_Janela_guardado = Board._menu_Janela;
            Board._menu_Janela = null;
        }
    }

    /**
     * Sets the open flag and restores the stored reference only; it does not call setVisible, so
     * nothing is shown again by this method itself.
     */
    public static void reabrirMenu() {
        _menu_Aberto = true;

        Board._menu_Janela = Board._menu_Janela_guardado;
    }

    /**
     * Holds objects removed through deleteObject; cena.moveToStack does the push.
     * clearDeletedStack sets it to null and the next deleteObject creates a fresh Stack.
     */
    private Stack Pilha_removidos = new Stack();
    /**
     * Codec taken from the applet or from the host in the constructors; getSettings hands it out
     * unchanged.
     */
    private GeometryCodec settings;
    public String versao;

    public static boolean expressionDialogOpen;
    public ExpressionBuilder tela_Expression;

    private static int altura_Tela;
    private static int largura_Tela;

    /**
     * Draws the scene into the buffer in update, refreshes loci when dirty, and receives the
     * rubber-band rectangle from mouseDragged.
     */
    private PointerState renderer;
    private Scene cena;
    /**
     * One step of scene history: resetTool copies cena here before creating a new Scene, and
     * recoverScene copies it back. gerador_guardado keeps the matching NameGenerator.
     */
    private Scene cena_guardada;
    private Style _selecao;
    private static MainPanel app;
    public NameGenerator nome_gerador;
    private NameGenerator gerador_guardado;
    /**
     * The object between the first and second click of a two-click action, such as a preview line,
     * a chosen point or an object being dragged. It is static, so handleTool, handleClick,
     * mouseMoved, mouseClicked and every Board instance see the same value; null means no action
     * is half done.
     */
    private static Drawable obj_pendente;
    // cache do objeto realçado sob o cursor
    private Drawable _obj_anterior_do_mouse;
    /**
     * Objects mouseMoved highlighted under the cursor; clearHover unhighlights the ones that are
     * not in the selection before new ones are marked.
     */
    private GeometricObject[] objetos_realcados;
    /**
     * update sets graphics to bufferGraphics on every repaint, so getDrawGraphics returns the
     * buffer's context; both stay null until the first update.
     */
    private Graphics graphics;
    private Graphics bufferGraphics;
    private Image buffer;
    private Dimension bufferSize;
    /**
     * Script recorder. It is created by enableRecording and written only while Gravando is true;
     * stopRecording clears the flag but keeps log, so the script can still be saved.
     */
    public ScriptListener log;
    public GameController JOGO;
    public boolean Gravando;
    private ToolBar barra_F;
    /**
     * Static and written by each constructor, so the Board built last decides applet or
     * application mode for all code here that tests it.
     */
    public static boolean BOOLapplet;
    private BelvoZa _classeMae;
    public IGeomApplet applet;

    public GeometryCodec getSettings() {
        return this.settings;
    }

    /**
     * The canvas size is static and is rewritten by update from getSize() on every repaint, so it
     * lags a resize until the next update.
     */
    public static int getCanvasHeight() {
        return altura_Tela;
    }

    public static int getCanvasWidth() {
        return largura_Tela;
    }

    public static void setCanvasHeight(int altura) {
        altura_Tela = altura;
    }

    public static void setCanvasWidth(int largura) {
        largura_Tela = largura;
    }

    /**
     * Passed to the constructor of every object and QuotedName this class creates; action 25 flips
     * it through togglePinned.
     */
    private boolean Pinado = false;
    /**
     * addPointOnDistance refuses to work while this is false, and resetTool sets it back to false.
     */
    public boolean Suspenso = false;
    /**
     * Screen position of the last mouse press; mouseDragged and mouseReleased measure movement
     * from it.
     */
    public int ref_x;
    public int ref_y;
    /**
     * selecao_borracha is null while no rubber band is active; during a drag it points at
     * retangulo_borracha, which is reused instead of allocating a new Rectangle per event.
     */
    public Rectangle selecao_borracha;
    public Rectangle retangulo_borracha = new Rectangle(0, 0, 0, 0);
    /**
     * True while the current gesture counts as a click. The first mouseDragged event sets it to
     * false and resetDrag sets it back; handleClick clears the selection only while it is true and
     * the action is not 5.
     */
    private boolean clique = true;
    /**
     * Manhattan distance in pixels under which movement is not a drag. Example: press at (100,
     * 100), release at (104, 103) gives 4 + 3 = 7, below 10, so mouseReleased treats it as a
     * click.
     */
    private int sensibilidade_do_mouse = 10;
    /**
     * First endpoint chosen by tool 13; the second click compares against it so a midpoint of a
     * point with itself is refused.
     */
    private Point2 pt_cache;
    /**
     * Static flag set when an intersection attempt produced no usable candidate. addPointAt then
     * falls back to a plain point at the cursor, and action 3 places a point on the clicked object
     * instead.
     */
    private static boolean falhou_Intersecao;
    // valor variável, dependendo do zoom
    private double escala = 100.0;
    /**
     * Supplies the origin, the dragged scale point and the two axis lines used by
     * addPointOnDistance and by the scale update in mouseMoved.
     */
    private SelectionTracker _ponto_de_selecao;
    /**
     * Grid step with a plain getter and setter; nothing else in this class reads it.
     */
    private int grade;

    /**
     * getSelectionTracker and getTracker return the same object.
     */
    public SelectionTracker getSelectionTracker() {
        return this._ponto_de_selecao;
    }

    public double getScale() {
        return this.escala;
    }

    /**
     * Fixed value of 20 for any board state.
     */
    public int getPointRadius() {
        return 20;
    }

    public SelectionTracker getTracker() {
        return this._ponto_de_selecao;
    }

    /**
     * Presses or releases tool button 21; resetTool also releases it.
     */
    public void setAlternateMode(boolean modo) {
        if (modo) {
            MainPanel.toolButtons[21].press();
            return;
        }
        MainPanel.toolButtons[21].release();
    }

    public int getGridStep() {
        return this.grade;
    }

    public void setGridStep(int passo) {
        this.grade = passo;
    }

    public static Drawable getPendingObject() {
        return obj_pendente;
    }

    /**
     * Clears the static pending object, so a half-finished two-click action on any Board is
     * dropped.
     */
    public void clearPendingObject() {
        obj_pendente = null;
    }

    public void setSuspended(boolean s) {
        this.Suspenso = s;
    }

    public boolean isPinned() {
        return this.Pinado;
    }

    public void togglePinned() {
        this.Pinado = !this.Pinado;
    }

    public MainPanel getApplication() {
        return app;
    }

    /**
     * The trace keeps at most six slots. polygons, flags and points share one index;
     * contador_Trace is -1 when no trace slot is in use.
     */
    private static int MAX_POINTS_TRACE = 6;
    private java.awt.Polygon[] poligonos_Trace = new java.awt.Polygon[Board.MAX_POINTS_TRACE];
    private boolean[] flag_Trace = new boolean[Board.MAX_POINTS_TRACE];
    private Point2[] pontos_Trace = new Point2[Board.MAX_POINTS_TRACE];
    private int contador_Trace = -1;
    private boolean Trace_ligado = false;

    public int getTraceCount() {
        return this.contador_Trace;
    }

    public boolean isTraceActive() {
        return this.Trace_ligado;
    }

    public void setTraceActive(boolean b) {
        this.Trace_ligado = b;
    }

    //cria um polígono para o trace
    public void addTracePolygon() {
        // Adds a slot only while one is free. Example: with contador_Trace at 5, 5 + 1 is not
        // below 6, so the call does nothing.
        if ((this.contador_Trace + 1) < Board.MAX_POINTS_TRACE) {
            this.contador_Trace++;
            this.poligonos_Trace[this.contador_Trace] = new java.awt.Polygon();
            this.flag_Trace[this.contador_Trace] = false;
        }
    }

    //atribui valor ao polígono na posição do índice
    public void setTracePolygon(int indice, java.awt.Polygon p) {
        // An index past the end is clamped to the last slot. Example: index 7 writes slot 5.
        if (indice < Board.MAX_POINTS_TRACE) {
            this.poligonos_Trace[indice] = p;
            return;
        }
        this.poligonos_Trace[Board.MAX_POINTS_TRACE - 1] = p;
    }

    //obtém o polígono na posição do índice
    public java.awt.Polygon getTracePolygon(int indice) {
        return this.poligonos_Trace[indice];
    }

    //verifica o que fazer com o polígono na posição do índice
    public boolean isTraceFlag(int indice) {
        return this.flag_Trace[indice];
    }

    //marca a flag na posição do índice
    public void setTraceFlag(int indice, boolean estado) {
        this.flag_Trace[indice] = estado;
    }

    // limpa todos os traces de pontos e linhas
    public void clearTrace() {
        // Clears slots 0 to contador_Trace - 1, then resets the counter to -1 so the next
        // addTracePoint starts at slot 0.
        for (int i = 0; i < this.contador_Trace; i++) {
            this.poligonos_Trace[i] = null;
            this.flag_Trace[i] = false;
            this.pontos_Trace[i] = null;
        }

        this.contador_Trace = -1;
    }

    /**
     * An empty slot only prints a console line; the null is still returned to the caller.
     */
    public Point2 getTracePoint(int posicao) {
        if (this.pontos_Trace[posicao] == null)
            System.out.println("[ADD] Erro, pt_trace[" + posicao + "]=" + this.pontos_Trace[posicao]);
        return this.pontos_Trace[posicao];
    }

    /**
     * inclui o ponto selecionado no rastro
     */
    public void addTracePoint(Point2 p) {
        // A counter of -1 is first moved to 0. After storing, the counter is advanced, so it names
        // the next slot. Example: the first call stores in slot 0 and leaves contador_Trace at 1.
        if (this.contador_Trace == -1) this.contador_Trace++;

        this.pontos_Trace[this.contador_Trace] = p;
        this.flag_Trace[this.contador_Trace] = true;
        this.contador_Trace++;
    }

    public BelvoZa getHost() {
        return this._classeMae;
    }

    // construtor usado pelo applet
    public Board(MainPanel mw, IGeomApplet applet) {
        // Applet mode: barra_F and _classeMae stay null, so code that uses the toolbar or host
        // either tests BOOLapplet or checks for null. Listeners are attached after initialize so
        // no event can arrive before the scene exists.
        this.applet = applet;
        Board.BOOLapplet = true;
        this.settings = applet.getCodec();
        this._ponto_de_selecao = new SelectionTracker(this);
        this.initialize(mw);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addKeyListener(this);
    } // construtor

    // construtor usado pela aplicação
    public Board(MainPanel mw, BelvoZa classeMae) {
        // Application mode: the host's main panel is reset and repainted before this board builds
        // its own scene. BOOLapplet is only set after initialize, which does not read it.
        classeMae.getMainPanel().onReset();
        classeMae.getMainPanel().repaintBuffer();
        this.settings = classeMae.getCodec();
        this._ponto_de_selecao = new SelectionTracker(this);
        this.initialize(mw);
        this.barra_F = classeMae.getToolBar();
        Board.BOOLapplet = false;
        this._classeMae = classeMae;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addKeyListener(this);
    } // construtor

    private void initialize(MainPanel mw) {
        // Empties every trace slot and sets the counter to -1, the value meaning no trace.
        for (int i = 0; i < Board.MAX_POINTS_TRACE; i++) {
            this.poligonos_Trace[i] = null;
            this.pontos_Trace[i] = null;
        }

        this.contador_Trace = -1;

        // Kept for the diagnostic dump written by mouseClicked.
        this.versao = MainPanel.version;
        this.renderer = new PointerState(this);
        this.setBackground(Color.white);

        // app is static, so the last constructed Board's panel serves every instance; the static
        // pending object is also cleared here.
        Board.app = mw;
        Board.obj_pendente = null;
        this._obj_anterior_do_mouse = null;
        this.cena = new Scene(this);
        this.nome_gerador = new NameGenerator();
        // The panel is given this board before the GameController is created, so the controller is
        // built against a board that already has a scene.
        mw.setBoard(this);
        this.JOGO = new GameController(this);
    } // initialize

    public Scene getScene() {
        return this.cena;
    }

    /**
     * troca a cena usada pela Board.
     */
    public void setScene(Scene s) {
        // Replaces the scene without repainting, unlike setSceneAndRepaint.
        this.cena = s;
    }

    /**
     * retorna a seleção atual
     */
    public Style getSelection() {
        return this._selecao;
    }

    /**
     * configura a seleção atual
     * @param s: a nova seleção
     */
    public void setSelection(Style s) {
        // limpa a seleção anterior
        if (s == null && this._selecao != null) {
            // Only a null argument unmarks the old objects. A non-null Style replaces the
            // reference and leaves the previous objects marked as selected.
            for (Drawable obj = this._selecao.first(); obj != null; obj = this._selecao.next()) {
                obj.setSelected(false);
            }
        }
        this._selecao = s;
    } // set_seleção

    /**
     * inclui um objeto na seleção atual
     */
    public void addToSelection(Drawable obj) {
        // Creates the Style on first use, so callers need not prepare a selection.
        if (this._selecao == null)
            this._selecao = new Style();

        this._selecao.add(obj);
        obj.setSelected(true);
    }

    /**
     * exclui um objeto da seleção atual
     */
    public void removeFromSelection(Drawable obj) {
        // With no selection this does nothing; otherwise obj is unmarked even when it was not in
        // the selection.
        if (this._selecao == null) return;

        this._selecao.remove(obj);
        obj.setSelected(false);
    }

    /**
     * limpa a seleção atual
     */
    public void clearSelection() {
        if (this._selecao == null) return;

        // Unlike clearSelectionState, this keeps the _selecao object instead of setting it to null
        // and does not repaint.
        for (Drawable d = this._selecao.first(); d != null; d = this._selecao.next()) {
            this.removeFromSelection(d);
        }
    } // clearSelection

    public Graphics getDrawGraphics() {
        // In application mode the host's BelvoZa.hostGraphics takes priority while BelvoZa.drawOnHostGraphics is set. Otherwise
        // this returns the buffer graphics, which are null until the first update.
        if (!BOOLapplet && BelvoZa.drawOnHostGraphics && BelvoZa.hostGraphics != null)
            return BelvoZa.hostGraphics;
        return this.graphics;
    }

    /**
     * troca a cena e repinta
     */
    public final void setSceneAndRepaint(Scene s) {
        // A null scene is ignored and the current one stays.
        if (s != null) {
            this.cena = s;
            this.cena.setExerciseMode(s.getExerciseMode());
            this.repaint();
        }
    } // set_cena

    /**
     * descarta a pilha dos objetos removidos
     */
    public void clearDeletedStack() {
        // After this getDeletedStack returns null until deleteObject creates a new stack.
        this.Pilha_removidos = null;
    }

    public Stack getDeletedStack() {
        return this.Pilha_removidos;
    }

    /**
     * registra o objeto na pilha dos objetos removidos
     */
    public void deleteObject(Drawable d) {
        // Recreates the stack if clearDeletedStack dropped it.
        if (this.Pilha_removidos == null)
            this.Pilha_removidos = new Stack();

        // An object already on the stack (deleted earlier, or as a dependent) is not pushed again.
        if (!this.Pilha_removidos.contains(d))
            this.cena.moveToStack(d, this.Pilha_removidos);
    }

    /**
     * volta para a cena e o gerador de nomes guardados em resetTool
     */
    public void recoverScene() {
        // Meant to follow resetTool: before any resetTool both saved fields are null and cena
        // becomes null.
        this.cena = this.cena_guardada;
        this.nome_gerador = this.gerador_guardado;
        this.repaint();
    }

    /**
     * Starts a fresh construction while keeping one step of history: the old scene and name
     * generator go to cena_guardada and gerador_guardado for recoverScene. A second call overwrites that
     * history.
     */
    public void resetTool() {
        // In application mode the move checkbox is unchecked and the host starts a new
        // construction before the board's own state is reset.
        if (!BOOLapplet) {
            this.getToolbar();
            ToolBar.moveCheckbox.setState(false);
            this._classeMae.newConstruction();
        }

        this.setSuspended(false);
        // Resets the counters of polygons, distances and expressions to 0 so numbering starts
        // again in the new construction.
        Polygon.setCounter(0);
        Distance.setCounter(0);
        Expression.setCounter(0);
        // Releases tool buttons 21 and 27 so no mode from the old construction stays active.
        MainPanel.toolButtons[21].release();
        MainPanel.toolButtons[27].release();
        this.setTraceActive(false);
        // cancelar tudo que estava sendo selecionado
        this.clearSelectionState();
        this.Trace_ligado = false;
        // The old generator and scene must be saved before they are replaced, otherwise
        // recoverScene would have nothing to return to.
        this.gerador_guardado = this.nome_gerador;
        this.nome_gerador = new NameGenerator();
        this.cena_guardada = this.cena;
        this.cena = new Scene(this);
        // Ends any running exercise so the game does not refer to objects of the old scene.
        if (this.JOGO != null) this.JOGO.endExercise();
        this.repaint();
    }

    /**
     * converte Point2 em ScreenPoint (invertendo o eixo y).
     * @param p: Point2
     * @return ScreenPoint correspondente
     */
    public static ScreenPoint _Ptelacm2px(Point2 p) {
        // A null point is mapped to the pixel origin, with a console line, instead of failing.
        if (p == null) {
            System.out.println("[ADD] erro ? pixel(0,0)");
            return new ScreenPoint(0, 0);
        }
        // The y axis is flipped, and the int casts truncate toward zero. Example: getX() = 12.7 and
        // getY() = 30.2 give ScreenPoint(12, -30).
        return new ScreenPoint((int) p.getX(), (int) -p.getY());
    } // _Ptelacm2px

    /**
     * @param x: pixel(x,_)
     * @param y: pixel(_,y)
     * @return: ScreenPoint(x,-y)
     */
    public static ScreenPoint newScreenPoint(int x, int y) {
        // Negates y only; no rounding is involved because the input is already in pixels.
        return new ScreenPoint(x, -y);
    } // newScreenPoint

    /**
     * como _Ptelacm2px, sem tratar p nulo
     */
    public static ScreenPoint toScreenPoint(Point2 p) {
        return new ScreenPoint((int) p.getX(), (int) -p.getY());
    }

    /**
     * converte coordenadas de pixel em Point2 (invertendo o eixo y)
     * @param x: pixel(x,_)
     * @param y: pixel(_,y)
     * @return: Point2(x,-y)
     */
    public static Point2 _Ppixel2telacm(int x, int y) {
        // Scene coordinates have y pointing up. Example: pixel (40, 25) becomes Point2(40, -25),
        // and _Ptelacm2px maps it back to (40, 25).
        return new Point2(x, -y);
    } // pixel.ponto

    /**
     * Não pinta diretamente; só pede atualização. Isso evita 'flicker'
     */
    public final void paint(Graphics gc) {
        // repaint leads AWT to call update, which draws through the buffer, so paint never draws
        // directly.
        this.repaint();
    } // paint

    public PointerState getRenderer() {
        return this.renderer;
    }

    public ToolBar getToolbar() {
        return this.barra_F;
    }

    public MainPanel getAppRef() {
        return app;
    }

    /**
     * retorna a 'imagem' fora da tela (buffer)
     */
    public Image getBuffer() {
        return this.buffer;
    }

    /**
     * desenha sobre o contexto dado.
     */
    public void update(Graphics g) {
        // The static canvas size is refreshed on every frame from the current component size.
        Dimension d = this.getSize();
        Board.altura_Tela = d.height;
        largura_Tela = d.width;

        // cria o buffer na primeira vez ou após mudança de tamanho
        if ((this.buffer == null) || d.width != this.bufferSize.width || d.height != this.bufferSize.height) {
            // createImage throws IllegalArgumentException for a zero or negative size. The
            // fallback keeps each side at least 1. Example: a size of 0 x 300 gives a 1 x 300
            // buffer.
            try {
                this.buffer = this.createImage(d.width, d.height);
            } catch (IllegalArgumentException e) {
                int largura = 1;
                int altura = 1;

                if (d.width > 0) largura = d.width;
                if (d.height > 0) altura = d.height;

                this.buffer = this.createImage(largura, altura);
            }
            // bufferSize records the size the buffer was made for, so the next update rebuilds
            // only when the component size changes.
            this.bufferSize = d;
            this.bufferGraphics = this.buffer.getGraphics();
        }
        this.graphics = this.bufferGraphics;
        // limpa o fundo
        this.bufferGraphics.setColor(this.getBackground());
        this.bufferGraphics.fillRect(0, 0, d.width, d.height);

        // Loci are refreshed before drawing so the frame shows their current shape.
        if (this.renderer.isDirty()) this.renderer.refreshLoci();
        this.renderer.drawScene(this.cena);
        // The finished frame is copied to the screen in one call, which is what keeps the drawing
        // from flickering.
        g.drawImage(this.buffer, 0, 0, null);

        if (this._obj_anterior_do_mouse != null) {
            this._obj_anterior_do_mouse.setSelected(false);
            this._obj_anterior_do_mouse = null;
        }
    } //update

    /**
     * Ações realizadas dependendo da ferramenta ativa
     */
    public void handleTool(int tool, int x, int y, Drawable objeto) {
        // Two-click state machine on the static obj_pendente. The first click stores a preview
        // object; the second builds the real one and clears obj_pendente. Tool numbers: 12 point,
        // 19 parallel, 20 perpendicular, 15 RadiusCircle from a segment (through addRadiusCircle), 13
        // midpoint, 14 circle, 16 line, 17 ray, 18 segment.
        if (tool == 12) {
            // The point tool finishes in a single click; addPointAt handles existing points and
            // intersections.
            this.addPointAt(x, y);
            return;
        }
        // _paralela
        if (tool == 19) {
            // First click with tool 19 must hit a line. The preview Parallel is built at the click
            // point on that line and kept as the pending object.
            if (obj_pendente == null) {
                if (objeto != null && objeto instanceof Line) {
                    Point2 p = _Ppixel2telacm(x, y);
                    obj_pendente = new Parallel(p, (Line) objeto);
                    return;
                }
                // A first click that is not on a line shows message 61 and keeps nothing pending.
                MainPanel.messageSink.setText(MainPanel.messages[61]);
                return;
            }
            // Second click: addParallelAt builds the real parallel through the clicked point, then
            // the pending preview is dropped.
            this.addParallelAt(x, y);
            obj_pendente = null;
            return;
        }
        // _perpendicular
        if (tool == 20) {
            if (obj_pendente == null) {
                if (objeto != null && objeto instanceof Line) {
                    Point2 p = _Ppixel2telacm(x, y);
                    obj_pendente = new Perpendicular(p, (Line) objeto);
                    return;
                }
                MainPanel.messageSink.setText(MainPanel.messages[61]);
                return;
            }
            this.addPerpendicularAt(x, y);
            obj_pendente = null;
            return;
        }
        // _interseccao
        if (tool == 15) {
            // primeiro clique
            if (obj_pendente == null) {
                // placePoint runs with criarAnotacao true, so a new point under the first click is
                // added to the scene right away.
                Point2 pt = this.pickPoint(x, y);
                // The support object is found under the click point; an existing point there is
                // returned as is.
                Point2 pt_int = this.placePoint(this.cena.findObjectAt(pt), pt, pt, true);

                if (pt_int != null && pt_int instanceof Point2) {
                    obj_pendente = pt_int;
                    obj_pendente.setSelected(true);
                    // MainPanel.actionStatus[tool] picks the status message mouseMoved shows next,
                    // so these writes switch the prompt between the steps of the tool.
                    MainPanel.actionStatus[tool] = 63;
                    return;
                }
                MainPanel.actionStatus[tool] = 62;
                return;
            }
            // segundo clique
            if (objeto != null && objeto instanceof Segment) {
                this.addRadiusCircle((Point2) obj_pendente, (Segment) objeto);
                obj_pendente = null;
                MainPanel.actionStatus[tool] = 62;
                return;
            }
            // Any other second click shows an error naming the clicked object's type and keeps the
            // stored point pending for another try.
            String[] PARAM = {GeometryCodec.typeName(GeometryCodec.typeCode(objeto))};
            MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDerrNaoSeg", "OBJ", PARAM));
            return;
        }
        // _ponto_medio
        if (tool == 13) {
            // pegar ponto
            if (obj_pendente == null) {
                // First click with tool 13 must be on an existing point; that point is remembered
                // in pt_cache and highlighted.
                if (objeto != null && objeto instanceof Point2) {
                    Point2 p1 = (Point2) objeto;
                    this.pt_cache = p1;
                    p1.setSelected(true);
                    // The preview midpoint uses the cursor as its getFirst() point, which mouseMoved
                    // drags along with the mouse.
                    Point2 p2 = _Ppixel2telacm(x, y);
                    obj_pendente = new Midpoint(p2, p1);
                    p1.removeDependent((Midpoint) obj_pendente); // a preview is no dependent of A
                    MainPanel.actionStatus[tool] = 59;
                    return;
                }
                MainPanel.actionStatus[tool] = 58;
                return;
            }

            // pegar segundo ponto
            if (objeto != null && objeto instanceof Point2) {
                // Picking the same point twice shows an error and returns before obj_pendente is
                // cleared, so the tool keeps waiting for a different second point.
                if (this.pt_cache == objeto) {
                    MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDErptoMedIiF"));
                    return;
                }
                Midpoint pt;
                // addMidpoint returns null when it built the midpoint and returns the
                // existing one otherwise, so the null branch is the success path.
                if ((pt = this.addMidpoint(this.pt_cache, (Point2) objeto)) == null) {
                    MainPanel.messageSink.setText(MainPanel.messages[58]);
                } else {
                    String[] PARAM = new String[3];
                    PARAM[0] = pt.getFirst().getLabel().getName();
                    PARAM[1] = pt.getSecond().getLabel().getName();
                    PARAM[2] = pt.getLabel().getName();
                    MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDErptoMedJaExiste", "OBJ", PARAM));
                }
                MainPanel.actionStatus[tool] = 58;
            } else {
                // A click that is not on an existing point lets addMidpointAt find or build
                // the second endpoint first.
                this.addMidpointAt(this.pt_cache, x, y);
            }

            // Every other second-click path ends the two-click action here.
            obj_pendente = null;
            return;
        }

        // Generic first click for tools 14, 16, 17 and 18. An existing point under the cursor is
        // used; otherwise pickPoint supplies one.
        if (obj_pendente == null) {
            if (objeto == null || !(objeto instanceof Point2))
                objeto = this.pickPoint(x, y);

            Point2 p1 = (Point2) objeto;

            // pickPoint gives null when action 12 hits an existing point or an intersection cannot be
            // built; the click is then ignored.
            if (p1 == null) {
                obj_pendente = null;
                return;
            }

            // Both points start at the click position; mouseMoved then drags one of them with the
            // cursor: getEndPoint for lines, getRadiusPoint for circles, getFirst for midpoints.
            Point2 p2 = new Point2(p1.getX(), p1.getY());
            p1 = new Point2(p2.getX(), p2.getY()); // preview on a copy: not a dependent of p1, found again by place
            MainPanel.actionStatus[tool] = tool;

            switch (tool) {
                case 13:  // MIDPOINT
                    obj_pendente = new Midpoint(p1, p2);
                    return;
                case 14:  // CIRCLE2
                    MainPanel.actionStatus[tool] = 65;
                    obj_pendente = new Circle(p1, p2);
                    return;
                case 16:  // LINE
                    obj_pendente = new Line(p1, p2);
                    return;
                case 17:  // RAY
                    obj_pendente = new Ray(p1, p2);
                    return;
                case 18:  // SEGMENT
                    obj_pendente = new Segment(p1, p2);
                    return;
                default:
                    break;
            } // switch
        } else { // obj_pendente != null
            // Second click: circles go to addCircleAt and lines, rays and segments to addLineAt.
            // Any other tool only drops the pending object.
            switch (tool) {
                case 14:  // CIRCLE2
                    this.addCircleAt(x, y);
                    MainPanel.actionStatus[tool] = 64;
                    break;

                case 16: //    LINE
                case 17: //    RAY
                case 18: //    SEGMENT
                    MainPanel.actionStatus[tool] = tool;
                    this.addLineAt(x, y);
                    break;
                default:
                    break;
            } // switch

            obj_pendente = null;
        }
    } // handleTool

    private Point2 pickPoint(int x, int y) {
        // 1o) procurar por ponto existente
        Point2 pt = _Ppixel2telacm(x, y);
        // Step one returns a scene point near the click, but with the point tool (action 12) an
        // existing point is refused so points are not stacked.
        Point2 oSelected = this.cena.findNearPoint(pt);

        if (oSelected != null) {
            if (MainPanel.getCurrentAction() == 12) {
                MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDptoExiste"));
                return null;
            }
            return oSelected;
        }

        // 2o) interseção dos objetos sob o cursor
        GeometricObject[] vec = this.cena.findObjectsAt(pt);

        // An intersection is tried only when at least two objects lie under the click, and only
        // the first two found are used. Otherwise the cursor point is returned as a new Point2
        // that is not in the scene.
        if (vec != null && vec.length > 1) {
            IntersectionPoint[] g_int = this.intersectWithPoint(vec[0], vec[1], pt);

            // intersectWithPoint returns null when nothing was usable; falhou_Intersecao then
            // tells the caller why.
            if (g_int == null) return null;

            // The same pt.distanceTo() comparison as in intersectWithPoint, so the returned candidate is
            // the one that was inserted.
            if (g_int.length > 1) {
                if (pt.distanceTo(g_int[0]) < pt.distanceTo(g_int[1]))
                    pt = g_int[0];
                else
                    pt = g_int[1];
            } else
                pt = g_int[0];
        }

        return pt;
    } // pickPoint

    private void addPointAt(int x, int y) {
        int tipoDropzone = 0;
        Point2 objeto = this.pickPoint(x, y);

        // pickPoint gave null without a failed intersection, which means the point tool hit an
        // existing point; nothing is added.
        if (objeto == null && !falhou_Intersecao)
            return;
        // After a failed intersection a point is still made, at the cursor position.
        if (objeto == null)
            objeto = _Ppixel2telacm(x, y);

        // An IntersectionPoint was already added by intersectWithPoint inside pickPoint, so it is
        // not added a second time here.
        if (!(objeto instanceof IntersectionPoint)) {
            // criarAnotacao is false, so placePoint only builds the point and this method adds and
            // logs it. update runs first so the point takes its place on the support before it is
            // drawn.
            Point2 pt = this.placePoint(this.cena.findObjectAt(objeto), objeto, null, false);
            pt.update();

            if (pt.getLabel() == null)
                pt.setLabel(new QuotedName(NameGenerator.nextName(0), pt, this.Pinado));

            // Dropzone code 2 marks a point on an object; a free point keeps 0. The code is passed
            // to the recorder with the point.
            if (pt instanceof PointOnObject)
                tipoDropzone = 2;
            this.cena.addObject(pt);

            if (this.Gravando)
                this.log.recordObject(tipoDropzone, pt);
        }
    }

    /**
     * método auxiliar para ser chamado diretamente: círculo com centro P1 e
     * raio dado pelo segmento orig.
     */
    public void addRadiusCircle(Point2 P1, Segment orig) {
        // nextName(1) is the argument used for every circle in this class; update on the center
        // follows construction and the circle is logged with code 14.
        RadiusCircle S = new RadiusCircle(P1, orig, NameGenerator.nextName(1), this.Pinado);
        P1.update();

        this.cena.addObject(S);

        if (this.Gravando)
            this.log.recordObject(14, S);
    }

    // procura um ponto médio já existente entre A e B
    private Midpoint findMidpoint(Point2 A, Point2 B) {
        // Finds a Midpoint reached through getSubscribers() of both A and B, compared by identity, so the same
        // pair does not get a second midpoint. A midpoint owned by the helper, or by the game's
        // point list while a game is running, is passed over.
        boolean gameon = this.JOGO != null && this.JOGO.getPointList() != null;
        // Collects the midpoints that subscribe to A and to B, then compares the two lists
        // pairwise, so the cost grows with the product of their sizes.
        Style mediosA = new Style();

        for (ListNode no = A.getSubscribers().firstNode(); no != null; no = no.next) {
            if (no.element instanceof Midpoint) mediosA.add(no.element);
        }

        Style mediosB = new Style();

        for (ListNode no = B.getSubscribers().firstNode(); no != null; no = no.next) {
            if (no.element instanceof Midpoint) mediosB.add(no.element);
        }

        for (ListNode no = mediosA.firstNode(); no != null; no = no.next) {
            for (ListNode nn = mediosB.firstNode(); nn != null; nn = nn.next) {
                if (no.element == nn.element) {
                    Midpoint m = (Midpoint) no.element;
                    if (!this.isInHelper(m) && (!gameon || !this.JOGO.getPointList().contains(m)))
                        return (Midpoint) no.element;
                }
            } // for(nn)
        } // for(no)
        return null;
    }

    private Midpoint addMidpointAt(Point2 I, int x, int y) {
        // The second endpoint is looked up near the cursor in the scene first.
        Point2 pm = _Ppixel2telacm(x, y);
        Point2 F = this.cena.findNearPoint(pm);
        // The preview midpoint is detached from both endpoints' dependents and subscriber lists,
        // so it no longer follows those points and is not found by findMidpoint.
        Midpoint midini = (Midpoint) obj_pendente;
        midini.getFirst().removeDependent(midini);
        midini.getSecond().removeDependent(midini);
        midini.getFirst().getSubscribers().remove(midini);
        midini.getSecond().getSubscribers().remove(midini);

        // No point near the cursor: one is built. An intersection gets dropzone 1, a point on the
        // object under the cursor 2, and a free point 0.
        if (F == null) {
            GeometricObject objeto = this.cena.findObjectAt(pm);
            int tipoDropzone;

            // A Locus is not used as support, so a click on one gives a free point.
            if (objeto != null && !(objeto instanceof Locus)) {
                Point2 obj = this.pickPoint(x, y);

                // pickPoint may build an intersection of the objects under the cursor; only then
                // is it used as the endpoint.
                if (obj != null && obj instanceof IntersectionPoint) {
                    F = obj;

                    if (F.getLabel() == null)
                        F.setLabel(new QuotedName(NameGenerator.nextName(0), F, this.Pinado));

                    tipoDropzone = 1;
                } else {
                    F = new PointOnObject(pm, objeto, NameGenerator.nextName(0), this.Pinado);
                    F.update();
                    tipoDropzone = 2;
                }
            } else {
                F = new Point2(pm, NameGenerator.nextName(0), this.Pinado);
                tipoDropzone = 0;
            }

            // The new endpoint is added before the midpoint is built, so the midpoint refers to a
            // point already in the scene.
            this.cena.addObject(F);

            // Intersections are logged with their getWhich() value; the other kinds are logged with their
            // dropzone code.
            if (this.Gravando) {
                if (tipoDropzone == 1)
                    this.log.recordIntersection(F, ((IntersectionPoint) F).getWhich());
                else
                    this.log.recordObject(tipoDropzone, F);
            }
        }

        // When F is the preview's own getFirst() point, nothing is built and only a console line is
        // printed.
        if (F != midini.getFirst()) {
            // An existing midpoint of the same pair is returned and no new one is added.
            Midpoint S = this.findMidpoint(I, F);

            if (S != null)
                return S;

            Midpoint novo = new Midpoint(I, F, NameGenerator.nextName(0), this.Pinado);
            // Both endpoints register the new midpoint as a dependent so it is updated when they
            // move.
            novo.getFirst().addDependent(novo);
            F.addDependent(novo);
            this.cena.addObject(novo);

            if (this.Gravando) this.log.recordMidpoint(novo, novo.getFirst(), novo.getSecond());
            // null means a midpoint was built, matching the return rule of addMidpoint.
            return null;
        }
        System.out.println("Pt m\u00e9dio: os pontos iniciais e finais n\u00e3o devem ser o mesmo");
        return null;
    } // addMidpointAt

    /**
     * Cria o ponto médio entre a1 e a2.
     * @return o ponto médio se já existir, null se foi criado agora
     */
    public Midpoint addMidpoint(Point2 a1, Point2 a2) {
        Midpoint S;

        // Reuses a midpoint of the same two points when findMidpoint finds one.
        if ((S = this.findMidpoint(a1, a2)) != null)
            return S;

        String nome = NameGenerator.nextName(0);
        // The midpoint takes a point name (category 0) and is logged with both endpoints.
        Midpoint novo = new Midpoint(a1, a2, nome, this.Pinado);
        this.cena.addObject(novo);

        if (this.Gravando) this.log.recordMidpoint(novo, a1, a2);
        return null;
    } // addMidpoint

    private boolean isInHelper(Drawable obj) {
        // With no game, or a game without a non-answer list, every object counts as outside the
        // helper.
        if (this.JOGO != null && this.JOGO.getNonAnswerList() != null && this.JOGO.getNonAnswerList().contains(obj))
            return true;

        return false;
    } // isInHelper

    private static IntersectionPoint[] newCandidates(Vector vec) {
        IntersectionPoint[] pt_int;
        Vector candidatos = new Vector();

        // Entries come in groups of three (mode, inverse, point). Example: 6 elements give (6 + 1)
        // / 3 = 2 groups, 3 elements give 1.
        int cont = (vec.size() + 1) / 3;
        int validos = 0;

        for (int i = 0; i < cont; i++) {
            int modo = (Integer) vec.elementAt(i * 3);
            Point2 pt = (Point2) vec.elementAt(i * 3 + 2);

            // Any entry whose point is not an IntersectionPoint, such as a shared endpoint entered
            // with mode -1, sets falhou_Intersecao and shows msgADDErPtIntNao.
            if (pt instanceof IntersectionPoint) {
                IntersectionPoint p = (IntersectionPoint) pt;

                // A candidate counts only with a real mode (1 or 2) and a defined position. An
                // IntersectionPoint entered with mode -1 is skipped without being detached.
                if (modo != -1 && p.isDefined()) {
                    candidatos.addElement(p);
                    validos++;
                } else if (modo != -1) {
                    // the objects do not meet there: the candidate leaves its parents
                    p.getFirst().removeDependent(p);
                    p.getSecond().removeDependent(p);
                }
            } else {
                falhou_Intersecao = true;
                MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDErPtIntNao"));
            }
        }

        // Returning null instead of an empty array lets callers test a single condition for no
        // result.
        if (validos == 0) return null;

        pt_int = new IntersectionPoint[validos];

        // Candidates keep the order in which findIntersections entered them.
        for (int i = 0; i < validos; i++) pt_int[i] = (IntersectionPoint) candidatos.elementAt(i);

        return pt_int;
    }

    /**
     * Interseção de dois objetos; insere na cena o ponto mais próximo de G.
     */
    public IntersectionPoint[] intersectWithPoint(GeometricObject s1, GeometricObject s2, Point2 G) {
        // instance is false, so the candidates carry no label yet and only the one kept below gets
        // a name.
        Vector entradas = this.findIntersections(s1, s2, false);
        GeometricObject maisProximo = null;

        // The flag is cleared before the result is checked, so a stale failure from an earlier
        // call cannot leak into this one.
        falhou_Intersecao = false;

        if (entradas == null)
            return null;

        IntersectionPoint[] pt_int = newCandidates(entradas);

        if (pt_int == null) {
            falhou_Intersecao = true;
            MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDErPtIntNao"));
            return null;
        }

        int tamanho = pt_int.length;
        int qual = 0;

        if (pt_int != null) {
            // With two candidates, the one with the smaller G.distanceTo() is kept. qual records which: 1
            // for pt_int[0], 2 for pt_int[1]. The other one goes through the getSubscribers().remove(...) calls on
            // both of its parents and is not inserted.
            if (tamanho > 1) {
                // Example: G at distance 3 from pt_int[0] and 5 from pt_int[1] keeps pt_int[0]
                // with qual 1 and detaches pt_int[1].
                if (G.distanceTo(pt_int[0]) < G.distanceTo(pt_int[1])) {
                    maisProximo = pt_int[0];
                    qual = 1;
                    pt_int[1].getFirst().getSubscribers().remove(pt_int[1]);
                    pt_int[1].getSecond().getSubscribers().remove(pt_int[1]);
                } else {
                    qual = 2;
                    maisProximo = pt_int[1];
                    pt_int[0].getFirst().getSubscribers().remove(pt_int[0]);
                    pt_int[0].getSecond().getSubscribers().remove(pt_int[0]);
                }
            } else {
                qual = 1;
                maisProximo = pt_int[0];
            }
        }

        // Only the kept candidate is labelled and passed to cena.addObject. The whole array is still
        // returned, including the one not inserted.
        if (maisProximo != null) {
            if (maisProximo.getLabel() == null)
                maisProximo.setLabel(new QuotedName(NameGenerator.nextName(0), maisProximo, this.Pinado));

            this.cena.addObject(maisProximo);

            // Whenever maisProximo is set, qual is 1 or 2, and it is logged as the candidate index.
            if (this.Gravando) {
                if (qual == 0)
                    this.log.recordObject(2, maisProximo);
                else
                    this.log.recordIntersection(maisProximo, qual);
            }
        }

        return pt_int;
    } // intersectWithPoint

    /**
     * Cria os pontos de interseção entre geom1 e geom2 e os insere na cena.
     */
    public IntersectionPoint[] addIntersections(GeometricObject geom1, GeometricObject geom2) {
        // instance is true, so findIntersections has already labelled each new candidate.
        Vector entradas = this.findIntersections(geom1, geom2, true);

        falhou_Intersecao = false;

        if (entradas == null) {
            return null;
        }

        IntersectionPoint[] pt_int = newCandidates(entradas);

        if (pt_int == null) {
            falhou_Intersecao = true;
            MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDErPtIntNao"));
            return null;
        }

        int tamanho = pt_int.length;

        if (tamanho == 0) return null;

        // Unlike intersectWithPoint, every candidate is inserted, not only the nearest.
        IntersectionPoint primeiro = pt_int[0];
        // The first candidate's getWhich() is read before cena.addObject and is logged with it.
        int qual = primeiro.getWhich();

        this.cena.addObject(primeiro);

        if (this.Gravando) this.log.recordIntersection(pt_int[0], qual);

        if (tamanho > 1) {
            IntersectionPoint segundo = pt_int[1];
            // The second candidate keeps its getWhich() only when its getFirst() is geom1. Otherwise the value
            // becomes (B + 1) % 2. Example: 1 becomes 0, 0 becomes 1, and 2 becomes 1.
            segundo.setWhich(segundo.getFirst() == geom1 ? segundo.getWhich() : (segundo.getWhich() + 1) % 2);
            this.cena.addObject(segundo);
            if (this.Gravando) this.log.recordIntersection(segundo, segundo.getWhich());
        }

        return pt_int;
    } // addIntersections

    // acrescenta (modo, inverte, ponto) ao vetor de interseções
    private static void adicionarEntrada(int modo, int inverte, Point2 ponto, Vector vector) {
        // The three elements must stay in this order, because newCandidates reads the mode at
        // i*3 and the point at i*3+2.
        vector.addElement(new Integer(modo));
        // The middle value is stored but newCandidates does not read it.
        vector.addElement(new Integer(inverte));
        vector.addElement(ponto);
    }

    /**
     * Builds the entry list for two objects. Points the objects already share go in with mode -1,
     * and new IntersectionPoint candidates with modes 1 and 2. conhecidos keeps up to two shared
     * points, interseccoes counts them, circulo marks a pair involving a circle (two meetings
     * possible), and instance decides whether new candidates are labelled.
     */
    public Vector findIntersections(GeometricObject geom1, GeometricObject geom2, boolean instance) {
        Vector entradas = new Vector();
        Point2[] conhecidos = new Point2[2];
        boolean circulo = false;
        int interseccoes = 0;

        if (geom1 instanceof Line) {
            if (geom2 instanceof Line) {
                // Two lines with a common start point, or geom1's start equal to geom2's end, meet
                // only there, so the shared point is returned alone.
                if (((Line) geom1).getStartPoint() == ((Line) geom2).getStartPoint() && !this.isInHelper(((Line) geom2).getStartPoint())
                        || ((Line) geom1).getStartPoint() == ((Line) geom2).getEndPoint() && !this.isInHelper(((Line) geom1).getStartPoint())) {
                    conhecidos[0] = ((Line) geom1).getStartPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    return entradas;
                }

                // The same test for geom1's end point.
                if (((Line) geom1).getEndPoint() == ((Line) geom2).getStartPoint() && !this.isInHelper(((Line) geom2).getStartPoint())
                        || ((Line) geom1).getEndPoint() == ((Line) geom2).getEndPoint() && !this.isInHelper(((Line) geom1).getEndPoint())) {
                    conhecidos[0] = ((Line) geom1).getEndPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    return entradas;
                }

                // Otherwise an endpoint of one line that is attached to the other line counts as a
                // known meeting. The else-if chain records at most one such point.
                if (geom2.getSubscribers().contains(((Line) geom1).getStartPoint()) && !this.isInHelper(((Line) geom1).getStartPoint())) {
                    conhecidos[0] = ((Line) geom1).getStartPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                } else if (geom2.getSubscribers().contains(((Line) geom1).getEndPoint()) && !this.isInHelper(((Line) geom1).getEndPoint())) {
                    conhecidos[0] = ((Line) geom1).getEndPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                } else if (geom1.getSubscribers().contains(((Line) geom2).getStartPoint()) && !this.isInHelper(((Line) geom2).getStartPoint())) {
                    conhecidos[0] = ((Line) geom2).getStartPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                } else if (geom1.getSubscribers().contains(((Line) geom2).getEndPoint()) && !this.isInHelper(((Line) geom2).getEndPoint())) {
                    conhecidos[0] = ((Line) geom2).getEndPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                }
            } // retas

            // Line and circle: a line endpoint that is the circle's radius point or lies on the
            // circle, or the radius point lying on the line, is a known meeting. At most one is
            // recorded.
            if (geom2 instanceof Circle) {
                circulo = true;

                if (((Line) geom1).getStartPoint() == ((Circle) geom2).getRadiusPoint() && !this.isInHelper(((Line) geom1).getStartPoint())
                        || geom2.getSubscribers().contains(((Line) geom1).getStartPoint()) && !this.isInHelper(((Line) geom1).getStartPoint())) {
                    conhecidos[0] = ((Line) geom1).getStartPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                } else if (((Line) geom1).getEndPoint() == ((Circle) geom2).getRadiusPoint() && !this.isInHelper(((Line) geom1).getEndPoint())
                        || geom2.getSubscribers().contains(((Line) geom1).getEndPoint()) && !this.isInHelper(((Line) geom1).getEndPoint())) {
                    conhecidos[0] = ((Line) geom1).getEndPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                } else if (geom1.getSubscribers().contains(((Circle) geom2).getRadiusPoint()) && !this.isInHelper(((Circle) geom2).getRadiusPoint())) {
                    conhecidos[0] = ((Circle) geom2).getRadiusPoint();
                    adicionarEntrada(-1, -1, conhecidos[0], entradas);
                    interseccoes++;
                }
            } // reta-circulo
        } // reta

        // When geom1 is the circle, the point found goes into conhecidos[1] rather than conhecidos[0].
        if (geom1 instanceof Circle) {
            circulo = true;

            // Circle first and line second: the same three tests as the line-circle case with the
            // roles swapped.
            if (geom2 instanceof Line) {
                if (((Line) geom2).getStartPoint() == ((Circle) geom1).getRadiusPoint() && !this.isInHelper(((Line) geom2).getStartPoint())
                        || geom1.getSubscribers().contains(((Line) geom2).getStartPoint()) && !this.isInHelper(((Line) geom2).getStartPoint())) {
                    conhecidos[1] = ((Line) geom2).getStartPoint();
                    adicionarEntrada(-1, -1, conhecidos[1], entradas);
                    interseccoes++;
                } else if (((Line) geom2).getEndPoint() == ((Circle) geom1).getRadiusPoint() && !this.isInHelper(((Line) geom2).getEndPoint())
                        || geom1.getSubscribers().contains(((Line) geom2).getEndPoint()) && !this.isInHelper(((Line) geom2).getEndPoint())) {
                    conhecidos[1] = ((Line) geom2).getEndPoint();
                    adicionarEntrada(-1, -1, conhecidos[1], entradas);
                    interseccoes++;
                } else if (geom2.getSubscribers().contains(((Circle) geom1).getRadiusPoint()) && !this.isInHelper(((Circle) geom1).getRadiusPoint())) {
                    conhecidos[1] = ((Circle) geom1).getRadiusPoint();
                    adicionarEntrada(-1, -1, conhecidos[1], entradas);
                    interseccoes++;
                }
            } // circulo-linha

            // Two circles sharing a radius point, or one's radius point on the other, give one
            // known meeting.
            if (geom2 instanceof Circle) {
                if (((Circle) geom1).getRadiusPoint() == ((Circle) geom2).getRadiusPoint() && !this.isInHelper(((Circle) geom2).getRadiusPoint())
                        || geom2.getSubscribers().contains(((Circle) geom1).getRadiusPoint()) && !this.isInHelper(((Circle) geom1).getRadiusPoint())) {
                    conhecidos[1] = ((Circle) geom1).getRadiusPoint();
                    adicionarEntrada(-1, -1, conhecidos[1], entradas);
                    interseccoes++;
                } else if (geom1.getSubscribers().contains(((Circle) geom2).getRadiusPoint()) && !this.isInHelper(((Circle) geom2).getRadiusPoint())) {
                    conhecidos[1] = ((Circle) geom2).getRadiusPoint();
                    adicionarEntrada(-1, -1, conhecidos[1], entradas);
                    interseccoes++;
                }
            } // 2 círculos
        } // circulo

        // Two known points already use up every possible meeting, so no candidates are built.
        if (interseccoes > 1)
            return entradas;

        // objetos dependentes comuns aos dois
        for (ListNode vertice = geom1.getSubscribers().firstNode(); vertice != null; vertice = vertice.next) {
            // Points reached through getSubscribers() of both geometries are matched by identity (==), not by
            // coordinates; a shared line or circle (a reflection in the other, say) is no meeting point.
            ListNode no = geom2.getSubscribers().firstNode();
            GeometricObject s = (GeometricObject) vertice.element;

            for (; no != null; no = no.next) {
                if (s == (GeometricObject) no.element && s instanceof Point2 && !this.isInHelper(s)) {
                    // A shared ordinary point is recorded if there is room; break then moves on to
                    // the next subscriber of geom1.
                    if (!(s instanceof IntersectionPoint)) {
                        if (interseccoes < 2) {
                            conhecidos[interseccoes] = (Point2) s;
                            adicionarEntrada(-1, -1, conhecidos[interseccoes], entradas);
                            interseccoes++;
                        }
                        break;
                    }

                    // A shared IntersectionPoint between two lines, where only one meeting exists,
                    // ends the search with that point alone.
                    if ((!(geom1 instanceof Line) || !(geom2 instanceof Circle))
                            && (!(geom2 instanceof Line) || !(geom1 instanceof Circle))
                            && (!(geom1 instanceof Circle) || !(geom2 instanceof Circle))) {
                        conhecidos[interseccoes] = (Point2) s;
                        adicionarEntrada(-1, -1, conhecidos[interseccoes], entradas);
                        interseccoes++;
                        return entradas;
                    }
                    // For pairs involving a circle, a shared IntersectionPoint counts as one of
                    // the two meetings.
                    if (interseccoes < 2) {
                        conhecidos[interseccoes] = (Point2) s;
                        adicionarEntrada(-1, -1, conhecidos[interseccoes], entradas);
                        interseccoes++;
                    }
                }

                // Stops as soon as two known points are found.
                if (interseccoes > 1)
                    return entradas;
            }
        }

        if (interseccoes > 1)
            return entradas;

        IntersectionPoint i1 = null;
        IntersectionPoint i2 = null;

        // With a circle and no known point both candidates are entered; with one known point only
        // the candidate farther from it is entered.
        if (circulo) {
            if (interseccoes < 1) {
                i1 = new IntersectionPoint(geom1, geom2, 1);
                adicionarEntrada(1, 1, i1, entradas);
                i2 = new IntersectionPoint(geom1, geom2, 2);
                adicionarEntrada(2, 1, i2, entradas);
            } else {
                i1 = new IntersectionPoint(geom1, geom2, 1);
                i2 = new IntersectionPoint(geom1, geom2, 2);

                // descarta o ponto mais próximo da extremidade já encontrada; com o círculo
                // primeiro, o ponto conhecido está em conhecidos[1]
                if (conhecidos[0] == null) conhecidos[0] = conhecidos[1];
                if (conhecidos[0] instanceof Point2) {
                    // The candidate nearer the known point by distanceTo() is the one left out.
                    // Example: i1.distanceTo(conhecidos[0]) = 0.0 and i2.distanceTo(conhecidos[0]) = 5.0 enter
                    // only i2, with mode 2. If no point is known, both candidates are entered.
                    if (i1.distanceTo(conhecidos[0]) < i2.distanceTo(conhecidos[0])) {
                        adicionarEntrada(2, 1, i2, entradas);
                    } else {
                        adicionarEntrada(1, 1, i1, entradas);
                    }
                } else {
                    adicionarEntrada(1, 1, i1, entradas);
                    adicionarEntrada(2, 1, i2, entradas);
                }
            }
        } else if (interseccoes < 1) {
            // único ponto de interseção possível
            i1 = new IntersectionPoint(geom1, geom2, 1);
            adicionarEntrada(1, 1, i1, entradas);
        }

        // Only addIntersections asks for labels; intersectWithPoint labels just the candidate it
        // keeps.
        if (instance) {
            if (i1 != null)
                i1.setLabel(new QuotedName(NameGenerator.nextName(0), i1, this.Pinado));

            if (i2 != null)
                i2.setLabel(new QuotedName(NameGenerator.nextName(0), i2, this.Pinado));
        }
        return entradas;
    }

    /**
     * método auxiliar para ser chamado diretamente. Cria círculo com centro P1
     * passando por orig.
     */
    public void addCircle(Point2 P1, Point2 orig) {
        // Circle through orig with center P1, named in the circle category and logged with code 3.
        Circle S = new Circle(P1, orig, NameGenerator.nextName(1), this.Pinado);

        this.cena.addObject(S);

        if (this.Gravando)
            this.log.recordObject(3, S);
    }

    private void addCircleAt(int x, int y) {
        // The preview's points are copies, so the real center and radius point are looked up in
        // the scene at the same positions.
        Circle previa = (Circle) obj_pendente;
        // pickPoint may insert an intersection at the second click; its result is then matched to
        // a scene point by findNearPoint.
        Point2 raioA = this.pickPoint(x, y);
        Point2 A = this.cena.findNearPoint(previa.getCenter());
        Point2 P1 = this.cena.findNearPoint(raioA);

        if (A == null) {
            // A missing center is built at the preview's center on the object under it and added
            // to the scene because criarAnotacao is true.
            A = this.placePoint(this.cena.findObjectAt(previa.getCenter()), previa.getCenter(), A, true);
            A.update();
        }

        if (P1 == null) {
            // The radius point is taken from the preview's getRadiusPoint, which mouseMoved kept
            // at the cursor.
            P1 = this.placePoint(this.cena.findObjectAt(previa.getRadiusPoint()), previa.getRadiusPoint(), P1, true);
        }

        if (A != null && P1 != null) {
            Circle circulo = new Circle(A, P1, NameGenerator.nextName(1), this.Pinado);
            P1.update();
            this.cena.addObject(circulo);

            if (this.Gravando)
                this.log.recordObject(3, circulo);
            return;
        }
        System.out.println("ADD: erro B=" + P1 + " A=" + A);
    } // addCircleAt

    /**
     * método auxiliar para ser chamado diretamente.
     */
    public void addRayBetween(Point2 P1, Point2 P2) {
        // Ray from P1 through P2, logged with code 5; no duplicate check is made here.
        Ray l = new Ray(P1, P2, NameGenerator.nextName(2), this.Pinado);
        this.cena.addObject(l);

        if (this.Gravando)
            this.log.recordObject(5, l);
    }

    /**
     * método auxiliar para ser chamado diretamente.
     */
    public void addSegmentBetween(Point2 P1, Point2 P2) {
        // Segment from P1 to P2, logged with code 6; no duplicate check is made here.
        Segment S = new Segment(P1, P2, NameGenerator.nextName(2), this.Pinado);
        this.cena.addObject(S);

        if (this.Gravando)
            this.log.recordObject(6, S);
    }

    /**
     * método auxiliar para ser chamado diretamente. Não cria a reta se já
     * existir uma reta pelos mesmos pontos.
     */
    public void addLineBetween(Point2 P1, Point2 p2) {
        GeometricObject existente;
        // Only an existing full line blocks the new one; a segment or ray on the same two points
        // does not. The existing line is unhidden and selected and the user gets a message
        // instead.
        if ((existente = this.cena.findSegment(P1, p2)) != null && !(existente instanceof Segment)
                && !(existente instanceof Ray)) {
            String[] PARAM = new String[2];
            PARAM[0] = nomear(P1);
            PARAM[1] = nomear(p2);
            existente.setHidden(false);
            this.addToSelection(existente);
            MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDErRetaJaExiste", "OBJ", PARAM));
            return;
        }
        Line linha = new Line(P1, p2, NameGenerator.nextName(2), this.Pinado);
        this.cena.addObject(linha);

        if (this.Gravando)
            this.log.recordObject(4, linha);
    }

    /**
     * obtém o ponto correspondente a s sobre o objeto suporte: ponto livre se
     * suporte for nulo, ponto sobre objeto caso contrário.
     */
    public Point2 placePoint(GeometricObject suporte, GeometricObject s, Point2 G, boolean criarAnotacao) {
        // A polygon or locus is not used as support, so such a click gives a free point.
        if (suporte instanceof Polygon || suporte instanceof Locus)
            suporte = null;

        boolean existente = false;

        if (s instanceof Point2) {
            Point2 ponto = (Point2) s;
            int tipoDropzone;

            // Without support a new free Point2 is made at s's position with a fresh name; s
            // itself is not changed.
            if (suporte == null) {
                ponto = new Point2(ponto, NameGenerator.nextName(0), this.Pinado);
                tipoDropzone = 0;
            } else if (ponto instanceof IntersectionPoint) {
                tipoDropzone = 1;
                existente = true;
            } else if (ponto instanceof PointOnObject) {
                tipoDropzone = 2;
                existente = true;
            } else {
                // Any other point on a support is rebuilt as a PointOnObject bound to that
                // support.
                ponto = new PointOnObject(ponto, suporte, NameGenerator.nextName(0), this.Pinado);
                tipoDropzone = 2;
            }

            if (!existente && criarAnotacao) {
                this.cena.addObject(ponto);

                if (this.Gravando)
                    this.log.recordObject(tipoDropzone, ponto);
            }
            return ponto;
        }
        // Anything that is not a point, null included, gives null.
        return null;
    } // placePoint

    /**
     * nome do objeto, ou seu número se não tiver rótulo
     */
    public static String nomear(GeometricObject s) {
        // Example: an unlabelled object shows its getId() number, such as "7".
        if (s.getLabel() != null)
            return s.getLabel().getName();

        return String.valueOf(s.getId());
    }

    private void addLineAt(int x, int y) {
        // The pending object must be a line preview; anything else only prints a console line and
        // leaves it pending.
        if (!(obj_pendente instanceof Line)) {
            System.out.println("[ADD] construa reta (x,y), n\u00e3o \u00e9 Reta " + obj_pendente);
            return;
        }

        Line line = (Line) obj_pendente;

        Point2 B = this.pickPoint(x, y);
        // A is the preview's first point looked up in the scene, and B is the cursor point from
        // pickPoint. Either one is built through placePoint when it is not in the scene.
        Point2 A = this.cena.findNearPoint(line.getStartPoint());
        // B is replaced by the scene point near it; a fresh cursor point from pickPoint gives null
        // here and is rebuilt below from the preview's end point.
        B = this.cena.findNearPoint(B);

        if (A == null)
            A = this.placePoint(this.cena.findObjectAt(line.getStartPoint()), line.getStartPoint(), A, true);

        if (B == null)
            B = this.placePoint(this.cena.findObjectAt(line.getEndPoint()), line.getEndPoint(), B, true);

        if (line instanceof Segment) {
            // Segments and rays take their names from nextName(4), lines from nextName(2).
            Segment S = new Segment(A, B, NameGenerator.nextName(4), this.Pinado);
            // The endpoints and the label are updated before insertion so the first frame shows
            // them in place.
            S.getStartPoint().update();
            S.getEndPoint().update();
            S.getLabel().update();
            this.cena.addObject(S);

            if (this.Gravando)
                this.log.recordObject(6, S);
        } else if (line instanceof Ray) {
            Ray semirreta = new Ray(A, B, NameGenerator.nextName(4), this.Pinado);
            semirreta.getStartPoint().update();
            semirreta.getEndPoint().update();
            semirreta.getLabel().update();
            this.cena.addObject(semirreta);

            if (this.Gravando)
                this.log.recordObject(5, semirreta);
        } else {
            GeometricObject S;

            // The same duplicate rule as addLineBetween: only an existing full line on A and B
            // blocks a new line.
            if ((S = this.cena.findSegment(A, B)) != null && !(S instanceof Segment) && !(S instanceof Ray)) {
                String[] PARAM = new String[2];
                PARAM[0] = nomear(A);
                PARAM[1] = nomear(B);

                S.setHidden(false);
                this.addToSelection(S);
                MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDErRetaJaExiste", "OBJ", PARAM));
                // The pending preview is dropped on the duplicate path too, so the tool starts
                // fresh.
                obj_pendente = null;
                return;
            }

            Line newLine = new Line(A, B, NameGenerator.nextName(2), this.Pinado);
            newLine.getStartPoint().update();
            newLine.getEndPoint().update();
            newLine.getLabel().update();
            this.cena.addObject(newLine);

            if (this.Gravando)
                this.log.recordObject(4, newLine);
        }
        obj_pendente = null;
    } // addLineAt

    public synchronized void keyPressed(KeyEvent e) {
        // Delete removes the current selection only when it is non-empty.
        if (e.getKeyCode() == KeyEvent.VK_DELETE && this._selecao != null && this._selecao.size() > 0)
            this.getScene().deleteSelection();
    }

    public void keyTyped(KeyEvent e) {
    }

    public final void keyReleased(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // A new single press after a drag re-arms click handling.
        if (!this.clique && e.getClickCount() == 1) this.clique = true;
        // botão direito: abre o menu
        if (e.getModifiers() == InputEvent.BUTTON3_MASK && obj_pendente == null) {
            try {
                try {
                    // A right press while the popup is open closes it instead of opening another.
                    if (_menu_Aberto) {
                        Board.fecharMenu();
                        return;
                    }
                    _menu_Aberto = true;
                    _menu_Janela = PopupMenu.build(new String[] {MessageBundle.getMessage("botaoSelecionar"),
                            MessageBundle.getMessage("botaoMover")}, this);
                    // In applet mode the popup is made 135 pixels wider.
                    if (BOOLapplet)
                        _menu_Janela.setSize(PopupMenu.largura + 135, PopupMenu.altura);
                    else
                        _menu_Janela.setSize(PopupMenu.largura, PopupMenu.altura);
                    // The popup is a separate window, so the press position is converted to screen
                    // coordinates.
                    int x0 = this.getLocationOnScreen().x;
                    int y0 = this.getLocationOnScreen().y;

                    _menu_Janela.setLocation(x + x0, y + y0);
                    _menu_Janela.setVisible(true);
                    return;
                } catch (Exception ee) {
                    System.out.println(Board.ADDErro + " mousePressed(MouseEvent) " + ee);
                    return;
                }
            } catch (NullPointerException n) {
                return;
            }
        }
        // Any other press closes an open popup before the press position is recorded.
        if (_menu_Aberto)
            Board.fecharMenu();

        // Stored for the drag threshold in mouseDragged and mouseReleased.
        ref_x = x;
        ref_y = y;
    } // mousePressed

    public void resetDrag() {
        this.clique = true;
        // Drops the rubber band reference; retangulo_borracha keeps its last bounds.
        this.selecao_borracha = null;
    }

    public void mouseReleased(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        // After a drag, a release close to the press point still counts as a click. Example: press
        // at (10, 10), release at (15, 12) gives 5 + 2 = 7, below 10.
        if (!this.clique && e.getClickCount() == 1
                && Math.abs(x - ref_x) + Math.abs(y - ref_y) < sensibilidade_do_mouse) {
            this.handleClick(e, null);
            return;
        }
        // A real drag ends with a repaint that shows the final rubber band.
        if (this.selecao_borracha != null) {
            this.clique = false;
            this.repaint();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        int cliques = e.getClickCount();

        // AWT also reports InputEvent.ALT_MASK for the middle button. In application
        // mode this writes a scene dump to belvoza.log in the working directory and replaces any
        // earlier file. In applet mode it opens the object window instead.
        if (e.getModifiers() == InputEvent.ALT_MASK) {
            if (!BOOLapplet) {
                try {
                    // grava diagnóstico em arquivo
                    PrintWriter saida = new PrintWriter(new FileOutputStream("belvoza.log"));
                    saida.write(GeometryCodec.sessionStamp() + "\n");
                    saida.write(MessageBundle.getMessage("msgiGeomVersao") + " " + versao + "\n");
                    saida.write(MessageBundle.getMessage("msgJOpresente") + "\n");
                    saida.write(this.cena.buildReport());
                    saida.flush();
                    saida.close();
                    return;
                } catch (Exception m) {
                    System.out.println(m);
                    return;
                }
            }
            new ObjectWindow(this.getScene(), 380, 595).setVisible(true);
            infoWindowOpen = false;
            return;
        }
        // A right click cancels a pending construction and repaints to remove its preview.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            if (obj_pendente == null) return;

            obj_pendente = null;
            this.repaint();
            return;
        }

        // pegar objeto apontado pelo cursor
        int x = e.getX();
        int y = e.getY();

        // An object exactly under the cursor is preferred. The fallback goes through pickPoint, which
        // may insert an intersection point as a side effect.
        Drawable obj = this.cena.findHit(_Ppixel2telacm(x, y));

        if (obj == null) {
            obj = this.cena.findHit(this.pickPoint(x, y));
        }

        // duplo clique
        if (cliques > 1) {
            boolean mudancaOK = false;
            if (MainPanel.getCurrentAction() == 5 || MainPanel.getCurrentAction() == 6) {
                if (obj == null) {
                    return;
                }
                // Filled circles and polygons use ObjectEditDialog; other geometric objects,
                // labels and numbers use ColorHolder.
                if (!(obj instanceof FilledCircle) && !(obj instanceof Polygon)) {
                    if (obj instanceof GeometricObject) {
                        ColorHolder tela_escolha = new ColorHolder(this, MainPanel.getImages()[3], obj);
                        tela_escolha.setVisible(true);
                        ((GeometricObject) obj).getLabel().setHidden(false);

                        if (((GeometricObject) obj).getLabel().isSelected()) {
                            this._selecao.remove(((GeometricObject) obj).getLabel());
                            ((GeometricObject) obj).getLabel().setSelected(false);
                        }

                        obj_pendente = null;

                        if (tela_escolha.getChosenColor() != null) {
                            mudancaOK = true;
                            this.repaint();
                        }
                    } else if (obj instanceof QuotedName) {
                        ColorHolder tela_escolha = new ColorHolder(this, MainPanel.getImages()[3], obj);
                        tela_escolha.setVisible(true);
                        obj_pendente = null;
                        if (tela_escolha.getChosenColor() != null) {
                            mudancaOK = true;
                            this.repaint();
                        }
                    } else if (obj instanceof NumberValue) {
                        new QuotedName(((NumberValue) obj).caption, null, true);
                        ColorHolder tela_escolha = new ColorHolder(this, MainPanel.getImages()[3], obj);
                        tela_escolha.setVisible(true);
                        obj_pendente = null;
                        if (tela_escolha.getChosenColor() != null) {
                            mudancaOK = true;
                            this.repaint();
                        }
                    }
                } else {
                    ObjectEditDialog fr = new ObjectEditDialog(this, MainPanel.getImages()[3], obj);
                    fr.setVisible(true);
                    obj_pendente = null;

                    if (fr.getFillColor() != null) {
                        mudancaOK = true;
                        this.repaint();
                    }
                }

                // The object is unselected after the dialog so it is not drawn as selected
                // afterwards.
                if (obj.isSelected()) {
                    this._selecao.remove(obj);
                    obj.setSelected(false);
                }

                // The colour is logged only while recording and only when a colour was chosen.
                if (!this.Gravando || !mudancaOK) return;

                this.log.recordColor(obj);
            }
            return;
        } // duplo clique

        // clique simples
        if (MainPanel.getCurrentAction() == 6 && (obj != null || obj_pendente != null)) {
            // A click with the move tool on an object that cannot be dragged resets the cursor and
            // drops the pending object.
            if (!this.isSelectable(obj)) {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                _cursor_branco = true;
                obj_pendente = null;
                return;
            }

            // On a draggable object each click flips between the hand cursor and the default
            // cursor.
            if (_cursor_branco) {
                this.setCursor(new Cursor(Cursor.HAND_CURSOR));
                _cursor_branco = false;
            } else {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                _cursor_branco = true;
            }
        } else {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            _cursor_branco = true;
        }

        this.handleClick(e, obj);
    } // mouseClicked

    // indica se o objeto pode ser arrastado com a ferramenta de mover
    private boolean isSelectable(Drawable obj) {
        // Free points and points on objects can be dragged; intersections, midpoints and
        // translated, rotated or reflected points cannot, since their position comes from other
        // objects.
        if (obj instanceof Point2) {
            if (!(obj instanceof IntersectionPoint) && !(obj instanceof Midpoint)
                    && !(obj instanceof TranslatedPoint) && !(obj instanceof RotatedPoint)
                    && !(obj instanceof ReflectedPoint))
                return true;
            return false;
        }
        // Besides points, only labels and number values can be dragged.
        if (!(obj instanceof QuotedName) && !(obj instanceof NumberValue))
            return false;
        return true;
    }

    private void handleClick(MouseEvent e, Drawable obj) {
        int x = e.getX();
        int y = e.getY();
        int acao = MainPanel.getCurrentAction();

        // A plain click clears the selection except with action 5, which adds to it; after a drag
        // clique is false and the selection stays.
        if (acao != 5 && this.clique)
            this.setSelection(null);

        // When app.isIdleAction() is true, the click goes to the construction tools and none of the action
        // branches below run.
        if (app.isIdleAction()) {
            this.handleTool(acao, x, y, obj);
        } else if (acao == 6) {
            // Move tool: the first click picks the object under the cursor to drag, the next click
            // drops it.
            this.resetDrag();
            PointerState.setMoveMode(true);
            PointerState.getCurrentPosition().setPosition(x, y);

            if (obj_pendente == null)
                obj_pendente = this.cena.findHit(_Ppixel2telacm(x, y));
            else
                obj_pendente = null;
        } else if (acao == 5 && (!expressionDialogOpen || !(obj instanceof NumberValue) || obj instanceof Text)) {
            // Action 5 toggles objects in and out of the selection. With expressionDialogOpen set, a
            // NumberValue that is not Text goes to the next branch instead.
            if (acao == 5) {
                if (this._selecao == null)
                    this._selecao = new Style();

                if (obj != null) {
                    if (!this._selecao.contains(obj)) {
                        obj.setSelected(true);
                        this._selecao.add(obj);
                    } else {
                        obj.setSelected(false);
                        this._selecao.remove(obj);
                    }
                }
            }
        } else if (acao == 5) {
            MainPanel.actionStatus[acao] = 66;

            // Lengths are divided by the scale and an Integral by its square; Expression values
            // and a Distance with getKind() == 4 pass unscaled. Example: with escala = 100, 250 becomes 2.5
            // and an integral of 20000 becomes 2.0. tela_Expression must already be set.
            if (obj != null) {
                if (obj instanceof Expression) {
                    this.tela_Expression.editor.insertMeasure('D', ((NumberValue) obj).measure(), (Expression) obj, false);
                } else if (obj instanceof Integral) {
                    this.tela_Expression.editor.insertMeasure('D', ((Integral) obj).measure() / (this.escala * this.escala), (Integral) obj, false);
                } else if (obj instanceof NumberValue) {
                    NumberValue nl = (NumberValue) obj;
                    if (obj instanceof Distance) {
                        if (((Distance) obj).getKind() == 4)
                            this.tela_Expression.editor.insertMeasure('D', nl.measure(), nl, false);
                        else
                            this.tela_Expression.editor.insertMeasure('D', nl.measure() / this.escala, nl, false);
                    } else
                        this.tela_Expression.editor.insertMeasure('D', nl.measure() / this.escala, nl, false);
                }
            }
        } else if (acao == 23) {
            MainPanel.messageSink.setText("Clique sobre os objetos que deseja esconder");

            if (obj != null) {
                // The clicked object is hidden through the selection: the old selection is
                // cleared, the object alone is hidden and logged, then unselected.
                this.clearSelectionState();
                this.addToSelection(obj);
                this.clearSelectionAndRecord();
                this.deselect(obj);
            }
        } else if (acao == 29) {
            // The status text is saved so it can be put back after the removal message.
            String msg_padrao = MainPanel.messageSink.getText();
            MainPanel.messageSink.setText(MessageBundle.getMessage("botaoRemovaAguarde"));

            // deleteObject runs only when cena.isPointAnswer(obj.getId()) is false. The previous status text is
            // restored afterwards.
            if (obj != null && !this.cena.isPointAnswer(obj.getId())) {
                this.deleteObject(obj);
            }

            MainPanel.messageSink.setText(msg_padrao);
        } else if (acao == 26) {
            // Locus tool: the first click stores a point, the second must follow a first point
            // that is a PointOnObject. Both go into the selection, from which the scene builds the
            // locus, logged with code 17.
            if (obj != null && obj instanceof Point2) {
                if (obj_pendente == null) {
                    obj_pendente = obj;
                    MainPanel.messages[26] = MessageBundle.getMessage("msgADDLocusPonto2");
                    MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDLocusPonto2"));
                } else {
                    // The check is on the first stored point, not on the second click.
                    if (!(obj_pendente instanceof PointOnObject)) {
                        MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDLocusErro1"));
                        obj_pendente = null;
                        return;
                    }

                    this.addToSelection(obj_pendente);
                    this.addToSelection(obj);
                    obj_pendente = null;

                    MainPanel.messages[26] = MessageBundle.getMessage("msgLocus");
                    MainPanel.messageSink.setText(MessageBundle.getMessage("msgLocus"));

                    Locus locus = this.getScene().createLocus();

                    if (this.Gravando)
                        this.log.recordObject(17, locus);
                }
            }
        } else if (acao == 54) {
            if (obj != null) {
                if (obj instanceof Point2) {
                    // Starts a trace slot at contador_Trace, records the point, then switches the
                    // panel through MainPanel.setAction(27, 6) and presses and enables tool button
                    // 6.
                    this.setTracePolygon(this.contador_Trace, new java.awt.Polygon());
                    this.addTracePoint((Point2) obj);
                    MainPanel.setAction(27, 6);
                    MainPanel.toolButtons[6].press();
                    MainPanel.toolButtons[6].setEnabled(true);
                    MainPanel.messageSink.setText(MessageBundle.getMessage("msgTracoMovaPonto"));
                } else {
                    MainPanel.messageSink.setText(MessageBundle.getMessage("msgBDDlocusErro2"));
                }
            }
        } else if (acao == 3) {
            // primeiro clique
            if (obj_pendente == null) {
                // Action 3, first click: pickPoint may already return a finished intersection, which
                // ends the action. Otherwise the object under the cursor is stored for the second
                // click.
                falhou_Intersecao = false;
                obj_pendente = this.pickPoint(x, y);

                if (obj_pendente != null && obj_pendente instanceof IntersectionPoint) {
                    String[] PARAM = new String[3];
                    IntersectionPoint pt_int = (IntersectionPoint) obj_pendente;
                    PARAM[0] = pt_int.getLabel().getName();
                    PARAM[1] = pt_int.getFirst().getLabel().getName();
                    PARAM[2] = pt_int.getSecond().getLabel().getName();
                    MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDInterOK", "OBJ", PARAM));
                    this.clearSelectionState();
                    obj_pendente = null;
                    return;
                }

                Point2 pt_int = null;
                // pt_int stays null unless the intersection failed, and placePoint returns null for a
                // null point.
                if (falhou_Intersecao)
                    pt_int = _Ppixel2telacm(x, y);

                // The object under the cursor becomes the support for the point placed below.
                obj_pendente = this.cena.findObjectAt(pt_int);

                // Only after a failed intersection is there a point to place; the action then ends
                // with a point on the clicked object.
                if (this.placePoint((GeometricObject) obj_pendente, pt_int, pt_int, true) != null) {
                    falhou_Intersecao = false;
                    obj_pendente = null;
                    this.repaint();
                    return;
                }

                if (obj_pendente != null && obj_pendente instanceof IntersectionPoint) {
                    obj_pendente.setSelected(false);
                    this.clearSelectionState();
                    obj_pendente = null;
                } else {
                    // Otherwise the object under the cursor is kept as the first object and the
                    // user is asked for a second one.
                    obj_pendente = this.cena.findObjectAt(_Ppixel2telacm(x, y));
                    String[] PARAM = new String[1];

                    if (!(obj_pendente instanceof GeometricObject)) {
                        obj_pendente = null;
                        return;
                    }

                    PARAM[0] = ((GeometricObject) obj_pendente).getLabel().getName();
                    MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDclickSegObj", "OBJ", PARAM));
                }
            } else {
                // segundo clique
                GeometricObject segundo_obj = this.cena.findObjectAt(_Ppixel2telacm(x, y));
                IntersectionPoint[] pts_int = null;
                String[] PARAM = new String[3];

                if (((GeometricObject) obj_pendente).getLabel() != null)
                    PARAM[1] = ((GeometricObject) obj_pendente).getLabel().getName();
                else
                    PARAM[1] = String.valueOf(((GeometricObject) obj_pendente).getId());

                // A click on empty space cancels the action with a message.
                if (segundo_obj == null) {
                    this.deselect(obj_pendente);
                    this.repaint();
                    obj_pendente = null;
                    MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDErInterVazia"));
                    return;
                }

                if (segundo_obj.getLabel() != null)
                    PARAM[2] = segundo_obj.getLabel().getName();
                else
                    PARAM[2] = String.valueOf(segundo_obj.getId());

                if (segundo_obj != null) {
                    // addIntersections inserts every candidate for the two chosen objects.
                    pts_int = this.addIntersections((GeometricObject) obj_pendente, segundo_obj);

                    // The message names the first new intersection, using its label or its id.
                    if (pts_int != null && pts_int.length != 0 && pts_int[0] instanceof IntersectionPoint) {
                        if (pts_int[0].getLabel() != null)
                            PARAM[0] = pts_int[0].getLabel().getName();
                        else
                            PARAM[0] = String.valueOf(pts_int[0].getId());
                        MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDInterOK", "OBJ", PARAM));
                    } else {
                        PARAM[0] = "";
                        MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDErInter", "OBJ", PARAM));
                    }
                } else {
                    MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDErInter", "OBJ", PARAM));
                }

                // The selection is cleared on every second-click path that reaches here.
                this.clearSelectionState();

                if (pts_int == null) {
                    obj_pendente = null;
                    return;
                }

                obj_pendente = null;
            } // segundo clique
        } else if (acao != 13 && acao == 25) {
            // Action 25 flips Pinado for the objects created afterwards.
            this.togglePinned();
        }
        // Every branch that does not return early ends with a repaint.
        this.repaint();
    } // handleClick

    public void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        // The first drag event ends click handling and clears the selection unless action 5 is
        // active.
        if (this.clique) {
            this.clique = false;

            if (MainPanel.getCurrentAction() != 5)
                this.setSelection(null);
        }

        // Small movements below the threshold are ignored so a shaky click is not a drag.
        if (Math.abs(x - ref_x) + Math.abs(y - ref_y) < sensibilidade_do_mouse)
            return;

        int x0;
        // The corners are sorted so width and height are never negative. Example: press (50, 80),
        // drag to (20, 100) gives x0 = 20, x = 50, y0 = 80, y = 100, a rectangle (20, 80, 30, 20).
        if (x - ref_x < 0) {
            x0 = x;
            x = ref_x;
        } else {
            x0 = ref_x;
        }
        int y0;
        if (y - ref_y < 0) {
            y0 = y;
            y = ref_y;
        } else {
            y0 = ref_y;
        }

        // retangulo_borracha is a single reused Rectangle. selecao_borracha points to it during a
        // drag, and resetDrag clears only that pointer.
        if (this.selecao_borracha == null) {
            retangulo_borracha.setBounds(x0, y0, x - x0, y - y0);
            this.selecao_borracha = this.retangulo_borracha;
        } else {
            this.selecao_borracha.setBounds(x0, y0, x - x0, y - y0);
        }

        // The scene selects the objects inside the rectangle on every drag event, and the renderer
        // draws the band.
        this.cena.selectInRect(this.selecao_borracha);
        this.renderer.setRubberBand(this.selecao_borracha);
        this.repaint();
    } // mouseDragged

    public void mouseMoved(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        int acao = MainPanel.getCurrentAction();

        // The object highlighted by the previous move is unhighlighted first.
        if (this._obj_anterior_do_mouse != null)
            this._obj_anterior_do_mouse.setSelected(false);

        // Move mode stays on only with action 6.
        if (acao != 6)
            PointerState.setMoveMode(false);

        if (obj_pendente != null) {
            // While building with an idle construction tool, a near point is highlighted; without
            // one, every object under the cursor is.
            if (app.isIdleAction()) {
                this._obj_anterior_do_mouse = this.cena.findNearPoint(_Ppixel2telacm(x, y));

                if (this._obj_anterior_do_mouse == null) {
                    this.clearHover(this.objetos_realcados);
                    this.objetos_realcados = this.cena.findObjectsAt(_Ppixel2telacm(x, y));

                    if (this.objetos_realcados != null)
                        for (int i = 0; i < this.objetos_realcados.length; i++)
                            if (!this.objetos_realcados[i].isSelected())
                                this.objetos_realcados[i].setSelected(true);

                    this._obj_anterior_do_mouse = this.cena.findObjectAt(_Ppixel2telacm(x, y));
                } else {
                    if (this.objetos_realcados != null)
                        for (int i = 0; i < this.objetos_realcados.length; i++)
                            this.objetos_realcados[i].setSelected(false);

                    this._obj_anterior_do_mouse.setSelected(true);
                }

                // ponto que acompanha o cursor
                Point2 seta = null;
                // Parallel is tested before Line so a parallel preview drags its start point, not
                // its end point.
                if (obj_pendente instanceof Midpoint) {
                    seta = ((Midpoint) obj_pendente).getFirst();
                } else if (obj_pendente instanceof Circle) {
                    seta = ((Circle) obj_pendente).getRadiusPoint();
                } else if (obj_pendente instanceof Parallel) {
                    seta = ((Parallel) obj_pendente).getStartPoint();
                } else if (obj_pendente instanceof Line) {
                    seta = ((Line) obj_pendente).getEndPoint();
                }
                this.cena.moveObject(seta, x, y);
            } else if (acao == 6) {
                // Previous and current positions are kept so PointerState can work out how far the
                // pointer moved.
                PointerState.getPreviousPosition().setPosition(PointerState.getCurrentPosition().getXCoord(), PointerState.getCurrentPosition().getYCoord());
                PointerState.getCurrentPosition().setPosition(x, y);

                // Points whose position depends on other objects cannot be dragged; the pending
                // object is dropped instead.
                if (!(obj_pendente instanceof IntersectionPoint) && !(obj_pendente instanceof Midpoint)
                        && !(obj_pendente instanceof PointOnDistance)) {
                    if (obj_pendente instanceof Point2) {
                        GeometricObject S1 = (GeometricObject) obj_pendente;
                        // When the dragged point is the tracker's getPoint(), escala is overwritten from the
                        // tracker's getOrigin().distanceTo(getPoint()). Below PointerState.minAxisScale the point is moved one extra
                        // time and escala is raised by 1.0. This changes the factor handleClick
                        // divides by.
                        if (this._ponto_de_selecao.getPoint() == S1) {
                            this.cena.moveObject(obj_pendente, x, y);
                            escala = this._ponto_de_selecao.getOrigin().distanceTo(this._ponto_de_selecao.getPoint());
                            if (this._ponto_de_selecao.getOrigin().distanceTo(this._ponto_de_selecao.getPoint()) < PointerState.minAxisScale) {
                                this.cena.moveObject(obj_pendente, x, y);
                                escala += 1.0;
                            }
                        }
                    }
                    // The dragged object follows the cursor; for the tracker's point this is a
                    // further move after the scale update above.
                    this.cena.moveObject(obj_pendente, x, y);
                } else {
                    obj_pendente = null;
                }
            } else if (acao == 3) {
                // With action 3 half done, another object under the cursor is highlighted and the
                // cursor set; the pending object itself is not.
                this._obj_anterior_do_mouse = this.cena.findObjectAt(_Ppixel2telacm(x, y));
                if (this._obj_anterior_do_mouse != null) {
                    if (this._obj_anterior_do_mouse != obj_pendente) {
                        this.setCursor(new Cursor(Board.cinteio));
                        this._obj_anterior_do_mouse.setSelected(true);
                    } else
                        this._obj_anterior_do_mouse = null;
                }
            } else if (acao == 15) {
                // The same hover rule for action 15, with the creta cursor.
                this._obj_anterior_do_mouse = this.cena.findObjectAt(_Ppixel2telacm(x, y));
                if (this._obj_anterior_do_mouse != null) {
                    if (this._obj_anterior_do_mouse != obj_pendente) {
                        this.setCursor(new Cursor(Board.creta));
                        this._obj_anterior_do_mouse.setSelected(true);
                    } else
                        this._obj_anterior_do_mouse = null;
                }
            } else if (acao == 13) {
                // The same hover rule for action 13, with the ccirculo cursor.
                this._obj_anterior_do_mouse = this.cena.findObjectAt(_Ppixel2telacm(x, y));
                if (this._obj_anterior_do_mouse != null) {
                    if (this._obj_anterior_do_mouse != obj_pendente) {
                        this.setCursor(new Cursor(Board.ccirculo));
                        this._obj_anterior_do_mouse.setSelected(true);
                    } else
                        this._obj_anterior_do_mouse = null;
                }
            }
        } else {
            // No pending object: earlier hover highlights are cleared and the object under the
            // cursor is marked.
            this.clearHover(this.objetos_realcados);

            Drawable oSelected = this.cena.findHit(_Ppixel2telacm(x, y));
            if (oSelected != null) {
                if (!oSelected.isSelected()) {
                    oSelected.setSelected(true);
                    this._obj_anterior_do_mouse = oSelected;

                    if (oSelected instanceof GeometricObject) {
                        this.setCursor(new Cursor(Board.cobjeto));
                        // On a line or circle every object at that spot is highlighted too, so
                        // overlapping objects show together.
                        if (!(this._obj_anterior_do_mouse instanceof Point2)) {
                            this.objetos_realcados = this.cena.findObjectsAt(_Ppixel2telacm(x, y));

                            if (this.objetos_realcados != null)
                                for (int i = 0; i < this.objetos_realcados.length; i++)
                                    if (!this.objetos_realcados[i].isSelected())
                                        this.objetos_realcados[i].setSelected(true);
                        }
                    } else
                        this.setCursor(new Cursor(Board.cclicavel));
                }
            } else {
                this.setCursor(new Cursor(Board.cvazio));
            }
        }

        // The status line shows the message chosen by actionStatus for the current action.
        if (acao <= MainPanel.actionStatus.length && acao >= 0) {
            MainPanel.messageSink.setText(MainPanel.messages[MainPanel.actionStatus[acao]]);
        } else
            System.out.println("[ADD] Erro: estouro do vetor Botao_selecionado");
        this.repaint();
    } // mouseMoved

    // desfaz o realce dos objetos que não estão na seleção
    private void clearHover(GeometricObject[] objetos) {
        if (objetos == null) return;

        // Objects in the selection stay highlighted; only the others lose the mark.
        if (this._selecao == null) {
            for (int i = 0; i < objetos.length; i++)
                objetos[i].setSelected(false);
        } else {
            for (int i = 0; i < objetos.length; i++)
                if (!this._selecao.contains(objetos[i]))
                    objetos[i].setSelected(false);
        }
    } // clearHover

    public void attachDialog(ExpressionBuilder janela, Board quadro) {
        // The dialog is linked to the given board; handleClick action 5 needs tela_Expression set
        // before a measure is inserted.
        this.tela_Expression = janela;
        janela.setBoard(quadro);
    }

    /**
     * Builds a new ExpressionBuilder on the current scene at 280 x 475 and shows it, replacing any
     * earlier reference in tela_Expression.
     */
    public void openToolDialog() {
        if (BOOLapplet) {
            this.tela_Expression = new ExpressionBuilder(this, app, this.cena, true);
            this.tela_Expression.setSize(280, 475);
            this.tela_Expression.setVisible(true);
            return;
        }
        this.tela_Expression = new ExpressionBuilder(this, app, this.cena, true);
        this.tela_Expression.setSize(280, 475);
        this.tela_Expression.setVisible(true);
    }

    public NumberValue createMeasurement(Style sel) {
        Distance NovaDistancia = null;

        // The anchor is reset to the pixel origin before a new measure is made.
        PointerState.setAnchor(new ScreenPoint(0, 0));

        // Uses the first two selected objects. The point is always passed first: point-point,
        // point-line or point-circle in either order. Other pairs give message 90 and null; the
        // new measure is logged with code 7.
        if (sel != null && sel.size() >= 2) {
            Drawable obj1 = sel.first();
            Drawable obj2 = sel.next();

            // This early return leaves the selection in place; every other path clears it below.
            if (!(obj1 instanceof GeometricObject) || !(obj2 instanceof GeometricObject)) {
                MainPanel.messageSink.setText(MainPanel.messages[90]);
                System.out.println(Board.ADDtag + " " + MainPanel.messages[90] + obj1 + " " + obj2);
                return null;
            }

            if (obj1 instanceof Point2 && obj2 instanceof Point2)
                NovaDistancia = new Distance((Point2) obj1, (Point2) obj2);
            else if (obj1 instanceof Point2 && obj2 instanceof Line)
                NovaDistancia = new Distance((Point2) obj1, (Line) obj2);
            else if (obj2 instanceof Point2 && obj1 instanceof Line)
                NovaDistancia = new Distance((Point2) obj2, (Line) obj1);
            else if (obj1 instanceof Point2 && obj2 instanceof Circle)
                NovaDistancia = new Distance((Point2) obj1, (Circle) obj2);
            else if (obj2 instanceof Point2 && obj1 instanceof Circle)
                NovaDistancia = new Distance((Point2) obj2, (Circle) obj1);
            else {
                MainPanel.messageSink.setText(MainPanel.messages[90]);
                System.out.println(Board.ADDtag + " " + MainPanel.messages[90] + obj1 + " " + obj2);
            }

            if (NovaDistancia != null) {
                this.cena.addObject(NovaDistancia);

                if (this.Gravando)
                    this.log.recordObject(7, NovaDistancia);
            }
        }

        this.clearSelectionState();
        return NovaDistancia;
    }

    public NumberValue createThreePointObject(Style sel) {
        Distance NovaDistancia = null;

        if (sel != null && sel.size() >= 2) {
            Drawable obj1 = sel.first();
            Drawable obj2 = sel.next();

            String[] PARAM = new String[2];
            if (obj1 instanceof GeometricObject)
                PARAM[0] = ((GeometricObject) obj1).getLabel().getName();
            else
                PARAM[0] = String.valueOf(obj1.getId());

            if (obj2 instanceof GeometricObject)
                PARAM[1] = ((GeometricObject) obj2).getLabel().getName();
            else
                PARAM[1] = String.valueOf(obj2.getId());

            // Both of the first two objects must be points.
            if (!(obj1 instanceof Point2) || !(obj2 instanceof Point2)) {
                MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDarco2", "OBJ", PARAM));
                return null;
            }

            if (obj1 == obj2) {
                MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDarco4", "OBJ", PARAM));
                System.out.println(MessageBundle.replaceParam("msgADDarco4", "OBJ", PARAM));
                return null;
            }

            Drawable terceiro;
            // sem terceiro ponto selecionado, pede-o ao usuário
            if (sel.size() <= 2 || !((terceiro = sel.next()) instanceof Point2)) {
                terceiro = ArcFactory.commonCircle((Point2) obj1, (Point2) obj2, PARAM);

                if (terceiro == null) {
                    MainPanel.messageSink.setText(ArcFactory.errorMessage);
                    this.clearSelectionState();
                    return null;
                }
            }

            // terceiro is either a Point2 or a Circle, giving the three-point form or the
            // point-point-circle form.
            if (terceiro instanceof Point2) {
                NovaDistancia = new Distance((Point2) obj1, (Point2) obj2, (Point2) terceiro);
                if (NovaDistancia != null) {
                    this.cena.addObject(NovaDistancia);
                    if (this.Gravando)
                        this.log.recordObject(7, NovaDistancia);
                }
            }
            if (obj1 instanceof Point2 && obj2 instanceof Point2 && terceiro instanceof Circle) {
                NovaDistancia = new Distance((Point2) obj1, (Point2) obj2, (Circle) terceiro);
                if (NovaDistancia != null) {
                    this.cena.addObject(NovaDistancia);
                    if (this.Gravando)
                        this.log.recordObject(7, NovaDistancia);
                }
            }
        }

        this.clearSelectionState();
        return NovaDistancia;
    } // createThreePointObject

    /**
     * translada os objetos selecionados pelo vetor dos dois primeiros pontos
     */
    public void addTranslated(Style selecao) {
        // Needs more than two objects: two points that give the translation vector, then the
        // objects to move. TranslatedPoint takes the vector points first, the other types take the
        // object first.
        if (selecao != null && selecao.size() > 2) {
            Drawable obj1 = selecao.first();

            // A wrong first or second object is removed from the selection so the user can pick
            // again without starting over.
            if (!(obj1 instanceof Point2)) {
                MainPanel.messageSink.setText(MainPanel.messages[76]);
                this.deselect(obj1);
                selecao.remove(obj1);
                this.repaint();
                return;
            }

            Point2 p1 = (Point2) obj1;
            Drawable obj2 = selecao.next();

            if (!(obj2 instanceof Point2)) {
                MainPanel.messageSink.setText(MainPanel.messages[77]);
                this.deselect(obj2);
                selecao.remove(obj2);
                this.repaint();
                return;
            }

            Point2 p2 = (Point2) obj2;

            // Segment and Ray are tested before Line so each gets its own translated type;
            // unsupported objects are skipped. Log codes are 30 to 35.
            for (Drawable obj = selecao.next(); obj != null; obj = selecao.next()) {
                if (obj instanceof Point2) {
                    TranslatedPoint transladado = new TranslatedPoint(p1, p2, (Point2) obj, NameGenerator.nextName(0), this.Pinado);
                    this.cena.addObject(transladado);
                    if (this.Gravando)
                        this.log.recordObject(30, transladado);
                } else if (obj instanceof Circle) {
                    TranslatedCircle transladado = new TranslatedCircle((Circle) obj, p1, p2, NameGenerator.nextName(1), this.Pinado);
                    this.cena.addObject(transladado);
                    if (this.Gravando)
                        this.log.recordObject(31, transladado);
                } else if (obj instanceof Segment) {
                    TranslatedSegment transladado = new TranslatedSegment((Segment) obj, p1, p2, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(transladado);
                    if (this.Gravando)
                        this.log.recordObject(35, transladado);
                } else if (obj instanceof Ray) {
                    TranslatedRay transladado = new TranslatedRay((Ray) obj, p1, p2, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(transladado);
                    if (this.Gravando)
                        this.log.recordObject(34, transladado);
                } else if (obj instanceof Line) {
                    TranslatedLine transladado = new TranslatedLine((Line) obj, p1, p2, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(transladado);
                    if (this.Gravando)
                        this.log.recordObject(33, transladado);
                }
            }

            this.clearSelectionState();
            return;
        }

        MainPanel.messageSink.setText(MainPanel.messages[75]);
    } // addTranslated

    /**
     * reflete os objetos selecionados na reta que é o primeiro objeto da seleção
     */
    public void addReflected(Style selecao) {
        // Needs the axis line first and at least one object to reflect.
        if (selecao != null && selecao.size() > 1) {
            Drawable obj1 = selecao.first();

            if (!(obj1 instanceof Line)) {
                MainPanel.messageSink.setText(MainPanel.messages[80]);
                this.deselect(obj1);
                selecao.remove(obj1);
                this.repaint();
                return;
            }

            Line eixo = (Line) obj1;

            // RadiusCircle is tested before Circle and Segment and Ray before Line, so each gets
            // its own reflected type. Log codes are 50 to 55.
            for (Drawable obj = selecao.next(); obj != null; obj = selecao.next()) {
                if (obj instanceof Point2) {
                    ReflectedPoint refletido = new ReflectedPoint(eixo, (Point2) obj, NameGenerator.nextName(0), this.Pinado);
                    this.cena.addObject(refletido);
                    if (this.Gravando)
                        this.log.recordObject(50, refletido);
                } else if (obj instanceof Segment) {
                    ReflectedSegment refletido = new ReflectedSegment(eixo, (Segment) obj, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(refletido);
                    if (this.Gravando)
                        this.log.recordObject(55, refletido);
                } else if (obj instanceof Ray) {
                    ReflectedRay refletido = new ReflectedRay(eixo, (Ray) obj, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(refletido);
                    if (this.Gravando)
                        this.log.recordObject(54, refletido);
                } else if (obj instanceof Line) {
                    ReflectedLine refletido = new ReflectedLine(eixo, (Line) obj, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(refletido);
                    if (this.Gravando)
                        this.log.recordObject(53, refletido);
                } else if (obj instanceof RadiusCircle) {
                    ReflectedRadiusCircle refletido = new ReflectedRadiusCircle(eixo, (RadiusCircle) obj, NameGenerator.nextName(1), this.Pinado);
                    this.cena.addObject(refletido);
                    if (this.Gravando)
                        this.log.recordObject(52, refletido);
                } else if (obj instanceof Circle) {
                    ReflectedCircle refletido = new ReflectedCircle(eixo, (Circle) obj, NameGenerator.nextName(1), this.Pinado);
                    this.cena.addObject(refletido);
                    if (this.Gravando)
                        this.log.recordObject(51, refletido);
                }
            }

            this.clearSelectionState();
            return;
        }

        MainPanel.messageSink.setText(MainPanel.messages[79]);
    } // addReflected

    /**
     * gira os objetos selecionados pelo ângulo (primeiro objeto) em torno do
     * centro (segundo objeto)
     */
    public void addRotated(Style selecao) {
        // Needs an angle measure first, a center point second, and at least one object to rotate.
        if (selecao != null && selecao.size() > 2) {
            Drawable obj1 = selecao.first();

            if (!(obj1 instanceof Distance)) {
                MainPanel.messageSink.setText(MainPanel.messages[82]);
                this.deselect(obj1);
                selecao.remove(obj1);
                this.repaint();
                return;
            }

            Distance angulo = (Distance) obj1;
            Drawable obj2 = selecao.next();

            if (!(obj2 instanceof Point2)) {
                MainPanel.messageSink.setText(MainPanel.messages[83]);
                this.deselect(obj2);
                selecao.remove(obj2);
                this.repaint();
                return;
            }

            Point2 centro = (Point2) obj2;

            // The same type order as addReflected; log codes are 40 to 45.
            for (Drawable obj = selecao.next(); obj != null; obj = selecao.next()) {
                if (obj instanceof Point2) {
                    RotatedPoint girado = new RotatedPoint(angulo, centro, (Point2) obj, NameGenerator.nextName(0), this.Pinado);
                    this.cena.addObject(girado);
                    if (this.Gravando)
                        this.log.recordObject(40, girado);
                } else if (obj instanceof Segment) {
                    RotatedSegment girado = new RotatedSegment(angulo, centro, (Segment) obj, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(girado);
                    if (this.Gravando)
                        this.log.recordObject(45, girado);
                } else if (obj instanceof Ray) {
                    RotatedRay girado = new RotatedRay(angulo, centro, (Ray) obj, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(girado);
                    if (this.Gravando)
                        this.log.recordObject(44, girado);
                } else if (obj instanceof Line) {
                    RotatedLine girado = new RotatedLine(angulo, centro, (Line) obj, NameGenerator.nextName(2), this.Pinado);
                    this.cena.addObject(girado);
                    if (this.Gravando)
                        this.log.recordObject(43, girado);
                } else if (obj instanceof RadiusCircle) {
                    RotatedRadiusCircle girado = new RotatedRadiusCircle(angulo, centro, (RadiusCircle) obj, NameGenerator.nextName(1), this.Pinado);
                    this.cena.addObject(girado);
                    if (this.Gravando)
                        this.log.recordObject(42, girado);
                } else if (obj instanceof Circle) {
                    RotatedCircle girado = new RotatedCircle(angulo, centro, (Circle) obj, NameGenerator.nextName(1), this.Pinado);
                    this.cena.addObject(girado);
                    if (this.Gravando)
                        this.log.recordObject(41, girado);
                }
            }

            this.clearSelectionState();
            return;
        }
        if (selecao != null) {
            System.out.println(selecao.size());
        }
        MainPanel.messageSink.setText(MainPanel.messages[81]);
    } // addRotated

    /**
     * cria um polígono pelos pontos selecionados (três ou mais)
     */
    public void createPolygon(Style selecao) {
        // Fewer than three objects, or any object that is not a point, shows message 87.
        if (selecao == null || selecao.size() < 3) {
            MainPanel.messageSink.setText(MainPanel.messages[87]);
            return;
        }
        // The vertices keep the selection order. An error leaves the selection in place, and the
        // polygon is not logged.
        Point2[] vertices = new Point2[selecao.size()];
        int i = 0;
        for (Drawable obj = selecao.first(); obj != null; obj = selecao.next()) {
            if (!(obj instanceof Point2)) {
                MainPanel.messageSink.setText(MainPanel.messages[87]);
                return;
            }
            vertices[i++] = (Point2) obj;
        }
        this.cena.addObject(new Polygon(vertices));
        this.clearSelectionState();
    } // createPolygon

    /**
     * cria um ponto sobre o eixo selecionado, à distância da origem dada pela
     * medida selecionada
     */
    public void addPointOnDistance(Style selecao) {
        // Needs the axes of tool 21 (message 84), a distance measure (85) and one of the two
        // axes (86), selected in either order.
        if (!this.Suspenso) {
            MainPanel.messageSink.setText(MainPanel.messages[84]);
            return;
        }
        Distance medida = null;
        Line eixo = null;
        if (selecao != null) {
            for (Drawable obj = selecao.first(); obj != null; obj = selecao.next()) {
                // If several measures or axes are selected, the last of each wins.
                if (obj instanceof Distance)
                    medida = (Distance) obj;
                else if (obj == this._ponto_de_selecao.getFirstLine() || obj == this._ponto_de_selecao.getSecondLine())
                    eixo = (Line) obj;
            }
        }
        if (medida == null) {
            MainPanel.messageSink.setText(MainPanel.messages[85]);
            return;
        }
        if (eixo == null) {
            MainPanel.messageSink.setText(MainPanel.messages[86]);
            return;
        }
        // The flag says whether the point lies on the tracker's first line or its second.
        PointOnDistance ponto = new PointOnDistance(this._ponto_de_selecao, medida,
                eixo == this._ponto_de_selecao.getFirstLine(), NameGenerator.nextName(0), this.Pinado);
        this.cena.addObject(ponto);
        this.clearSelectionState();
    } // addPointOnDistance

    /**
     * esconde os objetos selecionados e descarta a seleção
     */
    public void clearSelectionAndRecord() {
        // The log receives the selection before d.setHidden(true) runs and before _selecao is dropped;
        // _selecao can be null here.
        if (this.Gravando)
            this.log.recordHidden(this._selecao);

        if (this._selecao != null) {
            for (Drawable d = this._selecao.first(); d != null; d = this._selecao.next()) {
                d.setHidden(true);
            }
        }
        this._selecao = null;
        this.repaint();
    }

    public void refreshScene() {
        // The scene recomputes which objects are selected before the repaint.
        this.cena.updateSelectionState();
        this.repaint();
    }

    public void deselect(Drawable obj) {
        if (obj != null) {
            // The object is unmarked even when no selection exists.
            obj.setSelected(false);
            if (this._selecao != null)
                this._selecao.remove(obj);
        }
    }

    public void clearSelectionState() {
        // Unmarks every selected object, drops the Style and repaints; most builders call this
        // when they finish.
        if (this._selecao != null) {
            for (Drawable d = this._selecao.first(); d != null; d = this._selecao.next()) {
                d.setSelected(false);
            }
        }
        this._selecao = null;
        this.repaint();
    }

    public void addParallel(Point2 orig, Line L) {
        // Parallel to L through orig, logged with code 9.
        Parallel R = new Parallel(orig, L, NameGenerator.nextName(2), this.Pinado);
        this.cena.addObject(R);

        if (this.Gravando)
            this.log.recordObject(9, R);
    }

    private void addParallelAt(int x, int y) {
        // obj_pendente must be the Parallel preview from tool 19; cp.getLine() is the line it was built
        // on.
        Parallel cp = (Parallel) obj_pendente;
        // The preview is removed from the base line's dependents so only the real parallel stays
        // attached.
        cp.getLine().removeDependent(cp);

        Point2 B = this.pickPoint(x, y);
        // When pickPoint's point is not in the scene, a new point at the cursor is made through
        // placePoint on the object under it.
        Point2 A = this.cena.findNearPoint(B);

        if (A == null)
            A = this.placePoint(this.cena.findObjectAt(B), _Ppixel2telacm(x, y), null, true);

        Parallel cp1 = new Parallel(A, cp.getLine(), NameGenerator.nextName(2), this.Pinado);
        // The new point is updated after the parallel exists so its position is current when the
        // scene draws them.
        A.update();
        this.cena.addObject(cp1);

        if (this.Gravando)
            this.log.recordObject(9, cp1);
    } // addParallelAt

    /**
     * método auxiliar para ser chamado diretamente. Cria Perpendicular a uma
     * Line l passando pelo ponto P1.
     */
    public void addPerpendicular(Point2 P1, Line l) {
        // Perpendicular to l through P1, logged with code 10.
        Perpendicular p = new Perpendicular(P1, l, NameGenerator.nextName(2), this.Pinado);
        this.cena.addObject(p);

        if (this.Gravando)
            this.log.recordObject(10, p);
    }

    private void addPerpendicularAt(int x, int y) {
        if (!(obj_pendente instanceof Perpendicular)) {
            System.out.println("[ADD] construa reta perpendicular por (x,y), n\u00e3o \u00e9 Reta " + obj_pendente);
            return;
        }

        // Perpendicular is assignable to Parallel, so the same getLine() base line is used as in
        // addParallelAt.
        Parallel cp = (Perpendicular) obj_pendente;
        // The preview is detached from the base line, as in addParallelAt.
        cp.getLine().removeDependent(cp);

        Point2 B = this.pickPoint(x, y);
        Point2 A = this.cena.findNearPoint(B);

        if (A == null)
            A = this.placePoint(this.cena.findObjectAt(B), _Ppixel2telacm(x, y), null, true);

        Perpendicular cp1 = new Perpendicular(A, cp.getLine(), NameGenerator.nextName(2), this.Pinado);
        A.update();
        this.cena.addObject(cp1);

        if (this.Gravando)
            this.log.recordObject(10, cp1);
    } // addPerpendicularAt

    public void enableRecording() {
        // Each call makes a new listener, so any earlier log is replaced.
        this.log = new ScriptListener(MainPanel.messageSink, this, true);
        this.Gravando = true;

        // In application mode the toolbar shows recording: Record disabled, Stop and Finish
        // enabled.
        if (this.barra_F != null) {
            this.barra_F.recordButton.setEnabled(false);
            this.barra_F.stopButton.setEnabled(true);
            this.barra_F.finishButton.setEnabled(true);
        }

        app.enableSend();
    }

    public void showHelper() {
        // The GameController is created on first use.
        if (this.JOGO == null)
            this.JOGO = new GameController(this);

        this.JOGO.openDialog(this);
    }

    public void publishScript(URL URL) {
        // With MainPanel.loaded, a new listener is used instead of the current log, and any open
        // script window is hidden first. On both paths recording stops before log.endSession runs.
        if (MainPanel.loaded) {
            ScriptListener novaLog = new ScriptListener(MainPanel.messageSink, this, true);

            if (ScriptListener.scriptWindow != null)
                ScriptListener.scriptWindow.setVisible(false);

            this.Gravando = false;
            app.disableSend();

            if (novaLog != null) {
                novaLog.endSession();
                return;
            }
            System.out.println(MessageBundle.getMessage("msgADDerroEnvia"));
            return;
        }
        // The info window is closed before the session is ended.
        GameController.closeInfoWindow();
        this.Gravando = false;
        app.disableSend();

        if (this.log != null) {
            this.log.endSession();
            return;
        }
        System.out.println(MessageBundle.getMessage("msgADDerroEnvia"));
    }

    public void saveScript(URL URL) {
        // An applet cannot write files, so the script is published instead.
        if (BOOLapplet) {
            publishScript(URL);
            return;
        }
        this.saveScriptFile();
    }

    public void saveScriptFile() {
        SaveFileDialog saveDialog = new SaveFileDialog(this._classeMae,
                MessageBundle.getMessage("msgADDgravarCrt"), FileDialog.SAVE);
        // Default name: the host's getFileName() text up to its first dot, plus ".scr". Example:
        // "figura.geo" gives "figura.scr".
        if (this._classeMae.getFileName() != null) {
            StringTokenizer frases = new StringTokenizer(this._classeMae.getFileName(), ".");
            saveDialog.setFile(frases.nextToken() + ".scr");
        } else
            saveDialog.setFile(FileNameUtil.firstFreeName("scr"));

        // The dialog opens in the working directory.
        saveDialog.setDirectory(".");
        saveDialog.setVisible(true);

        // A null file means the user cancelled.
        if (saveDialog.getFile() != null) {
            String caminho = saveDialog.getDirectory() + saveDialog.getFile();
            File arquivo = new File(caminho);
            boolean ja_existe = false;

            // arquivo já existe: pede confirmação
            if (arquivo.exists()) {
                // When the file already exists, confirmation goes through saveDialog.confirmation, and log.writeScript
                // is not called from this method.
                ja_existe = true;
                String[] PARAM = new String[1];
                PARAM[0] = arquivo.getName();
                saveDialog.prepareConfirmation(this._classeMae, MessageBundle.replaceParam("msgADDarqExistente", "ARQ", PARAM),
                        caminho, FileDialog.SAVE);
                saveDialog.confirmation.ask();
            }

            String fileName;
            if ((fileName = saveDialog.getFile()) != null) {
                String fullName = saveDialog.getDirectory() + fileName;

                if (!ja_existe) {
                    this.log.writeScript(fullName);
                    return;
                }
            } else
                System.out.println("ADD!gravarScript: saveFile==null");
            return;
        }
        if (saveDialog.getName().equals("filedlg0")) {
            MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDcancelaScr"));
            return;
        }
        System.out.println(MessageBundle.getMessage("msgADDnaoGravou") + saveDialog.getName());
    }

    public void stopRecording() {
        // In application mode the toolbar returns to the idle state. log is kept, so
        // saveScriptFile can still write it.
        if (!BOOLapplet) {
            this.barra_F.stopButton.setEnabled(false);
            this.barra_F.finishButton.setEnabled(false);
            this.barra_F.recordButton.setEnabled(true);
        }

        this.Gravando = false;
    }

    public void cancelRecording() {
        // Recording stops even when there is no log; with one, the session is ended and the
        // toolbar reset.
        this.Gravando = false;

        if (this.log == null)
            return;

        app.disableSend();
        this.log.endSession();

        MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDcancelaScr"));

        if (this.barra_F != null) {
            this.barra_F.stopButton.setEnabled(false);
            this.barra_F.finishButton.setEnabled(false);
            this.barra_F.recordButton.setEnabled(true);
        }
    }

    /**
     * escolhe um arquivo de script e o executa
     */
    public void runScriptFile() {
        // Running a script file is refused in applet mode with a message.
        if (BOOLapplet) {
            MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDexecScrIndef"));
            return;
        }

        SaveFileDialog fdlg = new SaveFileDialog(this._classeMae, MessageBundle.getMessage("msgExecutarScr"));
        // The dialog opens in the working directory with a filter for .scr files.
        fdlg.setFile("*.scr");
        fdlg.setDirectory(".");
        fdlg.setVisible(true);
        // Move mode is switched off before the script runs.
        PointerState.setMoveMode(false);

        String nome;
        if ((nome = fdlg.getFile()) != null) {
            String nome_arq = fdlg.getDirectory() + nome;

            BufferedReader arq;
            try {
                // A file that cannot be opened shows a message naming its path and nothing runs.
                FileInputStream entrada = new FileInputStream(nome_arq);
                arq = new BufferedReader(new InputStreamReader(entrada));
            } catch (IOException e) {
                String[] PARAM = new String[1];
                PARAM[0] = nome_arq;
                MainPanel.messageSink.setText(MessageBundle.replaceParam("msgADDarqNaoEnc", "ARQ", PARAM));
                return;
            }

            this.runScript(arq);
        }
    } // runScriptFile

    /**
     * executa o script lido de arq
     */
    public void runScript(BufferedReader arq) {
        // The executor is registered with the panel before it runs; the current selection is
        // passed to it and cleared afterwards.
        PreParsedEntry executor = new PreParsedEntry(this, app);
        app.onEvent(executor);
        executor.runScript(arq, getSelection());
        this.clearSelectionState();
    }

    public void finishScript() {
        // Needs a recorder; enableRecording must have run first.
        this.log.recordStepEnd();
    }

    /**
     * envia os objetos selecionados ao gravador
     */
    public void sendSelection() {
        // The selection is copied in its order into a Vector; inserting at an increasing index
        // just appends.
        Vector sel = new Vector();
        int i = 0;
        Style selecao = getSelection();

        if (selecao == null) {
            MainPanel.messageSink.setText(MessageBundle.getMessage("msgADDobjRec"));
            return;
        }

        for (Drawable tmp = selecao.first(); tmp != null; tmp = selecao.next())
            sel.insertElementAt(tmp, i++);

        // The copied objects are recorded as the answer and the selection is then cleared.
        this.log.recordAnswer(sel);
        this.clearSelectionState();
    }

    public DisplayPanel getStatusBar() {
        return MainPanel.messageSink;
    }

    public static boolean isAppletMode() {
        return Board.BOOLapplet;
    }
} // class Board
