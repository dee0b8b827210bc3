package belvoza.script;

import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Drawable;
import belvoza.figure.Expression;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.Midpoint;
import belvoza.figure.Parallel;
import belvoza.figure.Perpendicular;
import belvoza.figure.Point2;
import belvoza.figure.PointOnObject;
import belvoza.figure.RadiusCircle;
import belvoza.figure.Ray;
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
import belvoza.figure.Segment;
import belvoza.figure.Text;
import belvoza.figure.TranslatedCircle;
import belvoza.figure.TranslatedLine;
import belvoza.figure.TranslatedPoint;
import belvoza.figure.TranslatedRadiusCircle;
import belvoza.figure.TranslatedRay;
import belvoza.figure.TranslatedSegment;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Códigos de tipo dos objetos geométricos e leitura dos atributos das linhas de script (.scr).
 */
public class GeometryCodec
{
    /**
     * Version of the last script read; ScriptDecoder sets it from each "[...]" line.
     */
    public static String fileVersion = "";

    public GeometryCodec ()
    {
    }

    /**
     * Type code of an object, as written in the "0:" field of a script line and in "tipo:id"
     * pairs. Subclasses are tested before their superclasses (transformed variants first, then
     * RadiusCircle before Circle, Segment and Ray before Line, Perpendicular before Parallel).
     * Returns -1 for null and for types that have no code (labels, polygons, integrals).
     */
    public static int typeCode (Drawable obj)
    {
	if (obj == null)
	    return -1;

	// pontos
	if (obj instanceof TranslatedPoint)
	    return 30;
	if (obj instanceof RotatedPoint)
	    return 40;
	if (obj instanceof ReflectedPoint)
	    return 50;
	if (obj instanceof Midpoint)
	    return 13;
	if (obj instanceof IntersectionPoint)
	    return 1;
	if (obj instanceof PointOnObject)
	    return 2;
	// Point2 must stay after the point kinds above, because an earlier superclass test would catch
	// its subclasses with the wrong code. The same rule applies to Circle, Line and Parallel
	// below.
	if (obj instanceof Point2)
	    return 0;

	// circunferências
	if (obj instanceof TranslatedRadiusCircle)
	    return 32;
	if (obj instanceof RotatedRadiusCircle)
	    return 42;
	if (obj instanceof ReflectedRadiusCircle)
	    return 52;
	// RadiusCircle comes after its three transformed variants and before every plain-circle test.
	if (obj instanceof RadiusCircle)
	    return 14;
	if (obj instanceof TranslatedCircle)
	    return 31;
	if (obj instanceof RotatedCircle)
	    return 41;
	if (obj instanceof ReflectedCircle)
	    return 51;
	if (obj instanceof Circle)
	    return 3;

	// segmentos, semi-retas e retas
	if (obj instanceof TranslatedSegment)
	    return 35;
	if (obj instanceof RotatedSegment)
	    return 45;
	if (obj instanceof ReflectedSegment)
	    return 55;
	if (obj instanceof Segment)
	    return 6;
	if (obj instanceof TranslatedRay)
	    return 34;
	if (obj instanceof RotatedRay)
	    return 44;
	if (obj instanceof ReflectedRay)
	    return 54;
	if (obj instanceof Ray)
	    return 5;
	// Perpendicular is tested before Parallel, so it keeps code 10.
	if (obj instanceof Perpendicular)
	    return 10;
	if (obj instanceof Parallel)
	    return 9;
	if (obj instanceof TranslatedLine)
	    return 33;
	if (obj instanceof RotatedLine)
	    return 43;
	if (obj instanceof ReflectedLine)
	    return 53;
	if (obj instanceof Line)
	    return 4;

	// medidas e outros
	if (obj instanceof Distance)
	    return 7;
	if (obj instanceof Expression)
	    return 8;
	if (obj instanceof Locus)
	    return 17;
	if (obj instanceof Text)
	    return 20;

	// ScriptListener.record writes the caller's code instead of -1, and pairs() leaves such
	// objects out of its lists.
	return -1;
    } // typeCode()

    /**
     * Singular Portuguese name of a type code. Unknown codes, -1 included, give "Objeto".
     */
    public static String typeName (int code)
    {
	// Codes between the listed ones, such as 11, 12, 15 or 21, fall to "Objeto" like -1.
	switch (code)
	    {
	    case 0: return "Ponto";
	    case 1: return "Ponto de interse\u00e7\u00e3o";
	    case 2: return "Ponto sobre objeto";
	    case 3: return "Circunfer\u00eancia";
	    case 4: return "Reta";
	    case 5: return "Semi-reta";
	    case 6: return "Segmento";
	    case 7: return "Dist\u00e2ncia";
	    case 8: return "Express\u00e3o";
	    case 9: return "Paralela";
	    case 10: return "Perpendicular";
	    case 13: return "Ponto m\u00e9dio";
	    case 14: return "Circunfer\u00eancia com raio";
	    case 17: return "Lugar geom\u00e9trico";
	    case 20: return "Texto";
	    case 30: return "Ponto transladado";
	    case 31: return "Circunfer\u00eancia transladada";
	    case 32: return "Circunfer\u00eancia com raio transladada";
	    case 33: return "Reta transladada";
	    case 34: return "Semi-reta transladada";
	    case 35: return "Segmento transladado";
	    case 40: return "Ponto rotacionado";
	    case 41: return "Circunfer\u00eancia rotacionada";
	    case 42: return "Circunfer\u00eancia com raio rotacionada";
	    case 43: return "Reta rotacionada";
	    case 44: return "Semi-reta rotacionada";
	    case 45: return "Segmento rotacionado";
	    case 50: return "Ponto refletido";
	    case 51: return "Circunfer\u00eancia refletida";
	    case 52: return "Circunfer\u00eancia com raio refletida";
	    case 53: return "Reta refletida";
	    case 54: return "Semi-reta refletida";
	    case 55: return "Segmento refletido";
	    default: return "Objeto";
	    }
    } // typeName()

