/*
 * Turns figure objects into lines of a text script whose commands use Portuguese keywords.
 * describe picks a writer by testing the object's type with instanceof, and each writer returns
 * one line ending in "\n". Most writers start the line with "Name:= " from assignmentPrefix when
 * the object has a label with a name. Others number the line by the object's index or id instead.
 * hideCommand, quotedNameFragment, labelFragment, numberFragment and closeCall build an argument
 * list piece by piece, and closeCall drops the last comma. colorDescription and fontDescription
 * return a line without a newline. Every method is static and the class keeps no state.
 */
package belvoza.script;

import belvoza.dialog.Board;
import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Drawable;
import belvoza.figure.Expression;
import belvoza.figure.FilledCircle;
import belvoza.figure.GeometricObject;
import belvoza.figure.Integral;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.Midpoint;
import belvoza.figure.NumberValue;
import belvoza.figure.Parallel;
import belvoza.figure.Perpendicular;
import belvoza.figure.Point2;
import belvoza.figure.PointOnDistance;
import belvoza.figure.PointOnObject;
import belvoza.figure.Polygon;
import belvoza.figure.QuotedName;
import belvoza.figure.Ray;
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
import belvoza.figure.Segment;
import belvoza.figure.Text;
import belvoza.figure.TranslatedCircle;
import belvoza.figure.TranslatedLine;
import belvoza.figure.TranslatedPoint;
import belvoza.figure.TranslatedRadiusCircle;
import belvoza.figure.TranslatedRay;
import belvoza.figure.TranslatedSegment;

import java.awt.Font;

/** Classe com funcoes para escrever os scripts produzidos pelo belvoZa.
 */

public class ScriptWriter
{
    // Wrapper for assignments like A := obj
    public static String assignmentPrefix (GeometricObject obj)
    {
	// Returns "Name:= " when the object has a label whose name is not null; for label "A" that is
	// "A:= ". Otherwise it returns "", and the command stands alone without an assignment.
	QuotedName label = obj.getLabel();
	if (label != null)
	    {
		String quotedname = label.getName();

		if (quotedname != null)
		    return quotedname + ":= ";
		else
		    return "";
	    }
	else return "";
    }

    /**
     * For id 3 and content "hi" the result is "Texto 3 := hi\n". The content is written as it is,
     * without quotes.
     */
    public static String textDescription (Text text)
    {
	// Numbered by the text's own id, so each text gets its own name.
	return "Texto " + text.getId() + " := " + text.content + "\n";
    }

    public static String circleDescription (Circle c)
    {
	// A filled circle refers to its boundary circle, by label name if the boundary has a label and
	// by identifier otherwise. Any other circle is written from the label names of its center and
	// radius point, which must both have labels, for example "c:= Circunferencia ( O,P )\n".
	GeometricObject center = c.getCenter();
	GeometricObject radiusPoint = c.getRadiusPoint();

	// Filled circles are described through their boundary, not through a center and radius point.
	if (c instanceof FilledCircle)
	    {
		FilledCircle fc = (FilledCircle) c;
		if (fc.getBoundary() != null &&
		    fc.getBoundary().getLabel() != null)
		    return assignmentPrefix(c) + "Interior circunferencia ( " +
			fc.getBoundary().getLabel().getName() + " )\n";
		else
		return assignmentPrefix(c) + "Interior circunferencia ( " +
		    fc.getBoundary().getIdentifier() + " )\n";
	    }
	else
	    return assignmentPrefix(c) + "Circunferencia ( " +
		center.getLabel().getName() + "," +
		radiusPoint.getLabel().getName() + " )\n";
    } // circleDescription()
    
    public static String radiusCircleDescription (RadiusCircle c)
    {
	GeometricObject center = c.getCenter();
	GeometricObject radiusSegment = c.getRadiusSegment();

	// Uses the label names of the center and the radius segment, which must both be labelled, for
	// example "Circunferencia Raio ( O,s )" without the space.
	return assignmentPrefix(c) + "CircunferenciaRaio ( " +
	    center.getLabel().getName() + "," +
	    radiusSegment.getLabel().getName() + " )\n";
    } // radiusCircleDescription()
    
