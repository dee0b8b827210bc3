/*
 * Gathers color and font constants for the dialogs as static finals built once when the class
 * loads. The base colors and fonts come first, and the per-dialog names at the end reuse those
 * same objects, so == holds between a name and its base.
 */
package belvoza.dialog;

import java.awt.Color;
import java.awt.Font;

//colors and fonts shared by the AWT components
public class Theme {
    //colors
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color OFF_WHITE = new Color(250, 250, 250);
    public static final Color CYAN = new Color(0, 245, 245);
    public static final Color BLUE = new Color(40, 110, 200);
    /**
     * Same RGB as BLUE but a separate object, so equals holds and == does not.
     */
    public static final Color BLUE_HIGHLIGHT = new Color(40, 110, 200);

	public static final Color SLATE_BLUE = new Color(60, 90, 150);
	public static final Color ROYAL_BLUE = new Color(40, 90, 200);
	public static final Color STEEL_BLUE = new Color(64, 128, 198);
	/**
	 * Equal in value to WHITE, yet a different object from it.
	 */
	public static final Color BRIGHT_WHITE = Color.white;
	public static final Color BLACK = Color.black;

    //fonts
    public static final Font SMALL_HELVETICA = new Font("Helvetica", Font.PLAIN, 8);
    public static final Font HELVETICA = new Font("Helvetica", Font.PLAIN, 10);
    public static final Font HELVETICA_BOLD = new Font("Helvetica", Font.BOLD, 10);
    
	public static final Font ARIAL = new Font("Arial", Font.PLAIN, 10);
	public static final Font ARIAL_BOLD = new Font("Arial", Font.BOLD, 10);
	public static final Font DIALOG_FONT = new Font("Dialog", Font.PLAIN, 10);

    // the names MessageFrame, MacroEditor and ObjectDialog read; each one is a constant above
    // MessageFrame
    public static final Font infoFont = SMALL_HELVETICA;
    public static final Font textFont = HELVETICA;
    public static final Font buttonFont = HELVETICA_BOLD;
    public static final Color textColor = WHITE;
    public static final Color backgroundColor = BLUE;
    // MacroEditor (laid out like ScriptAssociationDialog)
    public static final Color frameBackground = SLATE_BLUE;
    /**
     * The MacroEditor names swap the two blues of ScriptAssociationDialog: here the frame is slate
     * and the panels are steel.
     */
    public static final Color panelBackground = STEEL_BLUE;
    public static final Color foreground = BRIGHT_WHITE;
    public static final Color fieldForeground = BLACK;
    public static final Font labelFont = ARIAL;
    public static final Font choiceFont = ARIAL;
    // ObjectDialog
    public static final Color frameColor = STEEL_BLUE;
    public static final Color controlColor = SLATE_BLUE;
    /**
     * ObjectDialog uses WHITE for fields while ScriptAssociationDialog uses BRIGHT_WHITE; the two
     * compare equal.
     */
    public static final Color fieldColor = WHITE;
    public static final Font frameFont = ARIAL_BOLD;

}
