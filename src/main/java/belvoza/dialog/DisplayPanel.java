/*
 * Shows one line of text as white on blue in a read-only field at the top of the panel. getText
 * and setText read and replace that field's contents, so only callers change what it shows.
 */
package belvoza.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;

public class DisplayPanel extends Panel {

  private TextField textField ;
  
  public DisplayPanel() {
    setLayout(new BorderLayout());
    setFont(new Font("Helvetica", Font.BOLD, 10));
    textField = new TextField("");
    textField.setEditable(false);
    textField.setForeground(Color.white);
    Color azul = new Color(60, 90, 150);
    textField.setBackground(azul);
    add("North", textField);
  }
  public String getText() {
    return textField.getText();
  }
  public void setText(String text) {
    textField.setText(text);
  }
}