    // Locus(arg1,arg2)
    public static String locusDescription (Locus locus)
    {
	// Numbered by the locus index and not by assignmentPrefix. With index 2, traced point P and
	// moving point Q the result is "Locus 2 := Locus ( P,Q )\n".
	return "Locus " + locus.getIndex() + " := " +
	    "Locus ( " + locus.getTracedPoint().getLabel().getName() + "," +
	    locus.getMovingPoint().getLabel().getName() + " )\n";
    } // locusDescription()

    // F(arg1,arg2)
    public static String pointDescription (Point2 point)
    {
	// The coordinates are written as string concatenation renders the values returned by getX and
	// getY.
	return assignmentPrefix(point) + "Ponto ( " + 
	    point.getX() + "," +
	    point.getY() + " )\n";
    } // pointDescription ()

    /**
     * The host is written in one of three ways: by its label name, as an inline filled-circle
     * command, or by its identifier. A host that is not a GeometricObject always takes the
     * identifier form.
     */
    public static String pointOnObjectDescription (PointOnObject pof)
    {
	// Se for um objeto com nome, informar o nome, dentro
	// da funcao pontoSobre
	if (pof.getHost() instanceof GeometricObject)
	    {
		// When the host has a label, its name is used directly.
		if (pof.getHost().getLabel() != null)
		    return assignmentPrefix(pof) + "PontoSobre ( " + 
			pof.getHost().getLabel().getName() +
			" )\n";
		// Unnamed filled circle: describe it inline
		else if (pof.getHost() instanceof FilledCircle)
		    {
			// In this branch the host has no label, so assignmentPrefix inside circleDescription
			// returns "", and the text starts straight with "Interior circunferencia".
			String description = circleDescription ((FilledCircle) pof.getHost());

			// Chop the "\n" termination
			if (description.charAt (description.length() - 1) == '\n')
			    description = description.substring (0, description.length() - 1);
			// With the trailing newline removed, the nested call stays on one line, for example
			// "PontoSobre ( Interior circunferencia ( c1 ) )\n".
			return assignmentPrefix(pof) + "PontoSobre ( " + 
			    description +
			    " )\n";
		    }
		else
		    return assignmentPrefix(pof) + "PontoSobre ( " + 
			pof.getHost().getIdentifier() +
			" )\n";
	    }
	else
	    return assignmentPrefix(pof) + "PontoSobre ( " + 
		pof.getHost().getIdentifier() + 
		" )\n";
    } // pointOnObjectDescription()

    public static String pointOnDistanceDescription (PointOnDistance pod)
    {
	// The distance value comes first and isOnXAxis chooses the axis token. A value of 5 on the x
	// axis gives "PontoSobreDist ( 5, eixo_x )\n".
	if (pod.isOnXAxis())
	    return assignmentPrefix (pod) + "PontoSobreDist ( " +
		pod.getDistance().value +
		", eixo_x )\n";
	else
	    return assignmentPrefix (pod) + "PontoSobreDist ( " +
		pod.getDistance().value +
		", eixo_y )\n";
    } // pointOnDistanceDescription ()
    
    public static String expressionDescription (Expression e, Board b)
    {
	// Named by the expression's index rather than by assignmentPrefix. The board is only passed on
	// to the expression's own describe.
	return "Express\u00e3o_" + e.getIndex() + " := " +
	    e.describe (b) + "\n";
    } // expressionDescription()

    public static String distanceDescription (Distance d, Board b)
    {
	// Built the same way as expressions: an index-based name and the object's own describe text.
	return "Dist\u00e2ncia_" + d.getIndex() + " := " +
	    d.describe (b) + "\n";
    } // distanceDescription()
    
