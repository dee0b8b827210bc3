package belvoza.script2;

import belvoza.dialog.Board;
import belvoza.dialog.DisplayPanel;
import belvoza.dialog.MainPanel;
import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.Midpoint;
import belvoza.figure.Parallel;
import belvoza.figure.Point2;
import belvoza.figure.PointOnObject;
import belvoza.figure.QuotedName;
import belvoza.figure.RadiusCircle;
import belvoza.figure.ReflectedCircle;
import belvoza.figure.ReflectedLine;
import belvoza.figure.ReflectedPoint;
import belvoza.figure.ReflectedRadiusCircle;
import belvoza.figure.ReflectedRay;
import belvoza.figure.ReflectedSegment;
import belvoza.figure.RotatedCircle;
import belvoza.figure.RotatedLine;
import belvoza.figure.RotatedPoint;
import belvoza.figure.RotatedRadiusCircle;
import belvoza.figure.RotatedRay;
import belvoza.figure.RotatedSegment;
import belvoza.figure.TranslatedCircle;
import belvoza.figure.TranslatedLine;
import belvoza.figure.TranslatedPoint;
import belvoza.figure.TranslatedRadiusCircle;
import belvoza.figure.TranslatedRay;
import belvoza.figure.TranslatedSegment;
import belvoza.script.GeometryCodec;
import belvoza.util.Style;

import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Gravador de scripts: anota cada construção feita no Board e grava o arquivo .scr que o
 * ScriptDecoder lê.
 */
public class ScriptListener {
	/**
	 * The window that shows the script text when it is published in applet mode. It stays null
	 * in the application.
	 */
	public static Window scriptWindow;

	/**
	 * May be null; writeScript then skips its status messages.
	 */
	private DisplayPanel status;
	// false: the script is never shown in a window
	private boolean showWindow;
	// recorded script lines, in order
	private Vector lines;
	// object -> Integer id in the script
	private IdentityHashMap ids;
	// objects used but not created while recording, in order of first use
	private Vector params;
	private int nextId;

	/**
	 * status is the status line that shows the recorder's messages; board is the board being recorded.
	 */
	public ScriptListener(DisplayPanel status, Board board, boolean showWindow) {
		this.status = status;
		this.showWindow = showWindow;
		clear();
	}

	private void clear() {
		lines = new Vector();
		ids = new IdentityHashMap();
		params = new Vector();
		nextId = 1;
	}

	// Script ids start at 1; 101 is skipped because the decoder reads it as a script command.
	private int newId() {
		// Example: after id 100 the next id given is 102.
		if (nextId == 101)
			nextId++;
		return nextId++;
	}

	/**
	 * Id of an object the construction uses. An object not created while recording becomes a
	 * parameter of the script.
	 */
	private int ref(Drawable obj) {
		// Identity lookup, so each distinct object gets its own id even when objects compare
		// equal.
		Integer id = (Integer) ids.get(obj);
		if (id != null)
			return id.intValue();
		int n = newId();
		ids.put(obj, Integer.valueOf(n));
		// params keeps first-use order, and that order is the k-th-selected mapping PreParsedEntry
		// applies at playback. Parameter ids are interleaved with ids of created objects.
		params.addElement(obj);
		return n;
	}

	private static String num(double v) {
		// Double.toString always writes '.' or 'E', so the decoder keeps the value a Double
		return Double.toString(v);
	}

	private static String rgb(Color c) {
		// Decimal components only; alpha is not written.
		return c.getRed() + " " + c.getGreen() + " " + c.getBlue();
	}

