/*
 * Shows a four-row window at once, with a choice of four script slots, a read-only path filled by
 * a file browser, an editable description, and OK and Cancel. browseFile sets fileSelected only
 * after the chosen file opens, and until then OK does nothing. A successful OK stores the path and
 * a built message in MainPanel's static arrays, enables the matching tool button, rewrites
 * MainPanel.scriptsFile from all four slots and disposes the window. Cancel and the close box
 * dispose it without saving.
 */
package belvoza.dialog;

import belvoza.messages.MessageBundle;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Dialog used to associate a script file and a description with one of
 * the script buttons.
 */
public class ScriptAssociationDialog extends Frame 
{
	private Label choiceLabel;
	private Choice choice;
	private Panel filePanel;
	private Label fileLabel;
	private TextField fileField;
	private Button browseButton;
	private Panel descPanel;
	private Label descLabel;
	private TextField descField;
	private Panel buttonPanel;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Gate for OK. It is set true only when browseFile opened the chosen file and false when that
	 * open fails; a cancelled browse leaves it as it was.
	 */
	private boolean fileSelected;
	
	/**
	 * SLATE_BLUE fills the file, description and button rows, while the frame and the choice row
	 * use the STEEL_BLUE window background.
	 */
	public static final Color panelBackground  = Theme.SLATE_BLUE;
	public static final Color windowBackground = Theme.STEEL_BLUE;
	public static final Color fieldBackground  = Theme.BRIGHT_WHITE;
	
	/**
	 * The window is packed and made visible before the constructor returns, so creating the object
	 * is enough to show it.
	 */
	public ScriptAssociationDialog (MainPanel mainPanel) {
		super (MessageBundle.getMessage("msgJASadicionar"));
		setFont(Theme.ARIAL_BOLD);
		setForeground(Theme.BRIGHT_WHITE);
		setBackground(windowBackground);
		fileSelected = false;
		buildUi();
		pack();
		setVisible(true);
	}

	private void buildUi()
	{
		choiceLabel  = new Label();
		choice = new Choice();
		add (new ChoiceArrowPanel(choiceLabel, choice));
		// These run after the ChoiceArrowPanel constructor, so the choice ends with a white
		// foreground, not the black set there.
		choice.setForeground(Theme.BRIGHT_WHITE);
		choice.setBackground(windowBackground);
		// Adds four entries numbered 1 to 4; saveSelection uses the selected index, 0 to 3, as the
		// slot number.
		for (int i = 1; i <= 4; i++) {
			choice.add (
					MessageBundle.getMessage("msgJASbotao") + " " + i
			);
		}
		filePanel = new Panel();
		fileLabel = new Label();
		fileField = new TextField();
		browseButton = new Button();
		descPanel = new Panel();
		descLabel = new Label();
		descField = new TextField();
		buttonPanel = new Panel();
		okButton = new Button();
		
		// One column of four rows, filled in the order components are added: choice row, file row,
		// description row, button row.
		setLayout(new GridLayout(4, 1));
		
		// Closing the window takes the same path as Cancel and disposes it without saving.
		addWindowListener(new WindowAdapter() {
			private final ScriptAssociationDialog dialog;
				{
					dialog = ScriptAssociationDialog.this;
				}

				public void windowClosing(WindowEvent event) {
					ScriptAssociationDialog.handleWindowClosing(dialog);
				}
			}
		);
		
		filePanel.setFont(Theme.ARIAL);
		filePanel.setBackground(panelBackground);
		filePanel.setForeground(Theme.BRIGHT_WHITE);
		fileLabel.setFont(Theme.ARIAL);
		fileLabel.setName("label1");
		fileLabel.setBackground(panelBackground);
		fileLabel.setForeground(Theme.BRIGHT_WHITE);
		fileLabel.setText(MessageBundle.getMessage("msgJAarquivo") + " ");
		filePanel.add(fileLabel);
		fileField.setBackground(fieldBackground);
		// Read-only, so a path only arrives through browseFile, which first checks that the file
		// opens.
		fileField.setEditable(false);
		fileField.setFont(Theme.ARIAL);
		fileField.setColumns(68);
		fileField.setForeground(Theme.BLACK);
		filePanel.add(fileField);
		browseButton.setFont(Theme.ARIAL);
		browseButton.setLabel(MessageBundle.getMessage("msgJAprocurar"));
		browseButton.setBackground(panelBackground);
		browseButton.setForeground(Theme.BRIGHT_WHITE);
		
		browseButton.addActionListener(new ActionListener() {
			private final ScriptAssociationDialog dialog;
				{
					dialog = ScriptAssociationDialog.this;
				}

				public void actionPerformed(ActionEvent event) {
					dialog.browseFile();
				}
			}
		);
		
		filePanel.add(browseButton);
		add(filePanel);
		descPanel.setFont(Theme.ARIAL);
		descPanel.setBackground(panelBackground);
		descPanel.setForeground(Theme.BRIGHT_WHITE);
		descLabel.setFont(Theme.ARIAL);
		descLabel.setName("label2");
		descLabel.setBackground(panelBackground);
		descLabel.setForeground(Theme.BRIGHT_WHITE);
		descLabel.setText(MessageBundle.getMessage("msgJAdescricao"));
		descPanel.add(descLabel);
		descField.setBackground(fieldBackground);
		descField.setName("");
		descField.setEditable(true);
		descField.setFont(Theme.ARIAL);
		descField.setColumns(80);
		descField.setForeground(Theme.BLACK);
		descPanel.add(descField);
		add(descPanel);
		buttonPanel.setFont(Theme.ARIAL);
		buttonPanel.setBackground(panelBackground);
		buttonPanel.setForeground(Theme.BRIGHT_WHITE);
		okButton.setFont(Theme.ARIAL);
		
		okButton.setLabel("   OK   ");
		
		okButton.setBackground(panelBackground);
		okButton.setForeground(Theme.BRIGHT_WHITE);
		
		// OK goes through handleOkAction to saveSelection, which ignores the click until a file
		// has been selected.
		okButton.addActionListener(new ActionListener() {
			private final ScriptAssociationDialog dialog;
				{
					dialog = ScriptAssociationDialog.this;
				}

				public void actionPerformed(ActionEvent event) {
					ScriptAssociationDialog.handleOkAction(dialog, event);
				}
			}
		);
		
		buttonPanel.add(okButton);
		cancelButton = new Button();
		cancelButton.setFont(Theme.ARIAL);
		cancelButton.setLabel (MessageBundle.getMessage("msgCancelar"));
		cancelButton.setBackground(panelBackground);
		cancelButton.setForeground(Theme.BRIGHT_WHITE);
		cancelButton.addActionListener(new ActionListener() {
			private final ScriptAssociationDialog dialog;
				{
					dialog = ScriptAssociationDialog.this;
				}

				public void actionPerformed(ActionEvent event) {
					ScriptAssociationDialog.handleWindowClosing(dialog);
				}
			}
		);
		buttonPanel.add(cancelButton);
		add(buttonPanel);
	}	

