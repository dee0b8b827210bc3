/*
 * AppletHost: a small stand-in for the page that hosts the belvoZa applet, for trying applet mode
 * on a desktop. It is NOT a browser and has no Java plug-in behind it: it only gives the applet an
 * AppletStub whose code base is a local folder, puts the applet in a Frame and calls init() and
 * start(), as a page would.
 *
 *   java -cp target/belvoza-2.9.9.56.jar AppletHost FOLDER [name=value ...]
 *
 * FOLDER is the code base (default: the working folder); the name=value pairs are the applet's
 * parameters (language, country).
 */

import unnamed.IGeomApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/** Stand-in host of the applet: an AppletStub over a local folder and a Frame. */
public class AppletHost
{
    public static void main(String args[]) throws IOException
    {
        final URL codeBase = new File(args.length > 0 ? args[0] : ".").getCanonicalFile().toURI().toURL();
        final Properties parameters = new Properties();
        for(int i = 1; i < args.length; i++)
            if(args[i].indexOf('=') > 0)
                parameters.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));

        final Frame frame = new Frame("belvoZa (applet)");
        final IGeomApplet applet = new IGeomApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive()
            {
                // Always true here, even before start() and after stop(); an applet is active only
                // between those two calls.
                return true;
            }

            public URL getDocumentBase()
            {
                return codeBase;
            }

            public URL getCodeBase()
            {
                return codeBase;
            }

            public String getParameter(String name)
            {
                return parameters.getProperty(name);
            }

            // no browser: nothing shows documents or holds other applets
            public AppletContext getAppletContext()
            {
                return null;
            }

            public void appletResize(int width, int height)
            {
                frame.setSize(width, height);
            }
        });
        frame.add("Center", applet);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        frame.setSize(800, 600);
        frame.setVisible(true);
        applet.start();
    }
}