    /**
     * Date and time of the session, e.g. "25/03/2024 14:05:09", for the first line of belvoza.log.
     */
    public static String sessionStamp ()
    {
	// Local time in the default time zone; HH is the 24-hour clock.
	return new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss").format (new Date ());
    }

    /**
     * Version carried by a "[...]" line: its last word that starts with a digit, e.g.
     * "[belvoZa 2.9.9.56]" gives "2.9.9.56". With no version the literal "" is returned, which
     * ScriptDecoder compares by reference.
     */
    public static String parseVersion (String line)
    {
	if (line == null)
	    return "";
	String text = line.trim();
	// At most one bracket is removed from each end. A line without brackets is still scanned.
	if (text.startsWith ("["))
	    text = text.substring (1);
	if (text.endsWith ("]"))
	    text = text.substring (0, text.length() - 1);

	String version = "";
	StringTokenizer st = new StringTokenizer (text, " \t");
	while (st.hasMoreTokens())
	    {
		String word = st.nextToken();
		// StringTokenizer never returns an empty token, so charAt(0) always exists. A later digit
		// word replaces an earlier one, so "[x 1.0 2.0]" gives "2.0".
		if (Character.isDigit (word.charAt (0)))
		    version = word;
	    }
	return version;
    } // parseVersion()

    /**
     * Reads a font written as "name;style;size", e.g. "Dialog;1;12". Anything that cannot be read
     * gives the plain 12-point Dialog font.
     */
    public static Font parseFont (String text)
    {
	try
	    {
		// A null text, a missing token or a non-integer style or size all end in the catch below.
		// Tokens after the size are ignored.
		StringTokenizer st = new StringTokenizer (text, ";");
		String name = st.nextToken().trim();
		// The style is the Font constant value, so 1 in "Dialog;1;12" is Font.BOLD.
		int style = Integer.parseInt (st.nextToken().trim());
		int size = Integer.parseInt (st.nextToken().trim());
		return new Font (name, style, size);
	    }
	catch (Exception e)
	    {
		System.out.println ("[GeometryCodec] fonte inv\u00e1lida: " + text);
		return new Font ("Dialog", Font.PLAIN, 12);
	    }
    } // parseFont()

    /**
     * Reads a colour written as three decimal numbers "r g b", e.g. "255 0 0". Returns null when
     * the text is not such a colour.
     */
    public static Color parseColorAttr (String text)
    {
	try
	    {
		// Only the space character separates the numbers; a tab does not. Extra numbers are
		// ignored.
		StringTokenizer st = new StringTokenizer (text, " ");
		int r = Integer.parseInt (st.nextToken());
		int g = Integer.parseInt (st.nextToken());
		int b = Integer.parseInt (st.nextToken());
		// A component outside 0..255 makes Color throw, so "256 0 0" gives null.
		return new Color (r, g, b);
	    }
	catch (Exception e)
	    {
		System.out.println ("[GeometryCodec] cor inv\u00e1lida: " + text);
		return null;
	    }
    } // parseColorAttr()

    /**
     * Integer value of the text, ignoring surrounding blanks; 0 when it is not an integer.
     */
    public static int parseIntSafe (String text)
    {
	try
	    {
		// A null text also lands in the catch and gives 0.
		return Integer.parseInt (text.trim());
	    }
	catch (Exception e)
	    {
		return 0;
	    }
    } // parseIntSafe()

    /**
     * Text after "tag:" in the comma-separated field whose tag matches, e.g. field 8 of
     * "1:15,0:20,2:@Ol\u00e1|,8:120 45" is "120 45". Returns null when no field has that tag.
     */
    public static String getTaggedField (String line, int tag)
    {
	// line must not be null. Fields are split at every comma, so a value containing a comma is cut
	// there.
	StringTokenizer st = new StringTokenizer (line, ",");
	while (st.hasMoreTokens())
	    {
		String field = st.nextToken();
		int colon = field.indexOf (':');
		// The first matching field wins. An empty tag (colon at 0) never matches, and "08" does
		// not match tag 8. The value comes back untrimmed.
		if (colon > 0 && field.substring (0, colon).trim().equals (String.valueOf (tag)))
		    return field.substring (colon + 1);
	    }
	return null;
    } // getTaggedField()
} // belvoza.script.GeometryCodec
