package belvoza.script2;

import belvoza.dialog.Board;
import belvoza.dialog.DisplayPanel;
import belvoza.events.GeomEvent;

import java.util.Vector;

/**
 * Estado de um script em execução, consultado e avisado pelo ScriptDecoder.
 */
public class ScriptRunner extends GeomEvent {
	Board board;
	/**
	 * The objects the user selected before running, in selection order, or null when nothing
	 * was selected. The declared parameters of the script are taken from here.
	 */
	Vector selectedObjects;
	boolean cancelled;
	boolean hasMessage;
	int scriptState;

	ScriptRunner(Board board) {
		this.board = board;
	}

	/**
	 * Shows the text on the status line; with no status line it goes to the console only.
	 */
	public void showMessage(String s) {
		// The console copy is written first, so the text is kept even when updating the status
		// line fails below.
		System.out.println("[Script] " + s);
		// Any failure of the status line is caught and only printed, so showing a message never
		// stops the script.
		try {
			DisplayPanel status = board.getStatusBar();
			if (status != null)
				status.setText(s);
		} catch (Exception e) {
			System.out.println("[Script] " + e);
		}
	}

	/** Set when the script carries messages of its own (code 105). */
	public void setHasMessage(boolean b) {
		hasMessage = b;
	}

	/** The script must not run: its parameters do not match the selection. */
	public void cancelScript() {
		cancelled = true;
	}

	/** 1 once the script has marked answers (code 104). */
	public void setScriptState(int state) {
		scriptState = state;
	}
}
