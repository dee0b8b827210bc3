package unnamed;

import belvoza.script.GeometryCodec;

import java.applet.Applet;
import java.awt.Image;
import java.net.URL;

/**
 * O programa dentro de uma página: o endereço, o idioma e as imagens que a página fornece, e as
 * configurações (GeometryCodec) da Board.
 */
public class IGeomApplet
 extends Applet
{

    public static URL codeBase;
    /**
     * Empty until the page gives them; MessageBundle then uses pt and BR.
     */
    public static String language = "";
    public static String country = "";
    public static Image images[];
    public static Image extraImages[];
    public static boolean useLocalHeader;
    private GeometryCodec codec = new GeometryCodec();

    public GeometryCodec a()
    {
        return codec;
    }
}
