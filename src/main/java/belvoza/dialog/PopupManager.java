/*
 * Shows one shared pop-up window with a status message near a given point, all through static
 * state. showMessage stores the text, then either redraws at once if the pop-up is up or wakes the
 * scheduler thread started in the static block. show sizes the window to its content, keeps it on
 * screen and calls Scheduler.schedule(4.0) after showing it.
 */
package belvoza.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public class PopupManager
{
  public static String message = null;
  public static Window window = new Window(new Frame());
  public static Scheduler timer = new Scheduler();
  public static Point location;
  public static MessagePanel contentPanel = new MessagePanel();
  public static boolean visible = false;
  public static Dimension screenSize;
  
  static {
    window.add(contentPanel);
    timer.start();
    
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    screenSize = toolkit.getScreenSize();
  }
  
  public static void hide() {
    window.setVisible(false);
    // removeNotify releases the native window, and the next setVisible(true) creates it again.
    window.removeNotify();
    visible = false;
  }
  
  public static void show() {
    // Read once: showMessage may change message from another thread meanwhile.
    String shown = message;
    if (shown != null) {
      contentPanel.setStatus(shown);
      window.setLocation(location);
      
      if (!visible)
        window.setSize(3, 4);
      
      window.pack();
      
      Rectangle bounds = window.getBounds();
      
      // If the window overflows on the right, the point moves left by the window's width: x 1200
      // and width 150 on a 1280-wide screen give 1050. Overflow at the bottom moves it up by a
      // fixed 100. The stored Point itself is changed.
      if (bounds.width + location.x > screenSize.width)
        location.x -= bounds.width;
      
      if (bounds.height + location.y > screenSize.height)
        location.y -= 100;
      
      window.setLocation(location);
      window.setVisible(true);
      window.toFront();
      Scheduler.schedule(4.0d);
      visible = true;
    }
  }
  
  public static void showMessage(String newMessage) {
    message = newMessage;
    
    if (message == null) {
      // No message to show
      Scheduler.schedule(0.5d);
    } else if (visible)
      show();
    else
      timer.wake();
  }
  
  public static void setLocation(Point newLocation) {
    location = newLocation;
    timer.wake();
  }
}