	/**
	 * Does nothing, and leaves the window open, while fileSelected is false.
	 */
	private void saveSelection (ActionEvent event) {
		if (fileSelected)
	    {
	      	// The slot index picks the scriptNames entry, and the same index plus 50 picks the
	      	// message and tool button, so the third entry writes scriptNames[2], messages[52] and
	      	// toolButtons[52].
	      	int tag = choice.getSelectedIndex();
	      	int divisions = 0;
	      	String selectedFile = fileField.getText();
	      	String token = "";
	      	MainPanel.scriptNames[tag] = selectedFile;
	      	tag += 50;
	      	//keeps only the file name, trying "/" first and then "\"
	      	StringTokenizer slashTokens = new StringTokenizer(selectedFile, "/");
	      	// Counts the tokens and keeps the last one: /home/u/run.scr gives 3 tokens and token
	      	// run.scr.
	      	while (slashTokens.hasMoreTokens()) {
		      token = slashTokens.nextToken();
		      divisions++;
	      	}
	      	// A path with no "/" gives one token, the whole path, which is then split on "\".
	      	if (divisions<=1) {
		    	// C:\dir\run.scr gives one slash token, so this split yields run.scr. A path with
		    	// a single slash segment, such as /run.scr, also lands here and keeps its leading
		    	// slash.
		    	StringTokenizer backslashTokens = new StringTokenizer(selectedFile, "\\");
		    	while (backslashTokens.hasMoreTokens()) {
		    		token = backslashTokens.nextToken();
		    	}
	      	}
	      	// The message is the file name in brackets, a bundle text, a colon and the
	      	// description; it is also the second line written for the slot below.
	      	MainPanel.messages[tag] = '[' + token + "] " + 
	      	MessageBundle.getMessage("msgJAselecione") + ": " +
	      	descField.getText();
	      	MainPanel.toolButtons[tag].setEnabled(true);
	      	// FileWriter without append truncates the file, so each save rewrites every slot whose
	      	// scriptNames entry is non-null as two lines: the path, then messages[50+i].
	      	try (BufferedWriter buffer = new BufferedWriter(new FileWriter(MainPanel.scriptsFile))) {
		    	for (int i=0; i<4; i++) {
					if (MainPanel.scriptNames[i] != null) {
				  		buffer.write(MainPanel.scriptNames[i]);
				  		buffer.newLine();
						buffer.write(MainPanel.messages[50+i]);
				  		buffer.newLine();
					}
		    	}
		    	// Closing at the end of the try flushes the buffered lines, and closes the writer
		    	// on an exception too.
	      	} 
      		catch (IOException e) {
				// On a write error the arrays and the button are already updated, and the window
				// still closes below.
				new ErrorDialog(
		   			MessageBundle.getMessageWithArg(
		   				"msgJAerro1", 
		   				"ARQ", 
		   				MainPanel.scriptsFile
		   			)
				);
	      	} 
		  	dispose();
		}
	}
	
