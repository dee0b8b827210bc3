/*
 * Disposes the wrapped info dialog when the user closes its window, releasing the dialog's
 * resources.
 */
package belvoza.messages;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InfoDialogCloser extends WindowAdapter {

  private final Dialogs.InfoDialog dialog;

  public void windowClosing(WindowEvent windowEvent) {
    dialog.dispose();
  }

  InfoDialogCloser(Dialogs.InfoDialog infoDialog) {
    dialog = infoDialog;
  }

}
