package belvoza.messages;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window disposes only the dialog given to the constructor.
 */
final class BClosure extends WindowAdapter {

  private final Dialogs.InfoDialog dialog;

  public void windowClosing(WindowEvent windowEvent) {
    dialog.dispose();
  }

  BClosure(Dialogs.InfoDialog infoDialog) {
    dialog = infoDialog;
  }

}