    /** Paralela ( ponto, reta ) */
    public static String parallelDescription (Parallel p)
    {
	// The start point and the line must both have labels, because their names are read without
	// checks.
	return assignmentPrefix(p) + "Paralela ( " +
	    p.getStartPoint().getLabel().getName() + ","
	    + p.getLine().getLabel().getName() + " )\n";
    } // parallelDescription()

    /** Perpendicular ( ponto, reta ) */
    public static String perpendicularDescription (Perpendicular p)
    {
	String firstArg = "?";
	String secondArg = "?";

	// Arguments stay "?" unless the point has a label, then the point name is used, and the line
	// name only if a line with a label is set.
	if (p.getStartPoint().getLabel() != null)
	    {
		firstArg = p.getStartPoint().getLabel().getName();

		if (p.getLine() != null && p.getLine().getLabel() != null)
		    secondArg = p.getLine().getLabel().getName();
	    }
	// For an unlabeled start point the result is "Perpendicular ( ?,? )\n", even when the line has
	// a label.
	return assignmentPrefix(p) + "Perpendicular ( " +
	    firstArg + ","
	    + secondArg + " )\n";
    } // perpendicularDescription ()
    
    /** pontoTransladado(TranslatedPoint) */
    public static String translatedPointDescription (TranslatedPoint tp)
    {
	// The vector is written as start->end, for example "B:= PontoTransladado ( A,U->V )\n". All
	// three referenced points must have labels.
	return assignmentPrefix (tp) + "PontoTransladado ( " +
	    tp.getOriginal().getLabel().getName() + "," +
	    tp.getVectorStart().getLabel().getName() + "->" + tp.getVectorEnd().getLabel().getName()
	    + " )\n";
    } // translatedPointDescription ()

    /** retaTransladada(TranslatedLine) */
    public static String translatedLineDescription (TranslatedLine tl)
    {
	// Same form as a translated point: the base line's name, then the translation vector from base
	// start to base end.
	return assignmentPrefix (tl) + "RetaTransladada ( " +
	    tl.getBaseLine().getLabel().getName() + "," +
	    tl.getBaseStart().getLabel().getName() + "->" + tl.getBaseEnd().getLabel().getName()
	    + " )\n";
    } // translatedLineDescription ()

    /** semiRetaTransladada(TranslatedRay) */
    public static String translatedRayDescription (TranslatedRay tr)
    {
	return assignmentPrefix (tr) + "SemiRetaTransladada ( " +
	    tr.getBaseLine().getLabel().getName() + "," +
	    tr.getBaseStart().getLabel().getName() + "->" + tr.getBaseEnd().getLabel().getName()
	    + " )\n";
    } // translatedRayDescription ()
    
    /** segmentoTransladado(TranslatedSegment) */
    public static String translatedSegmentDescription (TranslatedSegment ts)
    {
	return assignmentPrefix (ts) + "SegmentoTransladado ( " +
	    ts.getOriginal().getLabel().getName() + "," +
	    ts.getVectorStart().getLabel().getName() + "->" + ts.getVectorEnd().getLabel().getName()
	    + " )\n";
    } // translatedSegmentDescription ()
    
    /** circunferenciaTransladada(TranslatedCircle) */
    public static String translatedCircleDescription (TranslatedCircle tc)
    {
	// The circle commands use getBase with getStart/getEnd here, and getOrigin/getEnd for radius
	// circles, but the output has the same shape.
	return assignmentPrefix (tc) + "CircunferenciaTransladada ( " +
	    tc.getBase().getLabel().getName() + "," +
	    tc.getStart().getLabel().getName() + "->" + tc.getEnd().getLabel().getName()
	    + " )\n";
    } // translatedCircleDescription ()
    
    /** circunferenciaRaioTransladada(TranslatedRadiusCircle) */
    public static String translatedRadiusCircleDescription (TranslatedRadiusCircle trc)
    {
	return assignmentPrefix (trc) + "CircunferenciaRaioTransladada ( " +
	    trc.getBase().getLabel().getName() + "," +
	    trc.getOrigin().getLabel().getName() + "->" + trc.getEnd().getLabel().getName()
	    + " )\n";
    } // translatedRadiusCircleDescription ()
    
