/*
 * Draws one image centered in a canvas that resizes itself to the image on each paint.
 */
package belvoza.dialog;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageCanvas extends Canvas {
    private Image image;
    private Image bufferImage;

    public ImageCanvas(Image image) {
        this.image = image;
    }

    public void refresh() {
        if (bufferImage != null)
            paint(bufferImage.getGraphics());
        else
            repaint();
    }

    public void resizeWidth(int width) {
        setSize(width, getSize().height);
    }

    public void resizeHeight(int height) {
        setSize(getSize().width, height);
    }

    public void paint(Graphics gr) {
        // Image.getWidth returns -1 until the width is known, so the canvas falls back to 30 by
        // 30. The x offset is then 15 minus -1/2, which integer division makes 0, so drawing
        // starts at 15,15.
        Dimension intrinsic = new Dimension(image.getWidth(this), image.getHeight(this));

        if (intrinsic.width > 0)
            setSize(intrinsic);
        else
            setSize(30, 30);

        Dimension bounds = getSize();
        gr.drawImage(image, bounds.width / 2 - intrinsic.width / 2, bounds.height / 2 - intrinsic.height / 2, this);
    }
}
