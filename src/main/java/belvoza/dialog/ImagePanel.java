/*
 * Paints one image at its own size, drawing it into an offscreen image first and then copying that
 * to the screen.
 */
package belvoza.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class ImagePanel extends Panel
{
  Image image;

  private Image buffer;

  private static int deltaHeight = 2,
    defaultWidth = 126;

  public Dimension getPreferredSize()
  {
    // With no image, a 126 by 10 size is reported.
    if( image == null ) return new Dimension( defaultWidth, 10 );

    // Image.getWidth and getHeight return -1 while the size is still unknown, giving -1 by -3
    // here. paint then falls back to 126 wide and MainPanel.gap high.
    return new Dimension( image.getWidth(null), image.getHeight(null) - deltaHeight );
  }

  public void paint(Graphics g)
  {
      Dimension preferredSize = getPreferredSize();
      
      int preferredWidth = preferredSize.width,
          preferredHeight = preferredSize.height;
    
      preferredWidth = preferredWidth < 0 ? defaultWidth : preferredWidth;
      preferredHeight = preferredHeight < MainPanel.gap ? MainPanel.gap : preferredHeight;           

      try
      {
        setSize(preferredWidth, preferredHeight);

        // The buffer is made again whenever the size changes, so a later, larger image is not
        // clipped.
        if (buffer == null || buffer.getWidth(null) != preferredWidth || buffer.getHeight(null) != preferredHeight)
          buffer = createImage(preferredWidth, preferredHeight);
        g = buffer.getGraphics();

        g.drawImage(image, 0, 0, this);
        g.dispose();

        g = getGraphics();
        g.drawImage(buffer, 0, 0, this);
        g.dispose();
      } catch (Exception e)
      {
        // Any exception while drawing is printed together with the graphics object, and that paint
        // is skipped.
        System.out.println("BCF: \"" + e + "\" " + g);
      }
  }
}
