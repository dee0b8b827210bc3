package belvoza.script2;

import belvoza.command.Command;
import belvoza.dialog.Board;
import belvoza.dialog.MainPanel;
import belvoza.dialog.Scene;
import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.NumberValue;
import belvoza.figure.Point2;
import belvoza.figure.QuotedName;
import belvoza.figure.Segment;
import belvoza.model.NameGenerator;
import belvoza.util.Style;

import java.awt.Color;
import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Lê um script (.scr) e o executa sobre os objetos selecionados, usando os métodos do Board.
 */
public class PreParsedEntry extends ScriptRunner {
	// the main panel that registers this runner (MainPanel.onEvent)
	private MainPanel app;
	// script id (Integer) -> object of this construction
	private Hashtable objects;
	private String lastError;

	public PreParsedEntry(Board board, MainPanel app) {
		super(board);
		this.app = app;
	}

	/**
	 * Copies the selection (Board clears it as soon as this returns), decodes the script and
	 * executes its commands in order. The declared parameters are the first selected objects, so
	 * the construction is built on them. Stops at the first command that cannot be executed.
	 */
	public void runScript(BufferedReader reader, Style sel) {
		// Everything from a previous run is reset, so no selection, cancel flag or id mapping
		// carries over.
		selectedObjects = null;
		if (sel != null && sel.size() > 0) {
			selectedObjects = new Vector();
			for (Drawable d = sel.first(); d != null; d = sel.next())
				selectedObjects.addElement(d);
		}
		cancelled = false;
		hasMessage = false;
		scriptState = 0;
		objects = new Hashtable();

		Vector commands = new ScriptDecoder(reader, board, this).readCommands();
		if (commands == null) {
			showMessage("Script vazio: nenhum comando para executar");
			return;
		}
		// The decoder has already shown why (parameters that do not match the selection).
		if (cancelled)
			return;

		for (int i = 0; i < commands.size(); i++) {
			Command cmd = (Command) commands.elementAt(i);
			// Code -2 ends the script early. The commands after it are skipped and the run still
			// counts as executed.
			if (cmd.getCode() == -2)
				break;
			// object() and target() set lastError before throwing, so their message wins over the
			// generic one below. Resetting it stops a message from an earlier command from being
			// reused.
			lastError = null;
			boolean ok;
			try {
				ok = execute(cmd);
			} catch (Exception e) {
				System.out.println("[Script] " + e);
				ok = false;
			}
			if (!ok) {
				if (lastError == null)
					lastError = "Erro ao executar o comando " + cmd.getCode() + " (objeto " + cmd.getId() + ") do script";
				showMessage(lastError);
				// The repaint shows whatever was built before the failing command.
				board.repaint();
				return;
			}
		}
		// A script with messages of its own leaves its last message on the status line.
		if (!hasMessage)
			showMessage("Script executado");
		board.repaint();
	}

	/** The object a script id refers to; an unknown id stops the run. */
	private Drawable object(Command cmd, int k) {
		// Argument k must be a Number. It is looked up as an Integer key.
		int id = ((Number) cmd.getArguments().elementAt(k)).intValue();
		Drawable d = (Drawable) objects.get(Integer.valueOf(id));
		if (d == null) {
			lastError = "Script: objeto " + id + " desconhecido (comando " + cmd.getCode() + ")";
			throw new IllegalArgumentException(lastError);
		}
		return d;
	}

	private double number(Command cmd, int k) {
		return ((Number) cmd.getArguments().elementAt(k)).doubleValue();
	}

	/** Every object and measure in the scene, to find what a Board method has just added. */
	private IdentityHashMap snapshot() {
		// Identity keys, so two distinct objects that compare equal are still told apart.
		IdentityHashMap seen = new IdentityHashMap();
		Scene scene = board.getScene();
		GeometricObject[] all = scene.getObjects();
		for (int i = 0; i < all.length; i++)
			seen.put(all[i], all[i]);
		NumberValue[] measures = scene.toMeasureArray();
		for (int i = 0; i < measures.length; i++)
			seen.put(measures[i], measures[i]);
		return seen;
	}