    /** pontoRefletido(ReflectedPoint) */
    public static String reflectedPointDescription (ReflectedPoint rp)
    {
	// A reflection is written as the original's name and the mirror's name, for example "A2:=
	// PontoRefletido ( A,r )\n". Both objects must have labels.
	return assignmentPrefix (rp) +
	    "PontoRefletido ( " +
	    rp.getOriginal().getLabel().getName() + "," +
	    rp.getMirror().getLabel().getName()
	    + " )\n";
    } // reflectedPointDescription ()

    /** retaRefletida(ReflectedLine) */
    public static String reflectedLineDescription (ReflectedLine rl)
    {
	return assignmentPrefix (rl) +
	    "RetaRefletida ( " +
	    rl.getOriginal().getLabel().getName() + "," +
	    rl.getMirror().getLabel().getName()
	    + " )\n";
    } // reflectedLineDescription ()

    /** semiRetaRefletida(ReflectedRay) */
    public static String reflectedRayDescription (ReflectedRay r)
    {
	return assignmentPrefix (r) +
	    "SemiRetaRefletida ( " +
	    r.getOriginal().getLabel().getName() + "," +
	    r.getMirror().getLabel().getName()
	    + " )\n";
    } // reflectedRayDescription ()

    /** segmentoRefletido(ReflectedSegment) */
    public static String reflectedSegmentDescription (ReflectedSegment s)
    {
	// Segment and circle reflections read their original through getSource; the output order,
	// original then mirror, is the same.
	return assignmentPrefix (s) +
	    "SegmentoRefletido ( " +
	    s.getSource().getLabel().getName() + "," +
	    s.getMirror().getLabel().getName()
	    + " )\n";
    } // reflectedSegmentDescription ()
    
    /** circunferenciaRefletida(ReflectedCircle) */
    public static String reflectedCircleDescription (ReflectedCircle rc)
    {
	return assignmentPrefix (rc) +
	    "CircunferenciaRefletida ( " +
	    rc.getSource().getLabel().getName() + "," +
	    rc.getMirror().getLabel().getName()
	    + " )\n";
    } // reflectedCircleDescription ()

    /** circunferenciaRaioRefletida(ReflectedRadiusCircle) */
    public static String reflectedRadiusCircleDescription (ReflectedRadiusCircle rc)
    {
	return assignmentPrefix (rc) +
	    "CircunferenciaRaioRefletida ( " +
	    rc.getOriginal().getLabel().getName() + "," +
	    rc.getMirror().getLabel().getName()
	    + " )\n";
    } // reflectedRadiusCircleDescription ()
    
    /** pontoRotacionado(RotatedPoint) */
    public static String rotatedPointDescription (RotatedPoint rp)
    {
	// A rotation is written as the original's name, the name of the center and the angle's value.
	// An angle value of 90 gives "PontoRotacionado ( A,O,90 )\n".
	return assignmentPrefix (rp) + "PontoRotacionado ( " +
	    rp.getOriginal().getLabel().getName() + "," + rp.getRotationCenter().getLabel().getName() + "," + rp.getAngle().value + " )\n";
    } // rotatedPointDescription ()

    /** retaRotacionada(RotatedLine) */
    public static String rotatedLineDescription (RotatedLine rl)
    {
	return assignmentPrefix (rl) + "RetaRotacionada ( " +
	    rl.getOriginal().getLabel().getName() + "," +
	    rl.getRotationCenter().getLabel().getName() + "," +
	    rl.getAngle().value
	    + " )\n";
    } // rotatedLineDescription ()

    /** semiRetaRotacionada(RotatedRay) */
    public static String rotatedRayDescription (RotatedRay rr)
    {
	return assignmentPrefix (rr) + "SemiRetaRotacionada ( " +
	    rr.getOriginal().getLabel().getName() + "," +
	    rr.getRotationCenter().getLabel().getName() + "," +
	    rr.getAngle().value
	    + " )\n";
    } // rotatedRayDescription ()

