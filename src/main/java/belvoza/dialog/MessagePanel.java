/*
 * Paints a one-line status message on a pale yellow box with a shaded border, sizing itself to the
 * text. The text and the preferred-size Dimension are static, so setStatus on any panel changes
 * what every panel shows, and every panel returns the same size object.
 */
package belvoza.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class MessagePanel extends Component {
    public static String statusText;
    public static final Font boldFont = new Font("Arial", Font.BOLD, 8);
    public final FontMetrics fontMetrics = getFontMetrics(boldFont);
    public final int descent = fontMetrics.getMaxDescent();
    public final int ascent = fontMetrics.getMaxAscent();
    public static final Color paleYellow = new Color(255, 241, 168);
    public static final Dimension size = new Dimension(100, 10);

    /**
     * Rewrites the shared Dimension on each call: text 40 px wide gives width 50, and the height
     * is ascent plus descent plus 9.
     */
    public final Dimension getPreferredSize() {
        size.width = fontMetrics.stringWidth(statusText) + 10;
        size.height = descent + ascent + 9;

        return size;
    }

    /**
     * Skipping the default clear works because paint fills the box itself.
     */
    public final void update(Graphics g) {
        paint(g);
    }

    public final void paint(Graphics g) {
        Dimension d = getSize();
        int h = d.height;
        int w = d.width;

        g.setFont(boldFont);
        g.setColor(paleYellow);
        g.fillRect(0, 0, w - 1, h - 1);
        g.setColor(Color.black);
        g.drawString(statusText, 5, ascent + 4);
        g.setColor(Color.gray);
        g.drawRect(0, 0, w - 2, h - 2);
        g.setColor(Color.black);
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 0, w - 1, h - 1);
    }

    public final void setStatus(String theStatus) {
        statusText = theStatus;
        invalidate();
        repaint();
    }
}