	/** The object that is in the scene now and was not in the snapshot, or null. */
	private Drawable captured(IdentityHashMap before) {
		Scene scene = board.getScene();
		GeometricObject[] all = scene.getObjects();
		for (int i = 0; i < all.length; i++)
			if (!before.containsKey(all[i]))
				return all[i];
		NumberValue[] measures = scene.toMeasureArray();
		for (int i = 0; i < measures.length; i++)
			if (!before.containsKey(measures[i]))
				return measures[i];
		return null;
	}

	/**
	 * Argument order is the selection order the Board methods receive; only o3 may be left out.
	 */
	private static Style styleOf(Drawable o1, Drawable o2, Drawable o3) {
		Style s = new Style();
		s.add(o1);
		s.add(o2);
		if (o3 != null)
			s.add(o3);
		return s;
	}

	/**
	 * Executes one command. Objects are built with the Board's own methods, which insert them,
	 * name them and record them when a recording is on. Returns false when nothing was built.
	 */
	private boolean execute(Command cmd) {
		int code = cmd.getCode();
		Vector args = cmd.getArguments();
		Drawable result = null;
		IdentityHashMap before;

		switch (code) {
		case -1: // parameters: the k-th declared id is the k-th selected object
			// Arguments come as (type, id) pairs and only the ids at odd indexes are read. For
			// example, [0, 5, 0, 7] maps id 5 to the first selected object and id 7 to the second.
			// A trailing odd element is ignored.
			for (int k = 0; 2 * k + 1 < args.size(); k++) {
				if (selectedObjects == null || k >= selectedObjects.size()) {
					lastError = "Script: selecione os " + (args.size() / 2) + " objetos que o script usa";
					return false;
				}
				int id = ((Number) args.elementAt(2 * k + 1)).intValue();
				objects.put(Integer.valueOf(id), selectedObjects.elementAt(k));
			}
			return true;
		case 0: // free point at x y
			result = board.placePoint(null, new Point2(number(cmd, 0), number(cmd, 1)), null, true);
			break;
		case 2: // point on an object, near x y
			result = board.placePoint((GeometricObject) object(cmd, 0),
					new Point2(number(cmd, 1), number(cmd, 2)), null, true);
			break;
		case 1: { // intersection: first, second, which
			int which = ((Number) args.elementAt(2)).intValue();
			IntersectionPoint p = new IntersectionPoint((GeometricObject) object(cmd, 0),
					(GeometricObject) object(cmd, 1), which);
			// Intersections are not built through the Board, so naming, insertion and recording
			// are done here by hand.
			p.setLabel(new QuotedName(NameGenerator.nextName(0), p, board.isPinned()));
			board.getScene().addObject(p);
			if (board.Gravando)
				board.log.recordIntersection(p, which);
			result = p;
			break;
		}
		case 13: // midpoint: an existing one is returned, a new one is captured
			before = snapshot();
			// A null return means a new midpoint was added, so it is found by diffing the scene.
			result = board.addMidpoint((Point2) object(cmd, 0), (Point2) object(cmd, 1));
			if (result == null)
				result = captured(before);
			break;
		case 3:
			before = snapshot();
			board.addCircle((Point2) object(cmd, 0), (Point2) object(cmd, 1));
			result = captured(before);
			break;
		case 14:
			before = snapshot();
			board.addRadiusCircle((Point2) object(cmd, 0), (Segment) object(cmd, 1));
			result = captured(before);
			break;
		case 4: {
			Point2 a = (Point2) object(cmd, 0);
			Point2 b = (Point2) object(cmd, 1);
			before = snapshot();
			board.addLineBetween(a, b);
			result = captured(before);
			// addLineBetween does not build a second line through the same points
			if (result == null)
				result = board.getScene().findSegment(a, b);
			break;
		}
		case 5:
			before = snapshot();
			board.addRayBetween((Point2) object(cmd, 0), (Point2) object(cmd, 1));
			result = captured(before);
			break;
		case 6:
			before = snapshot();
			board.addSegmentBetween((Point2) object(cmd, 0), (Point2) object(cmd, 1));
			result = captured(before);
			break;
		case 9:
			before = snapshot();
			board.addParallel((Point2) object(cmd, 0), (Line) object(cmd, 1));
			result = captured(before);
			break;
		case 10:
			before = snapshot();
			board.addPerpendicular((Point2) object(cmd, 0), (Line) object(cmd, 1));
			result = captured(before);
			break;
		case 7: // measure: two objects; three points (angle); two points and a circle (arc)
			if (args.size() == 2) {
				result = board.createMeasurement(styleOf(object(cmd, 0), object(cmd, 1), null));
			} else if (object(cmd, 2) instanceof Circle) {
				Distance arc = new Distance((Point2) object(cmd, 0), (Point2) object(cmd, 1), (Circle) object(cmd, 2));
				board.getScene().addObject(arc);
				if (board.Gravando)
					board.log.recordObject(7, arc);
				result = arc;
			} else {
				result = board.createThreePointObject(styleOf(object(cmd, 0), object(cmd, 1), object(cmd, 2)));
			}
			break;
		case 17: { // locus of the traced point while the moving point runs over its object
			Drawable moving = object(cmd, 0);
			Drawable traced = object(cmd, 1);
			// The selection is cleared first, so createLocus sees only the moving point and then
			// the traced point.
			board.clearSelectionState();
			board.addToSelection(moving);
			board.addToSelection(traced);
			Locus locus = board.getScene().createLocus();
			// A null locus gives a null result, which stops the run.
			if (locus != null && board.Gravando)
				board.log.recordObject(17, locus);
			result = locus;
			break;
		}
		// The argument order matches what ScriptListener.definition writes for these types.
		case 30: case 31: case 32: case 33: case 34: case 35: // translation: start, end, original
			before = snapshot();
			board.addTranslated(styleOf(object(cmd, 0), object(cmd, 1), object(cmd, 2)));
			result = captured(before);
			break;
		case 40: case 41: case 42: case 43: case 44: case 45: // rotation: angle, centre, original
			before = snapshot();
			board.addRotated(styleOf(object(cmd, 0), object(cmd, 1), object(cmd, 2)));
			result = captured(before);
			break;
		// Reflections read two ids, the axis and the original.
		case 50: case 51: case 52: case 53: case 54: case 55: // reflection: axis, original
			before = snapshot();
			board.addReflected(styleOf(object(cmd, 0), object(cmd, 1), null));
			result = captured(before);
			break;
		case 105: // message to the user
			showMessage((String) args.elementAt(0));
			return true;
		case 103: // hide the listed objects (pairs tipo, id)
			// Type values are not checked; every id at an odd index must be known.
			for (int k = 1; k < args.size(); k += 2)
				object(cmd, k).setHidden(true);
			return true;
		case 141: { // colour of an object
			Color c = (Color) args.elementAt(0);
			// With a null colour the target id is never looked up, so an unknown id passes
			// unnoticed here.
			if (c != null)
				target(cmd).setColor(c);
			return true;
		}
		case 142: { // colour of an object's label
			Color c = (Color) args.elementAt(0);
			Drawable d = target(cmd);
			if (c != null) {
				// A GeometricObject without a label keeps every colour. Any other Drawable takes
				// the colour itself.
				if (d instanceof GeometricObject) {
					if (((GeometricObject) d).getLabel() != null)
						((GeometricObject) d).getLabel().setColor(c);
				} else
					d.setColor(c);
			}
			return true;
		}
		case 104: // answers, steps and fonts change nothing in the construction
		case 120:
		case 122:
		case 130:
		case 140:
			return true;
		// Returning true lets unknown commands pass without stopping the run.
		default: // texts (20) and expressions (8) cannot be built from a script
			System.out.println("[Script] comando " + code + " ignorado");
			return true;
		}

		if (result == null)
			return false;
		// The result goes under the command's own id, replacing any earlier object with that id.
		objects.put(Integer.valueOf(cmd.getId()), result);
		return true;
	}

	/** The object a 140-142 command is about (its id is the command's own id). */
	private Drawable target(Command cmd) {
		Drawable d = (Drawable) objects.get(Integer.valueOf(cmd.getId()));
		if (d == null) {
			lastError = "Script: objeto " + cmd.getId() + " desconhecido (comando " + cmd.getCode() + ")";
			throw new IllegalArgumentException(lastError);
		}
		return d;
	}
}