    /** segmentoRotacionado(RotatedSegment) */
    public static String rotatedSegmentDescription (RotatedSegment rs)
    {
	// Segments use getSource, getPivot and getRotation, with the same argument order as the other
	// rotations.
	return assignmentPrefix (rs) + "SegmentoRotacionado ( " +
	    rs.getSource().getLabel().getName() + "," +
	    rs.getPivot().getLabel().getName() + "," +
	    rs.getRotation().value
	    + " )\n";
    } // rotatedSegmentDescription ()
    
    /** circunferenciaRotacionada(RotatedCircle) */
    public static String rotatedCircleDescription (RotatedCircle rc)
    {
	return assignmentPrefix (rc) + "CircunferenciaRotacionada ( " +
	    rc.getOriginal().getLabel().getName() + "," + rc.getRotationCenter().getLabel().getName() + "," + rc.getAngle().value + " )\n";
    } // rotatedCircleDescription ()

    /** circunferenciaRaioRotacionada(RotatedRadiusCircle) */
    public static String rotatedRadiusCircleDescription (RotatedRadiusCircle rrc)
    {
	return assignmentPrefix (rrc) + "CircunferenciaRaioRotacionada ( " +
	    rrc.getOriginal().getLabel().getName() + "," + rrc.getRotationCenter().getLabel().getName() + "," + rrc.getAngle().value + " )\n";
    } // rotatedRadiusCircleDescription ()
    
    public static String polygonDescription (Polygon p)
    {
	// Named by the polygon's index. The vertex list appears as its string conversion, without
	// changes.
	return "Poligono_" + p.getIndex() + " := Poligono ( " +
	    p.getVertexList() + " )\n";
    }

    public static String polygonInline (Polygon p)
    {
	// Gives the same call text as polygonDescription, with no name prefix and no trailing newline.
	return "Poligono ( " +
	    p.getVertexList() + " )";
    }
    
    
    /**
     * If the region is a FilledCircle, the stored expression is written alone. Any other region is
     * wrapped as "Integral_poligono ( expr )\n".
     */
    public static String integralDescription (Integral integral) 
    {
	// If referring to a circle
	if (integral.getRegion() instanceof FilledCircle)
	    return integral.expression + "\n";
	else		
	    return "Integral_poligono ( " +
		integral.expression + " )\n";
    } // integralDescription()
    
    // PontoMedio ( F, G ) 
    public static String midpointDescription (Midpoint midp)
    {
	return assignmentPrefix(midp) + "PontoMedio ( " +
	    midp.getFirst().getLabel().getName() + "," +
	    midp.getSecond().getLabel().getName() + " )\n";
    } // midpointDescription()
    
    // lineMode: 4 reta, 5 semi-reta, 6 segmento
    public static String lineDescription (int lineMode, Line line)
    {
	// An endpoint that is missing or has no label is written as "?". A segment from A to an
	// unlabeled point gives "Segmento ( A,? )\n".
	GeometricObject a = line.getStartPoint();
	GeometricObject b = line.getEndPoint();
	String firstArg = "?";
	String secondArg = "?";

	if (a != null)
	    if (a.getLabel() != null)
		firstArg = a.getLabel().getName();
	if (b != null)
	    if (b.getLabel() != null)
		secondArg = b.getLabel().getName();

	// Mode 4 writes Reta, 5 SemiReta and 6 Segmento. Modes 5 and 6 cast the line to Ray or
	// Segment, so the mode must match the object's runtime type or the cast fails.
	switch (lineMode)
	    {
	    case 4:
		return (assignmentPrefix (line)
		     + "Reta ( "
		     + firstArg + ","
		     + secondArg + " )\n");
	    case 5:
		return (assignmentPrefix ((Ray) line)
		     + "SemiReta ( "
		     + firstArg + "," 
		     + secondArg + " )\n");
	    case 6:
		return (assignmentPrefix ((Segment) line)
		     + "Segmento ( "
		     + firstArg + "," 
		     + secondArg + " )\n");
	    default:
		// Any other mode prints an error and returns null, so callers must handle a null result.
		System.out.println("Erro: operacao "
				   + lineMode
				   + " desconhecida");
		return null;
	    }
    } // lineDescription ()