	/**
	 * The objects an object is built from, in the order PreParsedEntry passes them to the
	 * Board, as space-separated ids (coordinates for points). Null for a type that cannot be
	 * recorded. Subclasses are tested before their superclasses.
	 */
	private String definition(Drawable obj) {
		// pontos
		if (obj instanceof IntersectionPoint) {
			IntersectionPoint p = (IntersectionPoint) obj;
			// The order is first, second, which, as PreParsedEntry case 1 reads it.
			return ref(p.getFirst()) + " " + ref(p.getSecond()) + " " + p.getWhich();
		}
		if (obj instanceof Midpoint)
			return ref(((Midpoint) obj).getFirst()) + " " + ref(((Midpoint) obj).getSecond());
		if (obj instanceof TranslatedPoint) {
			TranslatedPoint t = (TranslatedPoint) obj;
			return ref(t.getVectorStart()) + " " + ref(t.getVectorEnd()) + " " + ref(t.getOriginal());
		}
		if (obj instanceof RotatedPoint) {
			RotatedPoint r = (RotatedPoint) obj;
			return ref(r.getAngle()) + " " + ref(r.getRotationCenter()) + " " + ref(r.getOriginal());
		}
		if (obj instanceof ReflectedPoint)
			return ref(((ReflectedPoint) obj).getMirror()) + " " + ref(((ReflectedPoint) obj).getOriginal());
		if (obj instanceof PointOnObject) {
			PointOnObject p = (PointOnObject) obj;
			// Host id, then coordinates, as case 2 reads them.
			return ref(p.getHost()) + " " + num(p.getX()) + " " + num(p.getY());
		}
		if (obj instanceof Point2)
			return num(((Point2) obj).getX()) + " " + num(((Point2) obj).getY());

		// circunferências
		if (obj instanceof TranslatedRadiusCircle) {
			TranslatedRadiusCircle t = (TranslatedRadiusCircle) obj;
			return ref(t.getOrigin()) + " " + ref(t.getEnd()) + " " + ref(t.getBase());
		}
		if (obj instanceof RotatedRadiusCircle) {
			RotatedRadiusCircle r = (RotatedRadiusCircle) obj;
			return ref(r.getAngle()) + " " + ref(r.getRotationCenter()) + " " + ref(r.getOriginal());
		}
		if (obj instanceof ReflectedRadiusCircle)
			return ref(((ReflectedRadiusCircle) obj).getMirror()) + " " + ref(((ReflectedRadiusCircle) obj).getOriginal());
		if (obj instanceof RadiusCircle)
			return ref(((RadiusCircle) obj).getCenter()) + " " + ref(((RadiusCircle) obj).getRadiusSegment());
		if (obj instanceof TranslatedCircle) {
			TranslatedCircle t = (TranslatedCircle) obj;
			return ref(t.getStart()) + " " + ref(t.getEnd()) + " " + ref(t.getBase());
		}
		if (obj instanceof RotatedCircle) {
			RotatedCircle r = (RotatedCircle) obj;
			return ref(r.getAngle()) + " " + ref(r.getRotationCenter()) + " " + ref(r.getOriginal());
		}
		if (obj instanceof ReflectedCircle)
			return ref(((ReflectedCircle) obj).getMirror()) + " " + ref(((ReflectedCircle) obj).getSource());
		if (obj instanceof Circle)
			return ref(((Circle) obj).getCenter()) + " " + ref(((Circle) obj).getRadiusPoint());

		// segmentos, semi-retas e retas
		if (obj instanceof TranslatedSegment) {
			TranslatedSegment t = (TranslatedSegment) obj;
			return ref(t.getVectorStart()) + " " + ref(t.getVectorEnd()) + " " + ref(t.getOriginal());
		}
		if (obj instanceof TranslatedRay) {
			TranslatedRay t = (TranslatedRay) obj;
			return ref(t.getBaseStart()) + " " + ref(t.getBaseEnd()) + " " + ref(t.getBaseLine());
		}
		if (obj instanceof TranslatedLine) {
			TranslatedLine t = (TranslatedLine) obj;
			return ref(t.getBaseStart()) + " " + ref(t.getBaseEnd()) + " " + ref(t.getBaseLine());
		}
		if (obj instanceof RotatedSegment) {
			RotatedSegment r = (RotatedSegment) obj;
			return ref(r.getRotation()) + " " + ref(r.getPivot()) + " " + ref(r.getSource());
		}
		if (obj instanceof RotatedRay) {
			RotatedRay r = (RotatedRay) obj;
			return ref(r.getAngle()) + " " + ref(r.getRotationCenter()) + " " + ref(r.getOriginal());
		}
		if (obj instanceof RotatedLine) {
			RotatedLine r = (RotatedLine) obj;
			return ref(r.getAngle()) + " " + ref(r.getRotationCenter()) + " " + ref(r.getOriginal());
		}
		if (obj instanceof ReflectedSegment)
			return ref(((ReflectedSegment) obj).getMirror()) + " " + ref(((ReflectedSegment) obj).getSource());
		if (obj instanceof ReflectedRay)
			return ref(((ReflectedRay) obj).getMirror()) + " " + ref(((ReflectedRay) obj).getOriginal());
		if (obj instanceof ReflectedLine)
			return ref(((ReflectedLine) obj).getMirror()) + " " + ref(((ReflectedLine) obj).getOriginal());
		if (obj instanceof Parallel) // Perpendicular too: through point, base line
			return ref(((Parallel) obj).getStartPoint()) + " " + ref(((Parallel) obj).getLine());
		if (obj instanceof Line)
			return ref(((Line) obj).getStartPoint()) + " " + ref(((Line) obj).getEndPoint());

		// medidas e lugares geométricos
		if (obj instanceof Distance) {
			Distance d = (Distance) obj;
			// kind 3: two points and the circle; kind 4: first point, vertex, final point
			if (d.getKind() == 3)
				return ref(d.getFirst()) + " " + ref(d.getSecond()) + " " + ref(d.getThird());
			if (d.getKind() == 4)
				return ref(d.getFirst()) + " " + ref(d.getThird()) + " " + ref(d.getSecond());
			// Other kinds write two ids, which playback reads as a two-object measurement.
			return ref(d.getFirst()) + " " + ref(d.getSecond());
		}
		if (obj instanceof Locus)
			return ref(((Locus) obj).getMovingPoint()) + " " + ref(((Locus) obj).getTracedPoint());
		// With null the object gets no id. If a later definition refers to it, ref() turns it into
		// a script parameter.
		return null;
	}

