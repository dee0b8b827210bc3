/*
 * Abstract AWT window that shows read-only text under a header panel, with one OK button;
 * subclasses supply onConfirm. The constructor builds the header, the text area and the button,
 * and sets the window size. Pressing OK, by click or by Enter while the button has focus, goes
 * through confirm, which runs onConfirm and then disposes the window. Closing the window from its
 * title bar disposes it without calling onConfirm.
 */
package belvoza.dialog;

import belvoza.messages.MessageBundle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Classe abstrata para fazer janelas de mensagem
 */
public abstract class MessageFrame
    extends Frame
    implements KeyListener, FocusListener
{
    /**
     * Header panel holding a logo image, a localized message, a version label and a read-only
     * address field, all in a BorderLayout. It is an inner class so it can read the enclosing
     * frame's textColor.
     */
    public class InfoPanel
	extends Panel
    {
	InfoPanel ()
	{
	    Container northPanel = new Panel ();
	    setLayout (new BorderLayout());

	    // logo image
	    ImageCanvas icon =
		new ImageCanvas (MainPanel.images[3]);
	    // Height 40 and width 100 match the fixed size given to the icon below.
	    icon.resizeHeight (40);
	    icon.resizeWidth (100);

	    String message=
		MessageBundle.getMessage("msgGeomInteratInternet");
	    String address =
		"http://www.geometria.example/app";
	    Label messageLabel = new Label(message);
	    // The font and foreground are set on this panel, so child labels that set neither inherit
	    // them through AWT's parent lookup.
	    setFont(Theme.infoFont);
	    setForeground (textColor);
	    // The field is 31 columns wide and not editable, so the address can be selected but not
	    // changed.
	    TextField addressField = new TextField (address, 31);
	    addressField.setEditable (false);
	    // Joins the localized prefix with MainPanel.version, giving the form "<prefix>:
	    // <version>".
	    Label version = new Label
		(MessageBundle.getMessage("msgiGeomVersao") +
		 ": " + MainPanel.version);

	    icon.setSize (100, 40);
	    setLayout (new BorderLayout ());
	    northPanel.setLayout (new BorderLayout ());
	    // Within the top strip, the message sits on the left and the logo on the right.
	    northPanel.add ("West", messageLabel);
	    northPanel.add ("East", icon);
	    add ("North", northPanel);
	    add ("Center", version);
	    add ("South", addressField);
	}
    }
    
    /**
     * Extra pixels added to the requested height when the frame is sized, so a 300-pixel request
     * becomes 320.
     */
    private static int buttonBarHeight = 20;
    Panel textPanel;
    Panel buttonPanel;
    InfoPanel infoPanel;
    TextArea textArea;
    Button okButton;

    /**
     * Copied from Theme at construction. The text area uses it as its background, the frame uses
     * it as its foreground, and InfoPanel reads it.
     */
    Color textColor;

    /**
     * Subclass hook called by confirm just before the window is disposed. It is not called when
     * the window is closed from the title bar.
     */
    public abstract void onConfirm ();
    
    public MessageFrame (int geomWidth, int geomHeight,
			 String windowTitle, String text)
    {
	super (windowTitle);

	// This must be assigned before InfoPanel is built, because InfoPanel's constructor reads
	// textColor.
	textColor = Theme.textColor;
	
	// Window
	addWindowListener (new WindowAdapter ()
	    {
		// A title-bar close only disposes the window and skips onConfirm.
		public void windowClosing (WindowEvent e)
		{
		    dispose();
		}
	    });

	// Information panel - belvoZa logo, version and internet address

	infoPanel = new InfoPanel ();

	// Panel for text area, plus button

        textPanel = new Panel ();
	buttonPanel = new Panel ();

	// background
	setBackground (Theme.backgroundColor);

	// Dialog and text 
	textArea = new TextArea (text, 40, 48);
	// The text area is 40 rows by 48 columns and read-only. Its two colours are the theme's
	// swapped: the text colour is used as the background and the background colour for the text.
	textArea.setEditable (false);
	textArea.setBackground (textColor);
	textArea.setForeground (Theme.backgroundColor);
	// This font and foreground are set on the frame, so child components without their own
	// settings inherit them.
	setFont (Theme.textFont);
	setForeground (textColor);

	// OK button
	okButton = new Button ("OK");
	okButton.setSize (10, 20);
	okButton.setFont (Theme.buttonFont);
	okButton.setBackground (Theme.backgroundColor);
	// The frame listens for keys on the OK button, so keyPressed can treat Enter there as a click.
	okButton.addFocusListener (this);
	okButton.addKeyListener (this);
	okButton.addActionListener (new ActionListener ()
	    {
		public void actionPerformed (ActionEvent e)
		{
		    // The mouse-click path to confirm; the keyboard path goes through keyPressed.
		    confirm ();
		}
	    });
	buttonPanel.add (okButton);

	textPanel.setLayout (new BorderLayout());
	textPanel.add (infoPanel, "North");
	textPanel.add (textArea, "Center");
	textPanel.add (buttonPanel, "South");

	setLayout (new BorderLayout ());

	add (infoPanel, "Center");
	add (textPanel, "South");

	// The window gets the requested width and the requested height plus buttonBarHeight.
	setSize (geomWidth, geomHeight + buttonBarHeight);
    }  // MessageFrame constructor

    /**
     * Runs the subclass hook first and only then disposes, so onConfirm still runs while the
     * window's components exist.
     */
    protected void confirm ()
    {
	onConfirm ();
	dispose ();
    } // confirm()

    /**
     * No-op, required because the class implements KeyListener; Enter is handled in keyPressed.
     */
    public void keyTyped (KeyEvent e)
    {
    }    

    public final void keyReleased (KeyEvent e)
    {
    }

    /**
     * Reacts only to Enter when the event comes from okButton. The cast to Button holds because
     * the frame registers itself as a key listener only on okButton. The method synchronizes on
     * the frame.
     */
    public synchronized void keyPressed (KeyEvent e)
    {
	if ((e.getKeyCode() == KeyEvent.VK_ENTER) &&
	    ((Button) e.getSource()) == okButton)
	    {
		confirm ();
	    }
    } // keyPressed
    
    /**
     * No-op, required because the class implements FocusListener.
     */
    public void focusGained (FocusEvent e)
    {
    } // focusGained

    public void focusLost (FocusEvent e)
    {
    } // focusLost
    
} // class MessageFrame
