package belvoza.dialog;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import unnamed.IGeomApplet;

/**
 * Carrega as imagens do programa: do endereço do applet quando há um, senão do class path.
 */
public class ImageLoader
{

    /**
     * Reads the image whole, so its size is known at once. Returns null, with a console line,
     * when it cannot be read.
     */
    public static Image loadImage(String s)
    {
        try
        {
            URL url;
            // In an applet the name is relative to the code base. Otherwise the leading slash
            // makes getResource search from the class path root instead of this package.
            if(IGeomApplet.codeBase != null)
                url = new URL(IGeomApplet.codeBase, s);
            else
                url = ImageLoader.class.getResource("/" + s);
            if(url != null)
                return ImageIO.read(url);
        }
        catch(IOException ioException)
        {
            System.out.println("[BDD] imagem " + s + ": " + ioException);
            return null;
        }
        System.out.println("[BDD] imagem n\u00e3o encontrada: " + s);
        return null;
    }
}