    public static String intersectionDescription (GeometricObject result, GeometricObject arg1, GeometricObject arg2)
    {
	// The result name is written first without going through assignmentPrefix, so the result and
	// both arguments must all have labels.
	return result.getLabel().getName() + ":= Interse\u00e7\u00e3o ( " +
	    arg1.getLabel().getName() + "," + arg2.getLabel().getName() + " )\n";
    } // intersectionDescription()
    
    // Start of the hide command
    public static String hideCommand()
    {
	// Opens a hide command that the fragment helpers then fill. hideCommand() + labelFragment(A) +
	// labelFragment(B) gives "Esconda ( A,B,", and closeCall turns it into "Esconda ( A,B )\n".
	return "Esconda ( ";
    }
    
    public static String quotedNameFragment (QuotedName qname)
    {
	// Wraps the name in double quotes and adds a comma, so "P" becomes "\"P\",".
	return "\"" + qname.getName() + "\",";
    }

    public static String labelFragment (GeometricObject obj)
    {
	return obj.getLabel().getName() + ",";
    }
    
    public static String numberFragment (NumberValue number)
    {
	// The value followed by a comma, ready to append to an argument list.
	return number.value + ",";
    }

    /**
     * Removes at most one trailing comma and then closes the call. The input must be non-empty,
     * because the last character is read with charAt.
     */
    public static String closeCall (String callDescription)
    {
	// Strip the last ',' from callDescription
	if (callDescription.charAt (callDescription.length() - 1) == ',')
	    callDescription = callDescription.substring (0, callDescription.length() - 1);
	return callDescription + " )\n";
    }

    public static String colorDescription (Drawable obj, int red)
    {
	// A null object gives "". The first argument is the red value as text, replaced by the label
	// name when the object is a labelled GeometricObject. With no color, the RGB arguments stay
	// empty. Label A with color (255,0,0) gives "Cor(A) := RGB(255,0,0)".
	if (obj == null)
	    return "";
	String arg1 = String.valueOf (red);
	String argRest = "";

	if (obj instanceof GeometricObject &&
	    ((GeometricObject) obj).getLabel() != null)
	    arg1 = ((GeometricObject) obj).getLabel().getName();

	if (obj.getColor() != null)
	    argRest = obj.getColor().getRed() + "," +
		obj.getColor().getGreen() + "," + 
		obj.getColor().getBlue();
	
	return "Cor(" + arg1 + ") := RGB(" +
	    argRest +
	    ")";
    } // colorDescription()

    public static String fontDescription (String name, Font f)
    {
	// Either argument null gives "". Otherwise the style is written as Font's integer style, so
	// name T with a bold 12-point Serif font gives "Fonte(T) := (\"Serif\",1,12)".
	if (name == null ||
	    f == null)
	    return "";
	else
	    return "Fonte(" + name + ") := (" +
		"\"" +
		f.getName() + 
		"\"" + "," +
		f.getStyle() + "," +
		f.getSize() +
		")";
    }

    public static String nextPassDescription (String instr)
    {
	// Wraps the given instruction text in one call line.
	return "Pr\u00f3ximo_pass( " + instr + " )\n";
    }

    public static String traversalDescription (String instr)
    {
	// Strip the last ','
	if (instr.charAt (instr.length() - 1) == ',')
	    instr = instr.substring (0, instr.length() - 1);

	// Like closeCall, this drops at most one trailing comma, which must be preceded by a non-empty
	// string, before wrapping the text.
	return "Recorr\u00eancia ( " + instr + " )\n";
    }

