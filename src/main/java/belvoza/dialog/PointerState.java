package belvoza.dialog;

import belvoza.figure.Circle;
import belvoza.figure.Drawable;
import belvoza.figure.FilledCircle;
import belvoza.figure.GeometricObject;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.NumberValue;
import belvoza.figure.Point2;
import belvoza.figure.Polygon;
import belvoza.figure.QuotedName;
import belvoza.figure.Ray;
import belvoza.figure.Segment;
import belvoza.figure.SelectionTracker;
import belvoza.model.ListNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Desenha a cena da Board no buffer e guarda o estado estático do ponteiro (posições do mouse,
 * modo mover, cores padrão).
 */
public class PointerState {

    // cores padrão dos objetos novos
    private static final Color COR_RETA = new Color(0, 0, 160);
    private static final Color COR_CIRCULO = new Color(0, 110, 0);
    // realce dos objetos selecionados ou sob o cursor
    private static final Color COR_REALCE = new Color(255, 170, 0);
    private static final Color COR_FUNDO_REALCE = new Color(255, 235, 170);
    private static final Color COR_EIXOS = new Color(150, 150, 150);
    private static final Color COR_FAIXA = new Color(90, 90, 90);

    private static final Font FONTE_ROTULO = new Font("Helvetica", Font.PLAIN, 12);
    private static final Font FONTE_MEDIDA = new Font("TimesRoman", Font.PLAIN, 16);

    /**
     * Raio, em pixels, do disco de um ponto; o realce usa o dobro.
     */
    private static final int RAIO_PONTO = 3;

    /**
     * Distância, em pixels, entre um ponto e o texto da medida ancorada nele.
     */
    private static final int DESLOCAMENTO_ROTULO = 10;

    /**
     * Escala mínima (pixels por unidade) dos eixos: abaixo dela a Board move o ponto mais uma vez
     * e soma 1.
     */
    public static double minAxisScale = 10.0;

    /**
     * Verdadeiro enquanto a ferramenta mover está arrastando o objeto pendente da Board.
     */
    private static boolean modoMover = false;
    // posição atual e anterior do mouse (pixels de tela)
    private static ScreenPoint posicaoAtual = new ScreenPoint(0, 0);
    private static ScreenPoint posicaoAnterior = new ScreenPoint(0, 0);
    /**
     * Âncora de tela da medida sendo criada; usada para o texto de uma medida que ainda não tem
     * posição própria.
     */
    private static ScreenPoint ancora = new ScreenPoint(0, 0);

    private Board board;
    // retângulo da seleção por arraste (a Board mantém o mesmo objeto)
    private Rectangle faixa;
    /**
     * Verdadeiro quando a cena mudou de estrutura e os lugares geométricos devem ser recalculados
     * antes do próximo quadro. Começa verdadeiro para o primeiro quadro.
     */
    private boolean sujo = true;

    public PointerState(Board b) {
        this.board = b;
        this.faixa = null;
    }

    public static Color getCurrentColor() {
        return COR_RETA;
    }

    public static Color getDefaultCircleStyle() {
        return COR_CIRCULO;
    }

    public static Color getDefaultSegmentStyle() {
        // Same colour as the segments built by the line tools, so a transformed segment matches
        // its original.
        return COR_RETA;
    }

    public static int getLabelOffset() {
        return DESLOCAMENTO_ROTULO;
    }

    /**
     * liga ou desliga o modo mover
     */
    public static void setMoveMode(boolean mover) {
        // modoMover is static and so shared by every Board. It turns on the highlight of the
        // dragged object and stops drawScene from drawing the pending object a second time.
        modoMover = mover;
    }

    /**
     * posição atual do mouse
     */
    public static ScreenPoint getCurrentPosition() {
        return posicaoAtual;
    }

    /**
     * posição anterior do mouse
     */
    public static ScreenPoint getPreviousPosition() {
        return posicaoAnterior;
    }

    /**
     * troca a âncora de tela usada por uma medida nova
     */
    public static void setAnchor(ScreenPoint p) {
        // A null anchor becomes the origin, so desenheMedida never reads a null ancora.
        if (p == null) p = new ScreenPoint(0, 0);
        ancora = p;
    }

    public void setDirty(boolean d) {
        this.sujo = d;
    }

    /**
     * indica se a cena precisa ser recalculada antes do próximo quadro
     */
    public boolean isDirty() {
        return this.sujo;
    }