	// Appends the line that builds obj and gives obj its id; defs null means a type with no line.
	private void record(int code, Drawable obj, String defs) {
		if (defs == null) {
			System.out.println("[Script] objeto n\u00e3o gravado: " + obj);
			return;
		}
		// The object's own type code is preferred. The caller's code is used only for types
		// without one.
		int type = GeometryCodec.typeCode(obj);
		if (type < 0)
			type = code;
		// defs was computed before this call, so any parameter ids it handed out are lower than
		// this object's id.
		int id = newId();
		ids.put(obj, Integer.valueOf(id));
		// Example: a line through objects 1 and 2 recorded with id 3 is "{1:3,0:4,2:1 2}".
		lines.addElement("{1:" + id + ",0:" + type + ",2:" + defs + "}");
	}

	/**
	 * Records a new object. The code written is the object's own type code when it has one, so
	 * a wrong code from the caller does not matter; an object already recorded is skipped.
	 */
	public void recordObject(int code, Drawable obj) {
		// Skipping objects already recorded means each one is built only once on playback.
		if (obj == null || ids.containsKey(obj))
			return;
		record(code, obj, definition(obj));
	}

	/**
	 * Records an intersection point. The index written is the point's own, not k.
	 */
	public void recordIntersection(GeometricObject obj, int k) {
		if (obj == null || ids.containsKey(obj))
			return;
		record(1, obj, definition(obj));
	}

	/** Records the midpoint m of p and q. */
	public void recordMidpoint(Midpoint m, Point2 p, Point2 q) {
		if (m == null || ids.containsKey(m))
			return;
		// The definition is taken from p and q, not from m's own getters.
		record(13, m, ref(p) + " " + ref(q));
	}

	/**
	 * Records the colour of an object, or of a label (as the colour of its owner's label). Objects
	 * the script does not know are skipped.
	 */
	public void recordColor(Drawable obj) {
		if (obj == null || obj.getColor() == null)
			return;
		if (obj instanceof QuotedName) {
			// Only labels whose owner already has an id are recorded. The search is linear in the
			// recorded objects.
			for (Iterator it = ids.keySet().iterator(); it.hasNext();) {
				Drawable owner = (Drawable) it.next();
				if (owner instanceof GeometricObject && ((GeometricObject) owner).getLabel() == obj) {
					lines.addElement("{1:101,[142 1:" + ids.get(owner) + " @" + rgb(obj.getColor()) + "|]}");
					return;
				}
			}
			return;
		}
		Integer id = (Integer) ids.get(obj);
		// Unlike ref(), an unknown object is not made a parameter here; its colour is simply not
		// written.
		if (id != null)
			lines.addElement("{1:101,[141 1:" + id + " @" + rgb(obj.getColor()) + "|]}");
	}