    /**
     * Returns null for any type not listed. The checks go from specific types to general ones,
     * Circle, Point2, Segment, Ray and Line, so if one type extends another, the subtype must be
     * tested first or it goes to the wrong writer.
     */
    public static String describe (Drawable obj, Board b)
    {
	if (obj instanceof Text)
	    return textDescription ((Text) obj);
	if (obj instanceof TranslatedRadiusCircle)
	    return translatedRadiusCircleDescription ((TranslatedRadiusCircle) obj);
	if (obj instanceof ReflectedRadiusCircle)
	    return reflectedRadiusCircleDescription ((ReflectedRadiusCircle) obj);
	if (obj instanceof RotatedRadiusCircle)
	    return rotatedRadiusCircleDescription ((RotatedRadiusCircle) obj);
	if (obj instanceof RadiusCircle)
	    return radiusCircleDescription ((RadiusCircle) obj);
	if (obj instanceof TranslatedCircle)
	    return translatedCircleDescription ((TranslatedCircle) obj);
	if (obj instanceof ReflectedCircle)
	    return reflectedCircleDescription ((ReflectedCircle) obj);
	if (obj instanceof RotatedCircle)
	    return rotatedCircleDescription ((RotatedCircle) obj);
	if (obj instanceof Circle)
	    return circleDescription ((Circle) obj);
	if (obj instanceof TranslatedPoint)
	    return translatedPointDescription ((TranslatedPoint) obj);
	if (obj instanceof RotatedPoint)
	    return rotatedPointDescription ((RotatedPoint) obj);
	if (obj instanceof ReflectedPoint)
	    return reflectedPointDescription ((ReflectedPoint) obj);
	if (obj instanceof Midpoint)
	    return midpointDescription ((Midpoint) obj);
	if (obj instanceof PointOnDistance)
	    return pointOnDistanceDescription ((PointOnDistance) obj);
	if (obj instanceof PointOnObject)
	    return pointOnObjectDescription ((PointOnObject) obj);
	if (obj instanceof Point2)
	    return pointDescription ((Point2) obj);
	if (obj instanceof TranslatedSegment)
	    return translatedSegmentDescription ((TranslatedSegment) obj);
	if (obj instanceof ReflectedSegment)
	    return reflectedSegmentDescription ((ReflectedSegment) obj);
	if (obj instanceof RotatedSegment)
	    return rotatedSegmentDescription ((RotatedSegment) obj);
	// Modes 6, 5 and 4 here match the casts made inside lineDescription for segments, rays and
	// plain lines.
	if (obj instanceof Segment)
	    return lineDescription (6, (Line) obj);
	if (obj instanceof TranslatedRay)
	    return translatedRayDescription ((TranslatedRay) obj);
	if (obj instanceof ReflectedRay)
	    return reflectedRayDescription ((ReflectedRay) obj);
	if (obj instanceof RotatedRay)
	    return rotatedRayDescription ((RotatedRay) obj);	
	if (obj instanceof Ray)
	    return lineDescription (5, (Line) obj);	    
	// Perpendicular and Parallel are tested before the general Line case, so they get their own
	// writers.
	if (obj instanceof Perpendicular)
	    return perpendicularDescription ((Perpendicular) obj);
	if (obj instanceof Parallel)
	    return parallelDescription ((Parallel) obj);
	if (obj instanceof TranslatedLine)
	    return translatedLineDescription ((TranslatedLine) obj);
	if (obj instanceof ReflectedLine)
	    return reflectedLineDescription ((ReflectedLine) obj);
	if (obj instanceof RotatedLine)
	    return rotatedLineDescription ((RotatedLine) obj);
	if (obj instanceof Line)
	    return lineDescription (4, (Line) obj);
	if (obj instanceof Expression)
	    return expressionDescription ((Expression) obj, b);
	if (obj instanceof Distance)
	    return distanceDescription ((Distance) obj, b);
	if (obj instanceof Polygon)
	    return polygonDescription ((Polygon) obj);
	if (obj instanceof Locus)
	    return locusDescription ((Locus) obj);
	if (obj instanceof Integral)
	    return integralDescription ((Integral) obj);

	// Unknown object type
	return null;
    } // describe()
} // scriptWriter