    /**
     * recalcula os lugares geométricos da cena e limpa a marca
     */
    public void refreshLoci() {
        Scene cena = this.board.getScene();
        // The walk goes through the nodes, not first()/next(): refresh moves points, and the
        // propagation may walk lists with the shared cursor.
        if (cena != null && cena.getLoci() != null) {
            for (ListNode no = cena.getLoci().firstNode(); no != null; no = no.next) {
                if (no.element instanceof Locus)
                    ((Locus) no.element).refresh();
            }
        }
        // The mark is cleared even when there is no scene or no loci list, so the refresh is not
        // retried on every frame.
        this.sujo = false;
    }

    /**
     * guarda o retângulo da seleção por arraste para o próximo quadro (null apaga)
     */
    public void setRubberBand(Rectangle r) {
        this.faixa = r;
    }

    /**
     * desenha a cena inteira no contexto da Board
     */
    public void drawScene(Scene cena) {
        Graphics g = this.board.getDrawGraphics();
        // Returning here skips the end of the method, so faixa survives to the next frame.
        if (g == null || cena == null) return;

        int largura = Board.getCanvasWidth();
        int altura = Board.getCanvasHeight();

        if (g instanceof Graphics2D)
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The stroke is reset at the start of each frame, since the previous frame may have left a
        // wider or dashed one on g.
        this.traco(g, 1.0f);

        // limpa o fundo
        g.setColor(Color.white);
        g.fillRect(0, 0, largura, altura);

        GeometricObject[] objetos = cena.getObjects();

        // Fills first, so every line and point stays on top of them.
        for (int i = 0; i < objetos.length; i++) {
            if (objetos[i] instanceof Polygon || objetos[i] instanceof FilledCircle)
                this.desenheObjeto(g, objetos[i]);
        }
        for (int i = 0; i < objetos.length; i++) {
            // Points are left for a later pass, so they are drawn over lines, traces, the axis and
            // the pending preview.
            if (!(objetos[i] instanceof Point2) && !(objetos[i] instanceof Polygon)
                    && !(objetos[i] instanceof FilledCircle))
                this.desenheObjeto(g, objetos[i]);
        }

        // Traces go over the lines and under the points.
        this.desenheRastros(g);

        // The two axes are scene objects while they exist and are drawn with the others; here
        // only the scale segment and its handle.
        SelectionTracker eixos = this.board.getSelectionTracker();
        // The scale segment and its handle appear only while board.Suspenso is set and the tracker
        // exists.
        if (this.board.Suspenso && eixos != null) {
            this.desenheEixo(g, eixos.getThirdLine());
            this.desenheObjeto(g, eixos.getPoint());
        }

        // The pending object of a two-click tool is a preview outside the scene. In move mode it
        // is the dragged scene object, which the passes above and below already draw.
        Drawable pendente = Board.getPendingObject();
        if (pendente != null && !modoMover)
            this.desenheObjeto(g, pendente);

        for (int i = 0; i < objetos.length; i++) {
            if (objetos[i] instanceof Point2)
                this.desenheObjeto(g, objetos[i]);
        }

        // rótulos: only for shown objects, so hiding an object also hides its name
        for (int i = 0; i < objetos.length; i++) {
            // Undefined objects get no label either.
            if (objetos[i].isHidden() || !objetos[i].isDefined()) continue;
            QuotedName rotulo = objetos[i].getLabel();
            if (rotulo != null)
                this.desenheRotulo(g, rotulo);
        }

        NumberValue[] medidas = cena.toMeasureArray();
        for (int i = 0; i < medidas.length; i++) {
            // The measure array may hold null entries, and they are skipped.
            if (medidas[i] != null)
                this.desenheMedida(g, medidas[i]);
        }

        // The band lasts one frame, like the hover highlight: each drag step hands it over again,
        // and the repaint after the release draws the scene without it. It is drawn only while the
        // Board still points to it; resetDrag drops that pointer.
        if (this.faixa != null && this.faixa == this.board.selecao_borracha) {
            g.setColor(COR_FAIXA);
            this.traco(g, new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
                    new float[] {4.0f, 4.0f}, 0.0f));
            g.drawRect(this.faixa.x, this.faixa.y, this.faixa.width, this.faixa.height);
            this.traco(g, 1.0f);
        }
        // Cleared on every frame that gets this far, whether drawn or not, so each drag step must
        // hand the band over again.
        this.faixa = null;
    } // drawScene(Scene)

    /**
     * indica se o objeto deve aparecer realçado: selecionado, sob o cursor ou sendo arrastado
     */
    private boolean realcado(Drawable d) {
        // Apart from selection, only the object being dragged in move mode is highlighted.
        return d.isSelected() || (modoMover && d == Board.getPendingObject());
    }

    private static Color corDe(Drawable d) {
        // A figure without a colour is drawn black.
        if (d.getColor() == null) return Color.black;
        return d.getColor();
    }

    /**
     * desenha um objeto geométrico: primeiro o realce, depois o objeto
     */
    private void desenheObjeto(Graphics g, Drawable d) {
        if (d == null || d.isHidden()) return;
        if (d instanceof GeometricObject && !((GeometricObject) d).isDefined()) return;

        // A failure while drawing one object is printed and skipped, so the rest of the frame is
        // still drawn.
        try {
            if (this.realcado(d)) {
                g.setColor(COR_REALCE);
                // The highlight is drawn first at width 5 and the object over it at width 1, which
                // leaves a 2-pixel band of highlight on each side.
                this.desenheForma(g, d, true);
            }
            g.setColor(corDe(d));
            this.desenheForma(g, d, false);
        } catch (RuntimeException e) {
            System.out.println("[PS!desenho] erro, " + e + " " + d);
        }
        // desenheForma leaves its last stroke on g. Resetting it here keeps the highlight width
        // from carrying into the next object.
        this.traco(g, 1.0f);
    }

    /**
     * desenha a forma do objeto com a cor atual; com realce usa traço largo e não preenche
     */
    private void desenheForma(Graphics g, Drawable d, boolean realce) {
        this.traco(g, realce ? 5.0f : 1.0f);

        if (d instanceof Point2) {
            Point2 p = (Point2) d;
            ScreenPoint s = Board.toScreenPoint(p);
            // Radius 3 gives a 7 by 7 disc centred on the point, and the highlight radius 6 gives
            // 13 by 13.
            int r = realce ? 2 * RAIO_PONTO : RAIO_PONTO;
            g.fillOval(s.getXCoord() - r, s.getYCoord() - r, 2 * r + 1, 2 * r + 1);
        } else if (d instanceof Polygon) {
            Point2[] v = ((Polygon) d).getVertices();
            if (v == null || v.length == 0) return;
            int[] xs = new int[v.length];
            int[] ys = new int[v.length];
            for (int i = 0; i < v.length; i++) {
                // Screen y grows downward, so model y is negated. The cast truncates toward zero,
                // e.g. 2.7 gives 2 and -2.7 gives -2.
                xs[i] = (int) v[i].getX();
                ys[i] = (int) -v[i].getY();
            }
            // The highlight pass only outlines, so the fill is painted once, by the normal pass.
            if (!realce) {
                g.setColor(preenchimento(d));
                g.fillPolygon(xs, ys, v.length);
                // The outline uses the darker object colour, drawn over the translucent fill.
                g.setColor(corDe(d).darker());
            }
            g.drawPolygon(xs, ys, v.length);
        } else if (d instanceof FilledCircle) {
            FilledCircle fc = (FilledCircle) d;
            if (fc.getCenter() == null) return;
            int[] caixa = caixaCirculo(fc.getCenter(), fc.getRadius());
            if (caixa == null) return;
            if (!realce) {
                g.setColor(preenchimento(d));
                g.fillOval(caixa[0], caixa[1], caixa[2], caixa[2]);
                g.setColor(corDe(d).darker());
            }
            g.drawOval(caixa[0], caixa[1], caixa[2], caixa[2]);
        } else if (d instanceof Circle) {
            Circle c = (Circle) d;
            // A circle is drawn only when both its centre and its radius point are defined.
            if (!definido(c.getCenter()) || !definido(c.getRadiusPoint())) return;
            int[] caixa = caixaCirculo(c.getCenter(), c.getRadius());
            if (caixa != null)
                g.drawOval(caixa[0], caixa[1], caixa[2], caixa[2]);
        } else if (d instanceof Locus) {
            this.desenheLugar(g, (Locus) d);
        } else if (d instanceof Segment) {
            Segment s = (Segment) d;
            Point2 a = s.getStartPoint();
            Point2 b = s.getEndPoint();
            if (!definido(a) || !definido(b)) return;
            g.drawLine((int) a.getX(), (int) -a.getY(), (int) b.getX(), (int) -b.getY());
        } else if (d instanceof Line) {
            Line l = (Line) d;
            Point2 a = l.getStartPoint();
            if (!definido(a)) return;
            // A ray is clipped from its start point on, a line in both directions.
            double inicio = (d instanceof Ray) ? 0.0 : Double.NEGATIVE_INFINITY;
            // y and dy are negated to pass from model to screen coordinates.
            double[] r = recorte(a.getX(), -a.getY(), l.getDeltaX(), -l.getDeltaY(), inicio);
            if (r != null)
                g.drawLine((int) Math.round(r[0]), (int) Math.round(r[1]),
                        (int) Math.round(r[2]), (int) Math.round(r[3]));
        }
    }

    /**
     * cor de preenchimento de polígonos e círculos cheios: a cor do objeto, translúcida
     */
    private static Color preenchimento(Drawable d) {
        Color c = d.getColor();
        if (c == null) c = ColorDefaults.getFillColor();
        // Alpha 150 of 255 is about 59% opaque, so whatever lies under the fill shows through.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
    }

    private static boolean definido(Point2 p) {
        return p != null && p.isDefined();
    }

    /**
     * caixa de tela {x, y, diâmetro} de um círculo de centro c e raio r (modelo), ou null
     */
    private static int[] caixaCirculo(Point2 c, double r) {
        // An undefined or absurd radius (a point at infinity) is not drawn.
        if (Double.isNaN(r) || Double.isInfinite(r) || r < 0 || r > 1.0e6) return null;
        int raio = (int) Math.round(r);
        // Example: centre (50, 20) and radius 10 give {40, -30, 20}.
        return new int[] {(int) Math.round(c.getX()) - raio, (int) Math.round(-c.getY()) - raio, 2 * raio};
    }

    /**
     * Recorta a reta (x0, y0) + t(dx, dy), t >= inicio, ao retângulo da tela (coordenadas de tela).
     * Devolve {x1, y1, x2, y2} ou null quando a reta não cruza a tela ou não tem direção.
     */
    private static double[] recorte(double x0, double y0, double dx, double dy, double inicio) {
        // A zero direction has no line to draw.
        if (dx == 0 && dy == 0) return null;
        double t0 = inicio;
        double t1 = Double.POSITIVE_INFINITY;
        // One pixel of margin, so a line along an edge is still drawn.
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {x0 + 1, Board.getCanvasWidth() + 1 - x0, y0 + 1, Board.getCanvasHeight() + 1 - y0};
        // This is Liang-Barsky clipping. Each edge gives p*t <= q; where p < 0 the line enters and
        // t0 rises, and where p > 0 it leaves and t1 falls.
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                // Parallel to this edge and outside it, the line never meets the screen.
                if (q[i] < 0) return null;
            } else {
                double t = q[i] / p[i];
                if (p[i] < 0) {
                    if (t > t0) t0 = t;
                } else {
                    if (t < t1) t1 = t;
                }
            }
        }
        if (t0 > t1) return null;
        // Example: on an 800-pixel-wide screen, a horizontal line with dx = 1 through x0 = 0 runs
        // from t = -1 to t = 801. As a ray it runs from 0 to 801.
        return new double[] {x0 + t0 * dx, y0 + t0 * dy, x0 + t1 * dx, y0 + t1 * dy};
    }

    /**
     * desenha o lugar geométrico como uma poligonal pelas suas amostras
     */
    private void desenheLugar(Graphics g, Locus lugar) {
        if (lugar.points == null) return;
        // Consecutive samples farther apart than the board are not joined: the traced point went
        // off to infinity between them.
        int salto = Math.max(Board.getCanvasWidth(), Board.getCanvasHeight());
        ScreenPoint anterior = null;
        for (int i = 0; i < lugar.points.size(); i++) {
            Object o = lugar.points.elementAt(i);
            if (!(o instanceof Point2) || !((Point2) o).isDefined()) {
                // An undefined sample breaks the curve, so the next defined sample starts a new
                // piece.
                anterior = null;
                continue;
            }
            ScreenPoint atual = Board.toScreenPoint((Point2) o);
            if (anterior != null && anterior.distanceTo(atual) <= salto)
                g.drawLine(anterior.getXCoord(), anterior.getYCoord(), atual.getXCoord(), atual.getYCoord());
            anterior = atual;
        }
    }

    /**
     * desenha uma reta dos eixos, em cinza quando não tem cor própria
     */
    private void desenheEixo(Graphics g, Line eixo) {
        if (eixo == null || eixo.isHidden()) return;
        try {
            if (this.realcado(eixo)) {
                g.setColor(COR_REALCE);
                this.desenheForma(g, eixo, true);
            }
            // An axis with no colour of its own is drawn grey, not black as corDe would give.
            g.setColor(eixo.getColor() == null ? COR_EIXOS : eixo.getColor());
            this.desenheForma(g, eixo, false);
        } catch (RuntimeException e) {
            System.out.println("[PS!eixos] erro, " + e + " " + eixo);
        }
        this.traco(g, 1.0f);
    }

    /**
     * Acrescenta a posição atual de cada ponto rastreado ao seu polígono e desenha os rastros.
     */
    private void desenheRastros(Graphics g) {
        // The Board counter names the next free slot, so the used slots lie below it.
        for (int i = 0; i < this.board.getTraceCount(); i++) {
            if (!this.board.isTraceFlag(i)) continue;
            Point2 p = this.board.getTracePoint(i);
            if (p == null) continue;

            java.awt.Polygon rastro = this.board.getTracePolygon(i);
            // Each trace's polygon is created the first time it is drawn and is then kept on the
            // Board.
            if (rastro == null) {
                rastro = new java.awt.Polygon();
                this.board.setTracePolygon(i, rastro);
            }
            // Positions are recorded only while the trace is on, and only when the point moved.
            if (this.board.isTraceActive() && p.isDefined()) {
                ScreenPoint s = Board.toScreenPoint(p);
                int n = rastro.npoints;
                // A point that has not moved adds no vertex, so redraws alone do not grow the
                // polygon.
                if (n == 0 || rastro.xpoints[n - 1] != s.getXCoord() || rastro.ypoints[n - 1] != s.getYCoord())
                    rastro.addPoint(s.getXCoord(), s.getYCoord());
            }
            // A polyline needs at least two vertices.
            if (rastro.npoints > 1) {
                // The trace takes the colour of its point, or black if the point has none.
                g.setColor(corDe(p));
                g.drawPolyline(rastro.xpoints, rastro.ypoints, rastro.npoints);
            }
        }
    }

    /**
     * desenha o nome de um objeto na posição do rótulo
     */
    private void desenheRotulo(Graphics g, QuotedName rotulo) {
        if (rotulo.isHidden() || rotulo.getName() == null) return;
        ScreenPoint pos = rotulo.getPosition();
        if (pos == null) return;

        g.setFont(FONTE_ROTULO);
        if (this.realcado(rotulo)) {
            g.setColor(COR_FUNDO_REALCE);
            // The background box starts one pixel left of the text and rises the label's height
            // above the baseline.
            g.fillRect(pos.getXCoord() - 1, pos.getYCoord() - rotulo.getHeight(), rotulo.getWidth() + 2,
                    rotulo.getHeight() + 2);
        }
        g.setColor(corDe(rotulo));
        g.drawString(rotulo.getName(), pos.getXCoord(), pos.getYCoord());
    }

    /**
     * desenha o texto de uma medida na sua posição
     */
    private void desenheMedida(Graphics g, NumberValue medida) {
        if (medida.isHidden() || !medida.isDefined()) return;
        String texto = medida.describe(this.board);
        if (texto == null) return;
        Font fonte = medida.getFont();
        // A measure without a font of its own uses the 16-point default.
        if (fonte == null) fonte = FONTE_MEDIDA;
        g.setFont(fonte);
        FontMetrics fm = g.getFontMetrics(fonte);

        // A measure without its own position yet is drawn with its top-left corner at the anchor
        // of the measure being created.
        ScreenPoint pos = medida.getLabelPosition();
        // Example: anchor (100, 50) with ascent 12 puts the baseline at y = 62, so the top of the
        // text sits on the anchor.
        if (pos == null) pos = new ScreenPoint(ancora.getXCoord(), ancora.getYCoord() + fm.getAscent());

        if (this.realcado(medida)) {
            g.setColor(COR_FUNDO_REALCE);
            g.fillRect(pos.getXCoord() - 1, pos.getYCoord() - fm.getAscent(), fm.stringWidth(texto) + 2,
                    fm.getAscent() + fm.getDescent());
        }
        g.setColor(corDe(medida));
        g.drawString(texto, pos.getXCoord(), pos.getYCoord());
    }

    private void traco(Graphics g, float largura) {
        // Round caps and joins give the wide highlight strokes rounded ends.
        this.traco(g, new BasicStroke(largura, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    }

    private void traco(Graphics g, Stroke s) {
        // On a plain Graphics the stroke is ignored, so widths and dashes take effect only on
        // Graphics2D.
        if (g instanceof Graphics2D)
            ((Graphics2D) g).setStroke(s);
    }
}
