/*
 * Lets the user pick a colour with three sliders and shows it in a preview square. The starting
 * colour is a figure's own colour or a default chosen by figure type. Moving any slider calls
 * adjustmentValueChanged, which reads all three sliders into the red, green and blue fields and
 * the labels, then has the inner preview redraw. The preview's paint builds the colour from those
 * fields and passes it to the owning dialog. The preview draws into an offscreen image that its
 * first paint creates, so refresh relies on paint having run once.
 */
package belvoza.dialog;

import belvoza.figure.Drawable;
import belvoza.figure.FilledCircle;
import belvoza.figure.Polygon;
import belvoza.figure.Text;
import belvoza.messages.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ColorChooser extends Panel
implements AdjustmentListener {
  Panel               panel;
  Dialog       dialog;

  /**
   * Swatch of 120 by 120 pixels. With margin 15 it outlines from (14,14) and fills a 103 by 103
   * area from (15,15).
   */
  public class ColorPreview extends Panel  {
    private Image buffer;
    private boolean useBuffer = true;
    private int height = 120, width = 120, 
      margin = 15;

    public ColorPreview(Dialog dialog) { }
    public Dimension getPreferredSize() { return new Dimension(width, height); }

    /**
     * With buffering on, paint receives the buffer's graphics, but paint fetches the buffer's
     * graphics itself and copies the result to the screen, so both branches end up on screen.
     */
    public void refresh() {
      if (useBuffer) {
        Graphics g = buffer.getGraphics();
        paint(g);
        g.dispose();
      }
      else repaint();
    }

    public void paint(Graphics g) {
      this.setSize(width, height);
      Color cor;

      if (useBuffer) {
        if (buffer == null) buffer = createImage(width, height);
        g = buffer.getGraphics();
      }
      titleLabel.setForeground( selectedColor );

      g.setColor(Color.black);
      g.drawRect(margin - 1, margin - 1, width - margin - 1,
        height - margin);
      cor = new Color(red, green, blue);
      // Every paint reports the colour to the dialog, and a dialog that is not a MutableColor is
      // cast to ColorHolder.
      if (dialog instanceof MutableColor) ((MutableColor)dialog).setColor( cor );
      else ((ColorHolder)dialog).setColor( cor );
      g.setColor(cor);
      // getRGB includes an opaque alpha byte, so it is negative, and its negation is 0x1000000
      // minus the packed 24-bit colour. The test therefore holds when that colour exceeds
      // 0x800000. For example, white gives -(-1)=1, so a black title background, and black gives
      // 0x1000000, so a white one.
      if( -cor.getRGB() < 0x800000 )
        titleLabel.setBackground(Color.black);
      else
        titleLabel.setBackground(Color.white);

      g.fillRect(margin, margin, width - margin - 2,
        height - margin - 2);

      // The finished swatch is copied from the buffer to the component's own graphics in one
      // drawImage.
      if (useBuffer) {
        g.dispose();
        g = this.getGraphics();
        g.drawImage(buffer, 0, 0, this);
        g.dispose();
      }
    }
  }

    /**
     * Each slider starts with value 0, visible amount 0 and range 0 to colorMax. AWT raises a
     * visible amount below one to one, so the reachable values are 0 to 255, the range new Color
     * accepts.
     */
    public Scrollbar
    redScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, colorMax),
    greenScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, colorMax),
    blueScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, colorMax);
  private static int colorMax=256;
  /**
   * Every branch of initColor overwrites these before anything reads them.
   */
  int red=colorMax, green=colorMax, blue=colorMax;
    Label titleLabel = new Label( MessageBundle.getMessage("EscolhaCor") );
  Color selectedColor = Color.black;
    Label redLabel = new Label( "Vermelho       " ),
    greenLabel = new Label( "Verde          " ),
    blueLabel = new Label( "Azul           " );
    Panel sliderPanel = new Panel();

  /**
   * Takes the figure's own colour when it has one. Otherwise it uses a default by type: the fill
   * colour for filled shapes, and black, as the board draws it, for text and everything else.
   */
  private void initColor(Drawable figura) {
      // A null figure fails this test and every instanceof check below, so it gets black.
      if( figura != null && figura.getColor() != null )
      {
        red=figura.getColor().getRed();
        green=figura.getColor().getGreen();
        blue=figura.getColor().getBlue();
      }
      else
      {
          if( figura instanceof FilledCircle ||
              figura instanceof Polygon )
          {
              Color cor = ColorDefaults.getFillColor();
              red= cor.getRed();
              green= cor.getGreen();
              blue= cor.getBlue();
          } else if( figura instanceof Text ) {
              red=0;
              green=0;
              blue=0;
          } else {
              red=0;
              green=0;
              blue=0;
          }
      }
      
      // Setting the sliders here lets updateColor read back exactly these values.
      redScrollbar.setValue( red );
      greenScrollbar.setValue( green );
      blueScrollbar.setValue( blue );
  }

  /**
   * Each slider value goes into its field and its label. selectedColor is the title's text colour
   * in paint.
   */
  private void updateColor() {
      red =  redScrollbar.getValue();
      redLabel.setText( "Vermelho: " + red );
      green =  greenScrollbar.getValue();
      greenLabel.setText( "Verde:    " + green );
      blue= blueScrollbar.getValue();
      blueLabel.setText( "Azul:     " + blue );

      selectedColor = new Color(red, green, blue);
  }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        // Order matters: the preview paints from the fields that updateColor has just refreshed.
        updateColor();
        preview.refresh();
    }

  ColorPreview preview;

  public ColorChooser( Drawable figure, Dialog dialog ) {
      this.dialog = dialog;
      buildUi(panel, figure);
  }

  void buildUi(Panel panel, Drawable figure) {

    redLabel.setBackground(Color.red);
    redLabel.setFont(new Font("Arial", Font.BOLD, 10));

    greenLabel.setBackground(Color.green);
    greenLabel.setFont(new Font("Arial", Font.BOLD, 10));

    blueLabel.setBackground(Color.blue);
    blueLabel.setFont(new Font("Arial", Font.BOLD, 10));
    // initColor positions the sliders, then updateColor reads them back, so the labels show
    // numbers and selectedColor matches before the first paint.
    initColor( figure );
    updateColor();

    sliderPanel.setLayout(new GridLayout(3, 2));
    sliderPanel.add(redLabel);
    sliderPanel.add(redScrollbar);
    sliderPanel.add(greenLabel);
    sliderPanel.add(greenScrollbar);
    sliderPanel.add(blueLabel);
    sliderPanel.add(blueScrollbar);

    // colorMax/10 is 25, so a click in a slider's track moves it by 25.
    redScrollbar.setBlockIncrement(colorMax/10);
    greenScrollbar.setBlockIncrement(colorMax/10);
    blueScrollbar.setBlockIncrement(colorMax/10);

    redScrollbar.addAdjustmentListener(this);
    greenScrollbar.addAdjustmentListener(this);
    blueScrollbar.addAdjustmentListener(this);
    sliderPanel.setVisible(true);

    preview=new ColorPreview(dialog);

    Panel sliderPreview = new Panel();
    sliderPreview.setLayout(new BorderLayout());
    preview.repaint();
    sliderPreview.add(titleLabel, "North");
    sliderPreview.add(sliderPanel, "South");

    this.setLayout(new BorderLayout());
    // The title and sliders sit on the right, the preview on the left.
    this.add(sliderPreview, "East");
    this.add(preview, "West");
  }
}