	/**
	 * The file dialog opens in the current directory with *.scr as its initial file name. Cancel
	 * makes getFile null and leaves the field and fileSelected untouched.
	 */
	public void browseFile() {
		FileDialog box = new FileDialog(this);
		box.setFile ("*.scr");
		box.setDirectory (".");
		box.setVisible(true);
		if (box.getFile() != null) {
			String selectedFile = box.getDirectory() + box.getFile();
			InputStreamReader reader;
			try {
				//only checks that the file can be opened
				reader = new FileReader(selectedFile);
			} 
			catch (IOException e) {
				new ErrorDialog (
					MessageBundle.getMessage("msgArq") + "\"" + 
					selectedFile + "\"" + 
					MessageBundle.getMessage("msgNaoEncontrado")
				);
				// The field keeps any earlier path, but OK stays inert until a later browse
				// succeeds.
				fileSelected = false;
				return;
			}
			try {
				// A failure to close is only printed; the selection still counts.
				reader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			fileField.setText(selectedFile);
			fileSelected = true;
		}
	}

	private void closeDialog () {
		dispose();
	}
	
	/**
	 * The listeners call these static helpers, which forward to the private instance methods.
	 */
	static void handleWindowClosing (ScriptAssociationDialog dialog) {
		dialog.closeDialog();
	}

	static void handleOkAction (ScriptAssociationDialog dialog, ActionEvent event) {
		dialog.saveSelection(event);
	}

	/**
	 * Groups the label and the choice for the first grid row and styles both; painting goes
	 * through update.
	 */
	class ChoiceArrowPanel extends Panel {
		ChoiceArrowPanel(Label choiceLabel, Choice choice) {
			setFont(Theme.DIALOG_FONT);
			setBackground(windowBackground);
			choiceLabel.setFont(Theme.DIALOG_FONT);
			choiceLabel.setName("label3");
			choiceLabel.setBackground(windowBackground);
			choiceLabel.setForeground(Theme.BRIGHT_WHITE);
			choiceLabel.setText(MessageBundle.getMessage("msgJASassociar"));
			add(choiceLabel);
			choice.setFont(Theme.ARIAL);
			choice.setBackground(windowBackground);
			choice.setForeground(Theme.BLACK);
			add(choice);
		}

		//draws a border and a small button-like icon at the right edge
		public void update(Graphics graphics) {
			// The colors are created anew on each paint.
			Color buttonBackground = new Color(30, 100, 180);
			Color labelColor       = new Color(60, 130, 200);
			Color textColor        = new Color(60, 130, 150);
			Color buttonUpper      = new Color(20,  80, 180);
			Color buttonLower      = new Color(80, 160, 240);
			int width  = getSize().width;
			int height = getSize().height;
			graphics.setColor(Color.white);
			graphics.drawRect(0, 0, width-1, height-2);
			graphics.setColor(buttonBackground);
			// A 28-pixel square 36 px in from the right, vertically centered: width 400 and height
			// 40 give fillRect(364, 6, 28, 28), with edges at x 364 and 393 and y 6 and 34.
			graphics.fillRect(width-36, height/2-14, 28, 28);
			// Darker top and left edges and lighter bottom and right edges frame the square.
			graphics.setColor(buttonUpper);
			graphics.drawLine(width-36, (height-28)/2, width-36, (height+28)/2);
			graphics.drawLine(width-36, (height-28)/2, width-7, (height-28)/2);
			graphics.setColor(buttonLower);
			graphics.drawLine(width-36, (height+28)/2, width-7, (height+28)/2);
			graphics.drawLine(width-7, (height-28)/2, width-7, (height+28)/2);
			graphics.setColor(labelColor);
			// Inside the square, a right triangle runs from width-35 to width-10 along the middle
			// line and rises 10 px, next to an 11-pixel circle that is outlined and then filled
			// one pixel to the right.
			graphics.drawLine(width-35, height/2, width-10, height/2);
			graphics.drawLine(width-35, height/2, width-10, height/2-10);
			graphics.drawLine(width-10, height/2-10, width-10, height/2);
			graphics.drawOval(width-25, height/2-5, 11, 11);
			graphics.setColor(textColor);
			graphics.fillOval(width-25+1, height/2-5, 11-1, 11-1);
		}

		/**
		 * Routing paint through update makes both entry points draw the same picture.
		 */
		public void paint(Graphics graphics) {
			update(graphics);
		}
	}

}