	// " tipo:id" for each listed object that has a type code
	private String pairs(Drawable obj, String list) {
		if (GeometryCodec.typeCode(obj) < 0)
			return list;
		// ref() may make the object a parameter. Example result: " 0:3 4:7".
		return list + " " + GeometryCodec.typeCode(obj) + ":" + ref(obj);
	}

	/** Records that the objects of the list are hidden. The list may be null. */
	public void recordHidden(Style s) {
		if (s == null)
			return;
		String list = "";
		for (Drawable d = s.first(); d != null; d = s.next())
			list = pairs(d, list);
		if (list.length() > 0)
			lines.addElement("{1:101,[103" + list + "]}");
	}

	/** Records the objects of the vector as the answer of the script. */
	public void recordAnswer(Vector v) {
		// v must not be null.
		String list = "";
		for (int i = 0; i < v.size(); i++)
			list = pairs((Drawable) v.elementAt(i), list);
		if (list.length() > 0)
			lines.addElement("{1:101,[104" + list + "]}");
	}

	/**
	 * Ends the recording session: closes the script window and forgets what was recorded. In
	 * applet mode the script recorded so far is first published in that window.
	 */
	public void endSession() {
		// The previous window is closed first, so at most one script window exists.
		if (scriptWindow != null) {
			scriptWindow.setVisible(false);
			scriptWindow.dispose();
			scriptWindow = null;
		}
		// scriptText() runs before clear() below, so the window shows this session's script.
		if (showWindow && Board.isAppletMode() && lines.size() > 0) {
			Frame window = new Frame("Script");
			TextArea text = new TextArea(scriptText(), 20, 50);
			text.setEditable(false);
			window.add("Center", text);
			window.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent ev) {
					ev.getWindow().setVisible(false);
					ev.getWindow().dispose();
					// The static field is cleared only if it still holds this window, so a newer
					// window is not forgotten.
					if (scriptWindow == ev.getWindow())
						scriptWindow = null;
				}
			});
			window.pack();
			window.setVisible(true);
			scriptWindow = window;
		}
		// The next session starts again at id 1 with no parameters.
		clear();
	}

	/** Records the end of a step. */
	public void recordStepEnd() {
		// PreParsedEntry treats code 122 as a no-op.
		lines.addElement("{1:101,[122]}");
	}

	/** Writes the .scr file: version, parameters, then the recorded lines. */
	public void writeScript(String path) {
		try {
			// Any existing file at path is overwritten. The recording is kept, so the script can
			// be written again.
			PrintWriter out = new PrintWriter(new FileWriter(path));
			out.print(scriptText());
			out.close();
			if (status != null)
				status.setText("Script gravado em " + path);
		} catch (IOException ex) {
			System.out.println("[Script] " + ex);
			if (status != null)
				status.setText("Erro ao gravar o script " + path + ": " + ex.getMessage());
		}
	}

	// The whole script: "[belvoZa version]", the 102 line declaring the parameters, the lines.
	private String scriptText() {
		StringBuffer text = new StringBuffer();
		text.append("[belvoZa ").append(MainPanel.version).append("]\n");
		// With no parameters the declaration line is left out.
		if (params.size() > 0) {
			text.append("{1:101,[102");
			for (int i = 0; i < params.size(); i++) {
				Drawable p = (Drawable) params.elementAt(i);
				// The "tipo:id" pairs follow first-use order, matching the odd-index ids
				// PreParsedEntry maps to the selection.
				text.append(" ").append(GeometryCodec.typeCode(p)).append(":").append(ids.get(p));
			}
			text.append("]}\n");
		}
		// Each object is recorded after the objects it refers to, so playback finds every id
		// already mapped.
		for (int i = 0; i < lines.size(); i++)
			text.append((String) lines.elementAt(i)).append("\n");
		return text.toString();
	}
}
