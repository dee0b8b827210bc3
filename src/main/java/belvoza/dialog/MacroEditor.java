/*
 * Shows a window for removing one of four macro slots. A choice picks the slot, and two read-only
 * fields show its stored file path and description. Slot i, from 0 to 3, maps to
 * MainPanel.scriptNames[i], MainPanel.messages[50 + i] and MainPanel.toolButtons[50 + i]. OK
 * empties the chosen slot, rewrites the scripts file from the slots still in use and closes the
 * window, while Cancel and the close box only close it. The changes go into MainPanel's static
 * arrays, so other code sees them at once.
 */
package belvoza.dialog;

import belvoza.messages.MessageBundle;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class MacroEditor extends Frame
  implements ItemListener
{
  //{{DECLARE_CONTROLS
  private Label scriptLabel;
  private Choice scriptChoice;
  private Panel filePanel;
  private Label fileLabel;
  private TextField filePathField;
  private Panel descPanel;
  private Label descLabel;
  private TextField descField;
  private Panel buttonPanel;
  private Button okButton;private Button cancelButton;
  
  // end DECLARE_CONTROLS

  public static final Color
    windowColor = Theme.frameBackground,
    panelColor = Theme.panelBackground;
      
  public MacroEditor(MainPanel mainPanel) {
    super(MessageBundle.getMessage("msgJRtitulo"));
    buildLayout();
    
    // pack sizes the frame to its four rows before show puts it on screen.
    pack();
    show();
  }
  
  private void buildLayout() {
    //{{INIT_CONTROLS
    setLayout(new GridLayout(4, 1));

    // Closing the window changes nothing, the same as Cancel.
    addWindowListener( new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        onWindowClosing(MacroEditor.this);
      }} );
    //}}
    MacroRemovePanel macroPanel;
    // The label and choice are created and assigned to their fields inside this call, so
    // scriptChoice exists before the setup below uses it.
    macroPanel = new MacroRemovePanel(scriptLabel = new Label(),
        scriptChoice = new Choice());
    filePanel = new Panel();
    fileLabel = new Label();
    filePathField = new TextField();
    descPanel = new Panel();
    descLabel = new Label();
    descField = new TextField();
    buttonPanel = new Panel();
    okButton = new Button();
    
    //{{INIT_CONTROLS
    scriptChoice.setForeground(Theme.foreground);
    scriptChoice.setBackground( windowColor );
    // Entries get the localized prefix plus 1 to 4, so entry index i names slot i.
    for (int i=1; i<=4; i++) {
            scriptChoice.add(MessageBundle.getMessage("msgJASbotao") + " " + i);
            scriptChoice.addItemListener(this);
        }
        add(macroPanel);
        filePanel.setFont(Theme.labelFont);
        filePanel.setBackground( windowColor );
        filePanel.setForeground(Theme.foreground);
        fileLabel.setFont(Theme.labelFont);
        fileLabel.setName("label1");
        fileLabel.setBackground( windowColor );
        fileLabel.setForeground(Theme.foreground);
        fileLabel.setText(MessageBundle.getMessage("msgJAarquivo"));
        filePanel.add(fileLabel);
        filePathField.setBackground(Color.white);
        // The path and description fields are display-only; they change only in itemStateChanged.
        filePathField.setEditable(false);
        filePathField.setFont(Theme.labelFont);
        filePathField.setColumns(80);
        filePathField.setForeground(Theme.fieldForeground);
        filePanel.add(filePathField);
        add(filePanel);
        descPanel.setFont(Theme.labelFont);
        descPanel.setBackground( windowColor );
        descPanel.setForeground(Theme.foreground);
        descLabel.setFont(Theme.labelFont);
        descLabel.setName("label2");
        descLabel.setBackground( windowColor );
        descLabel.setForeground(Theme.foreground);
        descLabel.setText("Descrição");
        descPanel.add(descLabel);
        descField.setBackground(Color.white);
        descField.setName("");
        descField.setFont(Theme.labelFont);
        descField.setColumns(80);
        descField.setForeground(Theme.fieldForeground);
        descField.setEditable(false);
        descPanel.add(descField);
        add(descPanel);
        buttonPanel.setFont(Theme.labelFont);
        buttonPanel.setBackground( windowColor );
        buttonPanel.setForeground(Theme.foreground);
        okButton.setFont(Theme.labelFont);
        okButton.setLabel("   OK   ");
        okButton.setBackground( windowColor );
        okButton.setForeground(Theme.foreground);
        okButton.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
          	onOkClicked(MacroEditor.this, e);
          }} );
        buttonPanel.add(okButton);
        cancelButton = new Button();
        cancelButton.setFont(Theme.labelFont);
        cancelButton.setLabel(MessageBundle.getMessage("msgCancelar"));
        cancelButton.setBackground( windowColor );
        cancelButton.setForeground(Theme.foreground);
        cancelButton.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent e ) {
          	onWindowClosing(MacroEditor.this);
          }} );
        buttonPanel.add(cancelButton);
        add(buttonPanel);
        //}}
  }

  /**
   * The choice holds four entries and AWT selects the first one added, so the index is 0 to 3 and
   * is 0 if the user never picks.
   */
  private void saveMacros(ActionEvent e) {
    int index = scriptChoice.getSelectedIndex();
    
    // The slot's description is reset to its default label, for example index 2 becomes "Script
    // 3", and the slot's tool button is disabled.
    MainPanel.messages[50 + index] = "Script " + (index + 1);
    MainPanel.scriptNames[index] = null;
    MainPanel.toolButtons[50 + index].setEnabled(false);    	
    
    // arquivo com as info. sobre scripts (MainPanel.scriptsFile)
    // FileWriter truncates the file, so the whole list of non-empty slots is written again, not
    // just the change. The writer is closed at the end of the try, also after a failed write.
    try (BufferedWriter bufWriter =
        new BufferedWriter(new FileWriter(MainPanel.scriptsFile))) {
      
      // Each slot still in use becomes two lines, its name then its description. Slot order is
      // kept and emptied slots leave no gap, so if slots 0 and 3 are in use the file gets four
      // lines.
      for (int i = 0; i < 4; i++)
        if (MainPanel.scriptNames[i] != null) {
          bufWriter.write(MainPanel.scriptNames[i]);
          bufWriter.newLine();
          bufWriter.write(MainPanel.messages[50 + i]);
          bufWriter.newLine();
      }
    } catch (IOException exc) {      
      // The in-memory removal made above stays even when the file can't be written, and the window
      // is still closed below.
      new MessageDialog("Erro: Não foi possível salvar as macros.\nEssas alterações não surtirão efeito da próxima vez que o aplicativo for utilizado");
    }    	
	
    dispose();
  }

  /**
   * Both fields are refilled from the static slot arrays at every selection change, using the same
   * index mapping as saveMacros.
   */
  public void itemStateChanged(ItemEvent e) {
    int index = scriptChoice.getSelectedIndex();
    filePathField.setText(MainPanel.scriptNames[index]);
    descField.setText(MainPanel.messages[50 + index]);
  }
  
  private void close() {
    dispose();
  }

  // Macro editor callbacks
  static void onWindowClosing(MacroEditor editor) { editor.close(); }
  static void onOkClicked(MacroEditor editor, ActionEvent e) { editor.saveMacros(e); }

  /**
   * Top row: the label and slot choice on a panel in panelColor, plus a drawn square icon at the
   * right edge.
   */
  class MacroRemovePanel extends Panel {
    public MacroRemovePanel(Label scriptLabel, Choice scriptChoice) {
    	this.setFont(Theme.labelFont);
    	this.setBackground(panelColor);
        scriptLabel.setFont(Theme.labelFont);
        scriptLabel.setName("label3");
        scriptLabel.setBackground(panelColor);
        scriptLabel.setForeground(Theme.foreground);
        scriptLabel.setText(MessageBundle.getMessage("msgJRremover"));
        add(scriptLabel);
        scriptChoice.setFont(Theme.choiceFont);
        scriptChoice.setBackground(panelColor);
        scriptChoice.setForeground(Theme.foreground);
        add(scriptChoice);
    }
    
    /**
     * Draws a white outline, then a 28-pixel square from x w-36 to about w-7, centred vertically.
     * The square is edged dark on top and left and light on bottom and right, with lines and a
     * circle inside. For a height of 40 it spans y 6 to 34.
     */
    public void update(Graphics g) {
    	Color corBotao = new Color(30, 100, 180);
      Color corIcone = new Color(60, 130, 200);
      Color corCirculo = new Color(60, 130, 150);
      Color corBordaSuperior = new Color(20,80, 180);
      Color corBordaInferior = new Color(80, 160, 240);
      int w = this.getSize().width, h = this.getSize().height;
      
      g.setColor(Color.white);
  		g.drawRect(0,0,w-1,h-2);  		
      
      g.setColor(corBotao);
      g.fillRect(w - 36, (h / 2 - 14), 28, 28);
      g.setColor(corBordaSuperior);
      g.drawLine(w - 36, (h - 28) / 2, w - 36, (h + 28) / 2);
      g.drawLine(w - 36, (h - 28) / 2, w - 7, (h - 28) / 2);
      g.setColor(corBordaInferior);
      g.drawLine(w - 36, (h + 28) / 2, w - 7, (h + 28) / 2);
      g.drawLine(w - 7, (h - 28) / 2, w - 7, (h + 28) / 2);
      g.setColor(corIcone);
      g.drawLine(w - 35, h / 2, w - 10, h / 2);
      g.drawLine(w - 35, h / 2, w - 10, h / 2 - 10);
	    g.drawLine(w - 10, h / 2 - 10, w - 10, h / 2);
	    g.drawOval(w - 25, h / 2 - 5, 11, 11);
	    g.setColor(corCirculo);
	    g.fillOval(w - 24, h / 2 - 5, 10, 10);
    }
  	
    public void paint(Graphics g) {
  		// paint goes through update, so both paths draw the same picture.
  		update(g);	
  	}
  }
}
