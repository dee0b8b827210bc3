/*
 * Keeps the objects of a geometric construction in separate Style lists: points, other objects,
 * polygons with filled circles, measures, labels, loci and pending objects. Each object added gets
 * the next id from Drawable's shared counter. Picking, rectangle selection, reports, script
 * headers and free-point recalculation all walk these lists with first() and next(). Exercise mode
 * stores id arrays that binarySearch consults, and those checks filter reports, deletion, segment
 * lookup and the hidden-object toggle. Undo runs through moveToStack, which unhooks an object and
 * everything built on it into a Stack, and restoreFromStack, which pops one item per call and
 * hooks it back into its list and onto the objects it depends on.
 */
package belvoza.dialog;

import belvoza.model.GameController;
import belvoza.model.NameGenerator;
import belvoza.util.Style;
import belvoza.figure.Circle;
import belvoza.figure.Distance;
import belvoza.figure.Drawable;
import belvoza.figure.FilledCircle;
import belvoza.figure.GeometricObject;
import belvoza.figure.IntersectionPoint;
import belvoza.figure.Integral;
import belvoza.figure.Line;
import belvoza.figure.Locus;
import belvoza.figure.Midpoint;
import belvoza.figure.Perpendicular;
import belvoza.figure.Point2;
import belvoza.figure.PointOnObject;
import belvoza.figure.Polygon;
import belvoza.figure.QuotedName;
import belvoza.figure.Ray;
import belvoza.figure.RadiusCircle;
import belvoza.figure.RotatedLine;
import belvoza.figure.Segment;
import belvoza.figure.SelectionTracker;
import belvoza.figure.Expression;
import belvoza.figure.NumberValue;
import belvoza.figure.Text;
import belvoza.figure.TranslatedLine;
import belvoza.figure.ReflectedPoint;
import belvoza.figure.RotatedPoint;
import belvoza.figure.TranslatedPoint;
import belvoza.figure.Parallel;
import belvoza.figure.PointOnDistance;
import belvoza.messages.MessageBundle;
import belvoza.script.GeometryCodec;
import belvoza.script.ScriptWriter;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

public class Scene 
{	
   /**
    * Prefixes for console diagnostics, printed by describeList, markDependencies, moveToStack and
    * getHeader respectively.
    */
   private static String listObjectsTag = "[Construcao!ListaObjetos(Lista)]"; 
   private static String dfsTag = "[Construcao!dfs(ObjetoGeometrico)]";
   private static String removeTag = "[Construcao!remova2]";
   private static String buildAlgorithmTag = "[Construcao!gereAlgoritmo]";
   
   DisplayPanel messenger;
   
   /**
    * Static, so one flag covers every Scene. While it is true, setExerciseMode records the mode
    * but leaves all toolbar buttons as they are.
    */
   private static boolean locked;
   public static boolean getLocked() { return locked; }
   public static void setLocked(boolean val) { locked = val; }
   
   /**
    * When true, addObject prints the new id of each GeometricObject it adds, with the label name,
    * or with the object itself when it has no label.
    */
   private static boolean debug;
   /**
    * Minimum width that padId pads ids to, so ids of up to four digits line up in buildReport;
    * longer ids are printed unpadded.
    */
   private static int labelWidth = 4;

   /**
    * These lists are filled by addObject and restoreFromStack and emptied by moveToStack. points
    * holds Point2 objects, otherObjects holds lines, circles, loci and any other GeometricObject,
    * and labels holds the labels owned by added objects.
    */
   private Style points;
   private Style otherObjects;
   private Style measureTexts;    
   private Style labels;
   private Style polygons; // polygons AND FilledCircles
   /**
    * Loci are also placed in otherObjects by attachLocus; this second list lets findObjectAt test
    * them with Locus.containsPoint.
    */
   private Style loci;
   /**
    * Objects whose colors clearSelection restores from getPreviousColor.
    */
   private Style pending;
   
   /**
    * Used by findNearPoint and by isNear for circles and lines. It is also the margin around label
    * and measure boxes in findLabelAt and findMeasureAt.
    */
   public static int tolerance = 5; // pick distance, in screen units
   private Board canvas;    
   
   /**
    * Per-section tallies that describeList raises while buildReport runs. buildReport zeroes them
    * first, uses each one to decide whether its section is printed, and sums them for the object
    * count.
    */
   private int pointCount; 
   private int otherCount;
   private int polygonCount;
   private int measureCount;
   private int labelCount;
   /**
    * While false, buildReport leaves out the labels section, and labels add nothing to its object
    * count.
    */
   private boolean reportLabels = false;
   
   public void setCanvas(Board paint) { canvas = paint; }
   
   private boolean exerciseMode = false;
   /**
    * binarySearch needs every answer array in ascending order. setAnswer writes entries by index,
    * so callers must supply ids in ascending order for pointAnswers and otherAnswers.
    */
   private int[] pointAnswers; // sorted!
   /**
    * Filled and sorted by buildExercise. It is read through isInExercise by buildReport,
    * isAnswerObject and updateSelectionState.
    */
   private int[] sortedAnswers;
   private int[] otherAnswers;
   
   public boolean getExerciseMode() { return exerciseMode; }
   
   /**
    * Stores the mode and, unless locked, sets the toolbar. Entering exercise mode disables undo;
    * it then enables the exercise button when GameController.exerciseEnabled is true, and
    * otherwise disables it and enables edit and toggle. Leaving exercise mode enables undo and
    * disables exercise, toggle and edit. canvas must already be set.
    */
   public void setExerciseMode(boolean val) 
   { 
	   exerciseMode = val; 
	   if (!locked) 
	   {
		   if (exerciseMode) 
		   {
			   canvas.getToolbar().undoButton.setEnabled(false);
			   if (!GameController.exerciseEnabled)
			   {			   		   
				   canvas.getToolbar().exerciseButton.setEnabled(false);
				   canvas.getToolbar().editButton.setEnabled(true);
				   canvas.getToolbar().toggleButton.setEnabled(true); 
			   }
			   else
				   canvas.getToolbar().exerciseButton.setEnabled(true);
		   }
		   else 
		   {
			   canvas.getToolbar().undoButton.setEnabled(true);
			   
			   canvas.getToolbar().exerciseButton.setEnabled(false);		   
			   canvas.getToolbar().toggleButton.setEnabled(false); 
			   canvas.getToolbar().editButton.setEnabled(false); 
		   }
	   }
   }    
   
   /**
    * Puts back each pending object's previous color, then swaps in an empty Style rather than
    * removing entries. It also clears the info label when an info window exists, and repaints.
    */
   public void clearSelection()
   {		
	   for (Drawable og = pending.first(); og != null; og = pending.next())
	   {
		   og.setColor(og.getPreviousColor());		   
	   }	
	   pending = new Style();
	   if (GameController.infoWindow != null) GameController.infoWindow.infoLabel.setText("");
	   canvas.repaint();
   }
   
   /**
    * type 1 allocates otherAnswers and type 2 allocates pointAnswers, both zero-filled at the
    * given length, and resets the matching list in canvas.JOGO; any other type changes nothing.
    * Call this before setAnswer.
    */
   public void allocateAnswers(int number, int type)
   {
	   if (type == 1)
	   {
		   otherAnswers = new int[number];
		   canvas.JOGO.resetOtherList(new Style());
	   }
	   if (type == 2) 
	   {
		   pointAnswers = new int[number];
		   canvas.JOGO.resetPointList(new Style());
	   }
   }   
   
   /**
    * Writes one id into the array chosen by type. That array must have been allocated by
    * allocateAnswers and index must be below its length, or the array access throws.
    */
   public void setAnswer(int index, int val, int type)
   {
	   if (type == 1) otherAnswers[index] = val; 
	   if (type == 2) pointAnswers[index] = val;
   }

   /**
    * Needs pointAnswers allocated. Every point, other object, polygon and measure goes into
    * canvas.JOGO's answer list when its id is a point answer and into the non-answer list
    * otherwise. It also goes into JOGO's point list when its id is in otherAnswers. The non-answer
    * ids are then copied into sortedAnswers.
    */
   public void buildExercise(int pNumber)
   {	

	   // Number of slots for non-answer ids: for example pNumber 9 with 3 point answers gives 9 +
	   // 1 - 3 = 7.
	   int number = pNumber + 1 - pointAnswers.length;

	   // With no slots the method logs the size and returns, leaving sortedAnswers and the JOGO
	   // lists as they were.
	   if (number < 1)
	   { 
		   System.out.println("[Crt] cria lsita de exercício: tamanho "+number);
		   return;
	   }
	   sortedAnswers = new int[number];
	   canvas.JOGO.resetSortedList(new Style());
	   Drawable og = null;
	   // points
	   for (og = points.first(); og != null; og = points.next())
	   {		   
		   // The same three checks run for every list below, so one object can land in the point
		   // list as well as in one of the answer lists.
		   if (!isPointAnswer(og.getId())) 
		   {
			   canvas.JOGO.getNonAnswerList().add(og);			   
		   }
		   else canvas.JOGO.getAnswerList().add(og);
		   if (isOtherAnswer(og.getId())) canvas.JOGO.getPointList().add(og);			
	   }
	   // other objects
	   for (og = otherObjects.first(); og != null; og = otherObjects.next())
	   {					   
		 if (!isPointAnswer(og.getId())) canvas.JOGO.getNonAnswerList().add(og);
		   else canvas.JOGO.getAnswerList().add(og);
		   if (isOtherAnswer(og.getId())) canvas.JOGO.getPointList().add(og);	
	   }
	   // polygons (and circles)
	   for (og = polygons.first(); og != null; og = polygons.next())
	   {		   
		   if (!isPointAnswer(og.getId())) canvas.JOGO.getNonAnswerList().add(og);
		   else canvas.JOGO.getAnswerList().add(og);
		   if (isOtherAnswer(og.getId())) canvas.JOGO.getPointList().add(og);	
	   }	
	   // measures
	   for (og = measureTexts.first(); og != null; og = measureTexts.next())
	   {		   
		   if (!isPointAnswer(og.getId())) canvas.JOGO.getNonAnswerList().add(og);
		   else canvas.JOGO.getAnswerList().add(og);
		   if (isOtherAnswer(og.getId())) canvas.JOGO.getPointList().add(og);	
	   }	

	   // build sorted array for quick search

	   // sortedAnswers takes ids in the order the non-answer list yields them and is sorted
	   // afterwards for isInExercise's binary search. If the list ends early, the remaining
	   // slots keep Java's default 0.
	   og = canvas.JOGO.getNonAnswerList().first();
	   for (int i = 0; i < number; i++) // sorted! 		
	   {
		   if (og != null)
		   {
			   sortedAnswers[i] = og.getId();		  
		   }
		   else System.out.println(" - [Crt] entrada null ");
		   og = canvas.JOGO.getNonAnswerList().next();
	   }
	   // Ascending order is what binarySearch expects; any unfilled zero slots move to the front
	   // of the array.
	   java.util.Arrays.sort(sortedAnswers);
   }
   
   /**
    * Returns false until buildExercise has filled sortedAnswers, and again after resetExercise.
    */
   public boolean isInExercise(int number)
   {
	   if (sortedAnswers != null)   
	   {
		   return binarySearch(0,sortedAnswers.length, number, sortedAnswers);
	   }
	       return false;
   }
   
   /**
    * Searches pointAnswers, which therefore must hold ascending ids; returns false while no
    * answers are allocated.
    */
   public boolean isPointAnswer(int number)
   {
	   if (pointAnswers != null)
	   {
		   return binarySearch(0, pointAnswers.length, number, pointAnswers);
	   } 
	   return false;
   }
   
   
   /**
    * Same check as isPointAnswer, made against otherAnswers.
    */
   public boolean isOtherAnswer(int number)
   {
	   if (otherAnswers != null)
	   {
		   return binarySearch(0, otherAnswers.length, number, otherAnswers);
	   } 
	   return false;
   }
   
   /**
    * Recursive search over the half-open range [start, end) of an ascending array. For {2, 5, 9}
    * and target 9: middle 1 holds 5 < 9, so [2, 3) is searched and middle 2 matches. For target 4:
    * 5 > 4 gives [0, 1), then 2 < 4 gives [1, 1), which is empty, so the result is false.
    */
   public boolean binarySearch(int start, int end, int target, int[] array)
   {	   
	   if (start < end) 
	   {
		   int middle = (start + end) / 2;
		   if (array[middle] == target) return true;
		   else if (array[middle] < target) return binarySearch(middle + 1, end, target, array);
		   else return binarySearch(start, middle, target, array);
	   }	   
	   else return false;
   }
   
   /**
    * With all three arrays null, isInExercise, isPointAnswer and isOtherAnswer all return false
    * until answers are loaded again.
    */
   public void resetExercise()
   {
		   pointAnswers = null;
		   sortedAnswers = null;
		   otherAnswers = null;
		   clearSelection();
   }        
   
   /**
    * Resets the shared id counter to 0 unless Board.ready is set, so a fresh construction numbers
    * its objects from 0. It also gives the board a new NameGenerator, takes MainPanel's message
    * sink and starts every list empty.
    */
   public Scene(Board paint)   
   {	   
       if (!Board.ready) Drawable.setNextId(0);
       canvas = paint;
       canvas.nome_gerador = new NameGenerator();
       this.messenger = MainPanel.messageSink;
       points = new Style();
       otherObjects = new Style();
       measureTexts = new Style();
       labels = new Style();
       polygons = new Style();
       pending = new Style();
       loci = new Style();
   }
         
   /**
    * Objects get consecutive ids in array order; null entries are skipped by addObject. Returns
    * this so calls can be chained.
    */
   public Scene addAll(Drawable[] objects) 
   {
	   for (Drawable og : objects) addObject(og);
	   return this;
   }   
   
   // returns total, points, other, polygons
   private int[] countObjects()
   {
	   // Counts by walking each list instead of trusting size(). Each loop advances and then
	   // counts, so a list of n objects yields n. Index 0 holds the sum; measures and labels are
	   // not counted.
	   int[] result = new int[4];
	   result[1] = 0;
	   result[2] = 0;
	   result[3] = 0;
	   GeometricObject og = (GeometricObject) points.first();
	   while (og != null)
	   {
		   og = (GeometricObject) points.next();
		   result[1]++;
	   };
		
	   og = (GeometricObject) otherObjects.first();	   
	   while (og != null)
	   {
		   og = (GeometricObject) otherObjects.next();	
		   result[2]++;	   
	   };	   
			
	   og = (GeometricObject) polygons.first();	   
	   while (og != null)
	   {
		   og = (GeometricObject) polygons.next();		   
		   result[3]++;
	   };
	   
	   result[0] = result[1] + result[2] + result[3];
	   return result;
   }
      
   /**
    * Returns points, then other objects, then polygons and filled circles, each in list order;
    * measures and labels are left out.
    */
   public GeometricObject[] getObjects()
   {
	   int count = points.size() + otherObjects.size() + polygons.size();
	   int[] check = countObjects();
	   
	   // fix missing size() values
	   if (count != check[0])
	   {		  
		   // When the recorded sizes disagree with a walk, they are overwritten so that the array
		   // length below matches the number of objects the loops will store.
		   points.setSize(check[1]);
		   otherObjects.setSize(check[2]);
		   polygons.setSize(check[3]);
		   count = check[0];
	   }
	   
	   GeometricObject[] result = new GeometricObject[count];
	   GeometricObject og = (GeometricObject) points.first();
	   int i = 0;
	   while (og != null)
	   {
		   result[i++] = og;
		   og = (GeometricObject) points.next();
	   };
		
	   og = (GeometricObject) otherObjects.first();
	   while (og != null)
	   {
		   result[i++] = og;
		   og = (GeometricObject) otherObjects.next();
	   };
			
	   og = (GeometricObject) polygons.first();
	   while (og != null)
	   {
		   result[i++] = og;
		   og = (GeometricObject) polygons.next();
	   };
	   return result;
   }
    
   /**
    * Returns the selected objects together with every object a selected one is built on. Before
    * each isSelected check, markDependencies marks an object selected when any of its subscribers
    * or measures is selected, recursively. Those extra objects stay selected afterwards.
    */
   public GeometricObject[] getSelectedObjects()
   {
       Style result = new Style();
       // marks as Locked to prevent duplicates in list!
       for (GeometricObject og = (GeometricObject) points.first(); og != null; og = (GeometricObject) points.next())
		{
    	    markDependencies(og);
			if (og.isSelected()) result.add(og);			
		}
		
		for (GeometricObject og = (GeometricObject) otherObjects.first(); og != null; og = (GeometricObject) otherObjects.next())
		{
			markDependencies(og);
			if (og.isSelected()) result.add(og);			
		}
			
		for (GeometricObject og = (GeometricObject) polygons.first(); og != null; og = (GeometricObject) polygons.next())
		{
			markDependencies(og);
			if (og.isSelected()) result.add(og);
		}
		GeometricObject[] array = new GeometricObject[result.size()];
		GeometricObject og = (GeometricObject) result.first();
		int i = 0;
	    while(og != null)
	    {
	    	array[i++] = og;
	    	og.setLocked(false); // clear the marks again
	    	og = (GeometricObject) result.next();
    	}
    	
    
		return array;
   } 
      
   /**
    * Builds a text listing: a line giving the object count, then the point, other-object, polygon
    * and measure sections, plus the label section when enabled. A section, heading included,
    * appears only when describeList counted at least one object in it outside the exercise set.
    */
   public String buildReport()
   {		
	   String report = "";
	   String result = "";
	   pointCount = 0; 
	   otherCount = 0;
	   polygonCount = 0;
	   measureCount = 0;
	   labelCount = 0;
	   // The points heading is the type name GeometryCodec gives a Point2, followed by an s.
	   String pointTypeName = GeometryCodec.typeName(GeometryCodec.typeCode(new Point2()));
       report = "\n- " + pointTypeName + "s\n";
	   report += describeList(points, 0);
	   if (pointCount > 0) result += report;
		
		// Outros objetos
	   report = "\n- " + MessageBundle.getMessage("msgCrtOutros") + "\n";
	   report += describeList(otherObjects, 1);
	   if (otherCount > 0) result += report;
		
		// Polígonos
	   report = "\n- " + MessageBundle.getMessage("msgCrtPoligonos") + "\n";
	   report += describeList(polygons, 2);
	   if (polygonCount > 0) result += report;								
			
			// Medidas
	   report = "\n- " + MessageBundle.getMessage("msgCrtMedTxt") + "\n";
	   report += describeList(measureTexts, 3);
	   if (measureCount > 0) result += report;
			
		if (reportLabels)
		{
			// Rótulos
		    report = "\n- " + MessageBundle.getMessage("msgCrtRot") + "\n";
		    report += describeList(labels, 4);
		    if (labelCount > 0) result += report;					
		}
				
		// Cabeçalho		
		int objectCount = pointCount + otherCount + polygonCount + measureCount + labelCount;
		String label = MessageBundle.getMessage("msgCrtNumObj") + ": " + objectCount + "\n";
		return label + result;
	}
	
	/**
	 * code 0 to 4 picks which tally to raise: points, other objects, polygons, measures or labels.
	 * Objects whose ids isInExercise finds are neither counted nor listed.
	 */
	private String describeList(Style list, int code)
	{		
		String result = "";
		Drawable og = list.first();
		try
		{
			while (og != null)
			{
				if (!isInExercise(og.getId())) 
				{
					switch (code)
					{
						case 0: { pointCount++; break;} // points
						case 1: { otherCount++; break;}	// otherObjects		
						case 2: { polygonCount++; break;} // polygons	
						case 3: { measureCount++; break;}	// measures
						case 4: { labelCount++; break;} // labels
					}
					
					
					// Polygon, FilledCircle and Point2 are tested before the general
					// GeometricObject branch so that each gets its specific format. Every entry
					// except a label is indented and starts with the padded id.
					if (og instanceof Polygon)
					{
						
						String vertices = ScriptWriter.polygonInline((Polygon) og);
						result += "   " + padId(og.getId()) + ": " + vertices + "\n";
					}
					else if (og instanceof FilledCircle)
					{
						String description = ScriptWriter.circleDescription((FilledCircle) og);
						result += "   " + padId(og.getId()) + ": " + description + "\n"; 							
					}						
					else if (og instanceof Point2)
					{
						result += "   " + padId(og.getId()) + ": " + describePoint((Point2) og);
					}
					else if (og instanceof GeometricObject)
					{
						result += "   " + padId(og.getId()) + ": " + ScriptWriter.describe(og, canvas);
					}
					else if (og instanceof QuotedName)
					{
						result += "  \"" + ((QuotedName) og).getName() + "\""; // don't write id - this is a label!
					}
					else if (og instanceof Distance) 
					{
						result += "   " + padId(og.getId()) + ": " + ((NumberValue) og).value + "\n";
					}
					else if (og instanceof NumberValue)
					{
						result += "   " + padId(og.getId()) + ": " + ((NumberValue) og).value + "\n";
					}
					else if (og instanceof Locus)
					{
						result += "   " + padId(og.getId()) + ": " + ScriptWriter.locusDescription((Locus) og);
					}
				}					
				og = list.next();
			}
		}
		catch(NullPointerException e)
		{
			// A NullPointerException while formatting logs the object that was current and stops
			// the walk; the text built so far is returned.
			System.out.println(listObjectsTag + " ID=" + og.getId() + " " + og);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Left-pads the decimal id with spaces to labelWidth: id 42 becomes two spaces followed by 42,
	 * while 12345 stays as it is.
	 */
	private String padId(int id)
	{
		String result = "";
		result += id;
		int length = result.length();
		String pad = "";
		while (length++ < labelWidth) pad += " ";		
		return pad + result;
	}
	
	/**
	 * PointOnObject is checked before IntersectionPoint; any other point gets the plain point
	 * description.
	 */
	private String describePoint(Point2 point)
	{
		if (point instanceof PointOnObject) 
		{
			return ScriptWriter.pointOnObjectDescription((PointOnObject) point);
		}
		if (point instanceof IntersectionPoint)
		{								
			return ScriptWriter.intersectionDescription((IntersectionPoint) point, ((IntersectionPoint) point).getFirst(), ((IntersectionPoint) point).getSecond());
		}
		else
		{			
			return ScriptWriter.pointDescription(point);
		}
	}
	
	/**
	 * Picks a ScriptWriter format by type, testing RadiusCircle before Circle and Perpendicular
	 * before Line. Within Line, code 5 is used for Ray, 6 for Segment and 4 otherwise. Unknown
	 * types give the object followed by OG ?.
	 */
	private String describeObject(GeometricObject og)
	{
		
		if (og instanceof RadiusCircle) 
		{
			return ScriptWriter.radiusCircleDescription((RadiusCircle) og);						
		}
		else if (og instanceof Circle)
		{					
			return ScriptWriter.circleDescription((Circle) og);
		}
		else if (og instanceof Perpendicular) 
		{
			return ScriptWriter.perpendicularDescription((Perpendicular) og);
		}
		else if (og instanceof Line) 
		{
			int code = 4;
			if (og instanceof Ray) code = 5;
			else if (og instanceof Segment) code = 6;
			return ScriptWriter.lineDescription(code, (Line) og);
		}			
		else if (og instanceof Polygon)
		{
			return ScriptWriter.polygonDescription((Polygon) og);
		}					
		else if (og instanceof Locus)
		{
			return ScriptWriter.locusDescription((Locus) og);
		}	
        else return og + " OG ?\n";
	}
	
	/**
	 * Chooses the ScriptWriter format for a measure by its type; the Expression and Distance
	 * formats also take the canvas. Unknown types give the number followed by Med ?.
	 */
	private String describeMeasure(NumberValue number)
	{
		if (number instanceof Expression) 
		{
			return ScriptWriter.expressionDescription((Expression) number, canvas);
		}
		else if (number instanceof Distance)
		{
			return ScriptWriter.distanceDescription((Distance) number, canvas);
		}					
		else if (number instanceof Text)
		{							
			return ScriptWriter.textDescription((Text) number);
		}	
		else if (number instanceof Integral)
		{					
			return ScriptWriter.integralDescription((Integral) number);
		}	
        else return number + " Med ?\n";
	}
	
	
	// Utility - return index of smallest
	private int minIndex(int first, int second, int third)
	{
		// Returns 0, 1 or 2 for the position of the smallest argument, with ties going to the
		// later position: (3, 3, 5) gives 1 and (2, 5, 2) gives 2.
		if (first < second)
		{
			if (first < third) return 0;
			return 2;
		}
		if (second < third) return 1;
		return 2;		
	}
	
	/**
	 * Returns the script text. A dashed frame, as wide as the title line, surrounds the title and
	 * the header lines. After it comes the description of every point, other object and measure,
	 * merged by id. Polygons are not part of this text.
	 */
	public String getHeader() 
	{
		// Cabeçalho - versão do programa
		String header = ("belvoZa - " + MessageBundle.getMessage("msgBSupBelvoZa") + " - " + MainPanel.version);
		String dashes = "";
		// One dash per character of the title, for example 30 dashes for a 30-character title.
		for (int i = 0; i < header.length(); i++) dashes += "-"; 
		if (dashes != "") dashes += "\n";
		header = dashes + header + "\nhttp://www.project.example/\n" + MessageBundle.getMessage("msgCrtAlgCabecalho") + "\n" + dashes;
		
		
		// merge the lists by id. Counters track index in lists.
		int p = 0; // points
		int o = 0; // others
		int m = 0; // measures
		// Each step writes the item with the smallest id among the three current heads, so the
		// output follows id order as long as each list is itself ordered by id. p, o and m count
		// how many items of each list have been written.
		Point2 point = (Point2) points.first();
		GeometricObject og = (GeometricObject) otherObjects.first();
		NumberValue measure = (NumberValue) measureTexts.first();
		
		// This loop runs only while all three lists still have items; with an empty measure list,
		// for example, it is skipped entirely and the loops below write the lists one after
		// another.
		while ((p < points.size()) && (o < otherObjects.size()) && (m < measureTexts.size()))
		{
			switch (minIndex(point.getId(), og.getId(), measure.getId()))
			{
				case 0: 
				{
					if (point instanceof PointOnObject) header += ScriptWriter.pointOnObjectDescription((PointOnObject) point);
					else header += ScriptWriter.pointDescription(point);					
					point = (Point2) points.next();
					p++;
					break;					
				}
				case 1:
				{
					header += ScriptWriter.describe(og, canvas);
					og = (GeometricObject) otherObjects.next();
					o++;
					break;
				}
				case 2:
				{
					 header += describeMeasure(measure);
					 measure = (NumberValue) measureTexts.next();
					 m++;
					 break; 
				}
				default: System.out.println(buildAlgorithmTag + " objeto não reconhecido - não poderia cair aqui!!");
			}
		}
		
		// Once any list runs out, the rest are appended list by list: remaining points, then other
		// objects, then measures, each in its own order.
		while (p < points.size())
		{
			if (point instanceof PointOnObject) header += ScriptWriter.pointOnObjectDescription((PointOnObject) point);				
			else header += ScriptWriter.pointDescription(point);	
			point = (Point2) points.next();
			p++;
		}
		while (o < otherObjects.size())
		{
			// An object whose description throws NullPointerException is logged and skipped; the
			// cursor and counter still advance, so the loop ends.
			try
			{
				header += ScriptWriter.describe(og, canvas);
				og = (GeometricObject) otherObjects.next();
				o++;
			}
			catch (NullPointerException e)
			{
				System.out.println("Construcao: erro " + og);
				og = (GeometricObject) otherObjects.next();
				o++;
			}
		}
		while (m < measureTexts.size())
		{
			header += describeMeasure(measure);
			measure = (NumberValue) measureTexts.next();
			m++;
		}			
		return header;		
	}

	public NumberValue[] toMeasureArray()
	{
		// Copies the measures in list order into an array sized by size(), which must match the
		// number of entries the walk yields.
		NumberValue[] result = new NumberValue[measureTexts.size()];
		int i = 0;
		NumberValue og = (NumberValue) measureTexts.first();
		while (og != null)
		{
			result[i++] = og;
			og = (NumberValue) measureTexts.next();			
		}
		return result;
	}
	
	public NumberValue[] getSelectedMeasures()
	{
		// The array has room for every measure; selected ones are packed at the front and the
		// remaining slots stay null, so callers must stop at the first null.
		NumberValue[] result = new NumberValue[measureTexts.size()];
		int i = 0;
		NumberValue og = (NumberValue) measureTexts.first();
		while (og != null)
		{
			if (og.isSelected()) result[i++] = og;
			og = (NumberValue) measureTexts.next();			
		}
		return result;
	}
	
	// find line between two given endpoints
	public Line findSegment(Point2 point1, Point2 point2)
	{		
		
		// Endpoints are compared by reference and in either order, and only Line subscribers are
		// considered. The shorter subscriber list of the two points is scanned, on the premise
		// that a line on both points is listed in each.
		GameController cont = canvas.JOGO;		
		
		// game not running? Assume exercise NOT in effect
		boolean notInExercise = (cont == null || (cont != null && cont.getPointList() == null)); 
		Style group;
		if (point1.getSubscribers().size() < point2.getSubscribers().size()) group = point1.getSubscribers(); else group = point2.getSubscribers();
		Drawable og = group.first();		
		while (og != null)		
		{
			if (og instanceof Line)
			{
				Line line = (Line) og;
				if ((line.getStartPoint() == point1) && (line.getEndPoint() == point2))
				{					
					// During an exercise, a matching line in the controller's point list or
					// non-answer list is passed over and the search goes on. Otherwise the first
					// match is returned, and null when none is found.
					if ((notInExercise) || (!cont.getPointList().contains(line) && !cont.getNonAnswerList().contains(line)))
					{
						return line;
					}					
				}
				else if ((line.getStartPoint() == point2) && (line.getEndPoint() == point1)) 
				{
					if ((notInExercise) || (!cont.getPointList().contains(line) && !cont.getNonAnswerList().contains(line)))
					{
						return line;
					}
				}				
			}
			og = group.next();
		}
		return null;
	}
	
	public Locus createLocus()
	{		
		// Needs a point on a circle or line, then a point
		if ((canvas.getSelection() == null) || (canvas.getSelection().size() < 2)) 
		{
			messenger.setText(MessageBundle.getMessage("msgCrtLocusNumObj"));
			return null;
		}
		
		// Is first a point on an object?
		Drawable og = canvas.getSelection().first();
		// Holds the value for the OBJ parameter of replaceParam; it is overwritten with the label
		// of whichever object is being checked.
		String[] msg = new String[]{""};
		if (og instanceof GeometricObject) msg[0] = ((GeometricObject) og).getLabel().getName();
		if (og instanceof PointOnObject)
		{
			PointOnObject pt = (PointOnObject) og;
			GeometricObject obj = pt.getHost();
			if ((obj instanceof Circle) || (obj instanceof Line))
			{
				
				GeometricObject source = obj;
				og = canvas.getSelection().next();
				if (og instanceof GeometricObject) msg[0] = ((GeometricObject) og).getLabel().getName();
				
				if (og instanceof Point2)
				{
					Point2 end = (Point2) og;
					Locus loc = new Locus(canvas, pt, source, end);
					addObject(loc);
					// Repaint and return
					canvas.setSelection(null);
					canvas.repaint();
					return loc;
				}
				else
				{
					messenger.setText(MessageBundle.replaceParam("msgCrtLocusPtSeg", "OBJ", msg));
					return null;					
				}					
			}
			else
			{	
				messenger.setText(MessageBundle.replaceParam("msgCrtLocusObjNSobre", "OBJ", msg));
				return null;
			}				
		}
		else
		{	
			// Not a point on an object. Complain and return.
			messenger.setText(MessageBundle.replaceParam("msgCrtLocusNPtSobre", "OBJ", msg));
			return null;				
		}					
		
	}
	
	// Helper - reserve IDs for the tracker objects
	public void reserveIds()
	{
		// The three tracker lines take the next three ids, and the counter then moves past them:
		// with the counter at 10 they get 10, 11 and 12, and the counter becomes 13. The tracker
		// point joins the points list without a new id.
		SelectionTracker tracker = canvas.getTracker();
		canvas.Suspenso = true;
		canvas.getRenderer().setDirty(true);
		tracker.firstLine.setId(Drawable.getNextId());
		tracker.secondLine.setId(Drawable.getNextId() + 1);
		tracker.getThirdLine().setId(Drawable.getNextId() + 2);				
		points.add(tracker.getPoint());
		Drawable.setNextId(Drawable.getNextId() + 3);
	}
		
	/**
	 * Gives the object the next id, then files it by type. Measures go into measureTexts after
	 * Distance.assignIndex or Expression.compile, and loci go through attachLocus. Points go into
	 * points, polygons and filled circles into polygons, and other geometric objects into
	 * otherObjects, with any label going into labels. A Drawable that is neither a NumberValue nor
	 * a GeometricObject gets an id but joins no list.
	 */
	public void addObject(Drawable drawable)
	{	
	  // A null is ignored without using up an id.
	  if (drawable == null) return;
	  drawable.setId(Drawable.getNextId());
	  Drawable.setNextId(Drawable.getNextId() + 1);
	  
	  if (debug)
	  {
		  if (drawable instanceof GeometricObject)
			{
				if (((GeometricObject) drawable).getLabel() != null) 
					System.out.println("Crt: " + ((GeometricObject) drawable).getLabel().getName() 
											   + " id=" + drawable.getId());
				else System.out.println("Crt: " + drawable + " id=" + drawable.getId());
			}
	  }
	  
	  if (drawable instanceof NumberValue)
	  {
		  if (drawable instanceof Distance) ((Distance) drawable).assignIndex(); 
		  else if (drawable instanceof Expression) ((Expression) drawable).compile();
		  else if (drawable instanceof Integral)
		  {
			  // An Integral with no definition is rejected and the counter steps back so the id is
			  // handed out again. For example, the integral takes 20, the counter goes to 21 and
			  // returns to 20; the rejected integral keeps id 20.
			  if (((Integral) drawable).getDefinition() == null)
			  {
				  // return next ID
				  Drawable.setNextId(Drawable.getNextId() - 1);
				  return;  // fail
			  }
		  }
		  measureTexts.add(drawable);
	  }
	  
	  // A locus is refreshed before being attached, and it returns before the label handling
	  // below, so its label is not added to labels.
	  if (drawable instanceof Locus) 
	  {
		  ((Locus) drawable).refresh();
		  attachLocus((Locus) drawable);
		  return;
	  }
	  else if (drawable instanceof GeometricObject)
	  {
		GeometricObject og = (GeometricObject) drawable;
		if (og.getLabel() != null) labels.add(og.getLabel());
		if (drawable instanceof Point2) points.add((Point2) drawable); 
		else if (drawable instanceof Polygon) 
		{ 
			// a polygon without vertices is not added
			if (((Polygon) og).getVertices().length > 0) polygons.add(drawable);
			else
			{
				// The label added above is taken back out and the id returned, as for a rejected
				// integral.
				if (og.getLabel() != null) labels.remove(og.getLabel());
				// return next ID
				Drawable.setNextId(Drawable.getNextId() - 1);
				return;  // fail
			}
		}
		else if (drawable instanceof FilledCircle) polygons.add(drawable);
		else otherObjects.add(drawable); 	
	  }
	}		
      
	   /**
	    * Deletes each selected object through canvas.deleteObject except those whose id is a point
	    * answer; these stay and trigger a message. Needs a non-null selection.
	    */
	   public void deleteSelection()
	   {
		      Drawable og = canvas.getSelection().first();
	          while (og != null)
	          {
	        	  if (!isPointAnswer(og.getId())) 
	        		  canvas.deleteObject(og);
	        	  else messenger.setText(MainPanel.messages[95]);
	        	  og = canvas.getSelection().next();
	          }	          
	          canvas.repaint();		      		      
	   }   
	   
	   /**
	    * This getter and the ones below return the live list field, so changes made through them
	    * act on the scene directly.
	    */
	   public Style getPoints()
	   {
		   return points;
	   }
	   
	   public Style getOtherObjects()
	   {
		   return otherObjects;
	   }
	   
	   public Style getMeasureTexts()
	   {
		   return measureTexts;
	   }
	   
	   public Style getPending()
	   {
		   return pending;
	   }
	   
	   public Style getLoci()
	   {
		   return loci;
	   }
	   
	   /**
	    * An id of -1 marks an object without an assigned id. Such a label is judged by whether its
	    * owner's id is in the exercise set, and any other such object counts as an answer.
	    * Otherwise an object is an answer when its id is in the exercise set or in otherAnswers;
	    * null never is.
	    */
	   public boolean isAnswerObject(Drawable item)
	   {
		   if (item == null) return false;
		   int id = item.getId();
		   if (id == -1)
		   {
			   if (item instanceof QuotedName) return isInExercise(((QuotedName) item).getOwnerId());
			   else return true; // default
		   }
		   else if (isInExercise(id) || isOtherAnswer(id)) return true;
		   else return false;
	   }
	   
	   public void updateSelectionState()
	   {
		   boolean action = false;
		   		   
		   // Two-phase toggle keyed on whether a selection exists. With none, every object whose
		   // isHidden() is true and that is not an answer gets setHidden(false), is selected and
		   // is collected. On the next call, the selected non-answers are deselected and dropped,
		   // and the selection is cleared at the end.
		   if (canvas.getSelection() == null) 
		   {
			   // A new empty selection marks the reveal phase, and the loops below fill it.
			   canvas.setSelection(new Style());
		   }
		   else action = true;
		   
		   // points
		   for (Drawable og = points.first(); og != null; og = points.next())
	          {		        
				  if (!action)
				   {					
					  if (og.isHidden() && !isAnswerObject(og)) 
					   {						   
						   og.setHidden(false);						   
						   og.setSelected(true);
						   canvas.getSelection().add(og);
					   }
				   }
				   else // invert selection
				   {
					   if (og.isSelected() && !isAnswerObject(og)) 
					   {						   
						   og.setHidden(false);						   
						   og.setSelected(false);
						   canvas.getSelection().remove(og);
					   }					   
				   }
	          }
		   // same for labels
		   for (QuotedName label = (QuotedName) labels.first(); label != null; label = (QuotedName) labels.next())
		   {
		   		if (!action)
		   		   {			   			   
		   			if (label.isHidden() && !isAnswerObject(label)) 
		   			{
		   				label.setHidden(false);
		   				label.setSelected(true);
		   				canvas.getSelection().add(label);
		   			}
		   		   }
		   		else 
		   		   {
		   			if (label.isSelected() && !isAnswerObject(label)) 
		   				{
		   				  label.setHidden(false);
		   				  label.setSelected(false);
		   				  canvas.getSelection().remove(label);
		   				}
		   		   }
		   }
		   // same for objects
		   for (GeometricObject og = (GeometricObject) otherObjects.first(); og != null; og = (GeometricObject) otherObjects.next())
		   {
			   		if (!action)
			   		   {				   			   
				   			if (og.isHidden() && !isAnswerObject(og)) 
				   			{
				   				og.setHidden(false);
				   				og.setSelected(true);
				   				canvas.getSelection().add(og);
				   			}
			   		   }			   		
			   		
			   		else 
				   		{
				   			if (og.isSelected() && !isAnswerObject(og)) 
				   			{
				   				og.setHidden(false);
				   				og.setSelected(false);
				   				canvas.getSelection().remove(og);
				   			}
				   		}
		   }
		   // same for measures
		   for (NumberValue og = (NumberValue) measureTexts.first(); og != null; og = (NumberValue) measureTexts.next())
		   {
			   		if (!action)
			   		   {
				   			if (og.isHidden() && !isAnswerObject(og)) 
				   			{
				   				og.setHidden(false);
				   				og.setSelected(true);
				   				canvas.getSelection().add(og);
				   			}
			   		   }
			   		else 
			   			{
			   				if (og.isSelected() && !isAnswerObject(og))
			   				{
			   					og.setHidden(false);
			   					og.setSelected(false);
			   					canvas.getSelection().remove(og);
			   				}
			   			}
		   }
		   		   
		   for (GeometricObject og = (GeometricObject) polygons.first(); og != null; og = (GeometricObject) polygons.next())
		   {
			   		if (!action)
			   		   {							
				   			if (og.isHidden() && !isAnswerObject(og)) 
				   			{
				   				og.setHidden(false); 
				   				og.setSelected(true);
				   				canvas.getSelection().add(og);
				   			}
			   		   }
			   			
			   		else
			   			{
			   				if (og.isSelected() && !isAnswerObject(og)) 
			   				{
			   					og.setHidden(false);
			   					og.setSelected(false);
			   					canvas.getSelection().remove(og);
			   				}
			   			}
		   }
		   // Resetting the selection to null makes the next call take the reveal phase again.
		   if (action) canvas.setSelection(null); 
	   }
	   
	   public Point2 findNearPoint(Point2 point)
	   {
		   for (Point2 og = (Point2) points.first(); og != null; og = (Point2) points.next())
		   {
			   // Every pick method skips objects whose isHidden() returns true. The first point
			   // in list order within tolerance wins.
			   if (og.isHidden()) continue;
			   if (og.distanceTo(point) <= tolerance) return og;
		   }
			  return null;  			  			  	   
	   }
		 
       /**
        * With mayResetUndo true, nothing changes while MainPanel's current action is 5. Otherwise
        * a selected object is deselected and removed from the canvas selection, and an unselected
        * one is left alone.
        */
       private void deselect(Drawable og, boolean mayResetUndo)
	   {
           if (mayResetUndo)
           {
    	   if(MainPanel.getCurrentAction() == 5) return;
           }
    	   if (og.isSelected())
    	   {
    		   og.setSelected(false);    	    
    		   canvas.removeFromSelection(og);
    	   }
	   }
	   
       // helper
       private void selectCircleInside(Circle circle, Rectangle r)
       {	    	   	    	    	
    	    // The circle counts as inside only when its center and the four points one radius to
    	    // its right, left, above and below, converted to screen coordinates, all fall in r.
    	    // For center (0, 0) and radius 2 these points are (2, 0), (-2, 0), (0, 2) and (0, -2).
    	    // Otherwise the circle goes through deselect.
    	    Point2 center = circle.getCenter();
    	    circle.getRadiusPoint();
    	    double radius = circle.getRadius();
    	    ScreenPoint ctr = Board.toScreenPoint(center);
    	    if (r.contains(ctr.getXCoord(),ctr.getYCoord()))
    	    {
    	    	ScreenPoint p0 = Board.toScreenPoint(new Point2(center.getX() + radius, center.getY()));
    		    ScreenPoint p1 = Board.toScreenPoint(new Point2(center.getX() - radius, center.getY()));
    		    ScreenPoint p2 = Board.toScreenPoint(new Point2(center.getX(), center.getY() + radius));
    		    ScreenPoint p3 = Board.toScreenPoint(new Point2(center.getX(), center.getY() - radius));
    		    if (r.contains(p0.getXCoord(), p0.getYCoord()) && r.contains(p1.getXCoord(), p1.getYCoord()) &&
    		    		r.contains(p2.getXCoord(), p2.getYCoord()) && r.contains(p3.getXCoord(), p3.getYCoord()))
    		    {
    		    	if (!circle.isSelected()) 
    		    	{ 
    		    		circle.setSelected(true);
    		    		canvas.addToSelection(circle);						
    		    	}	
    		    }    
    		    else deselect(circle, true);
    	    }
    	    else deselect(circle, true);
       }
       
	   /**
	    * Rectangle selection over every visible object: one wholly inside r is selected and added
	    * to the canvas selection, others go through deselect. Hidden objects are skipped and keep
	    * their state. Objects in otherObjects that are neither Circle nor Line always go through
	    * deselect.
	    */
	   public void selectInRect(Rectangle r)
	   {		
		   for (Drawable og = points.first(); og != null; og = points.next())		
		   {
			   if (og.isHidden()) continue;
			   
				// Points are compared in screen coordinates, the same space as r.
				ScreenPoint pt = Board.toScreenPoint((Point2) og);
				if (r.contains(pt.getXCoord(),pt.getYCoord())) 
			    {
					if (!og.isSelected()) 
					{ 
						og.setSelected(true);
						canvas.addToSelection(og);						
					}					
				}
				else deselect(og, true);										
		   }
		   
		   for (Drawable og = otherObjects.first(); og != null; og = otherObjects.next())		
		   {
			   if (og.isHidden()) continue;
			   
				if (og instanceof Circle) 
				   {
					   Circle circle = (Circle) og;
					   this.selectCircleInside(circle, r);					 
					   
				   }				   
				   else if (og instanceof Line) 
					   {
						    Line line = (Line) og;
						    // A line counts as inside when both of its defining points are,
						    // whatever extent it is drawn with.
						    ScreenPoint p1 = Board.toScreenPoint(line.getStartPoint());
						    ScreenPoint p2 = Board.toScreenPoint(line.getEndPoint());					    					    
						    if (r.contains(p1.getXCoord(),p1.getYCoord()) && r.contains(p2.getXCoord(),p2.getYCoord())) 
						    {
					    		if (!line.isSelected()) 
					    		{ 
					    			line.setSelected(true);
					    			canvas.addToSelection(line);						
					    		}
					    	}						    
					    	else deselect(line, true);					    	
						    
					    }
					else deselect(og, true);				    					
		   }	
		   
		   
		   // Entries of polygons that are not Polygon are cast to FilledCircle, so this list must
		   // hold only those two types, as addObject and restoreFromStack keep it.
		   for (Drawable og = polygons.first(); og != null; og = polygons.next())		
		   {
			   if (og.isHidden()) continue;
			   
			    if (og instanceof Polygon)
			    {
			    	Polygon pol = (Polygon)og;
			    	// A polygon with no vertices would pass as inside; addObject keeps such
			    	// polygons out of the list.
			    	boolean allInside = true;  
			    	int i = 0;
			    	while (i < pol.getVertices().length)
			    	{
			    		ScreenPoint v = Board.toScreenPoint((pol.getVertices()[i]));
			    		if (!r.contains(v.getXCoord(),v.getYCoord()))
			    			{
			    			   allInside = false;
			    			   break;  
			    			}
			    		i++;
			    	}
			    	if (allInside)
			    	{
			    	  if (!og.isSelected())
			    	  { 
			    	    og.setSelected(true);
			    	    canvas.addToSelection(og);			    							    
			    	  }
			    	  
			    	}
			    	else deselect(og, true);
			    }
			    else selectCircleInside((FilledCircle) og, r);
		   }	
		   
		    
		   for (NumberValue og = (NumberValue) measureTexts.first(); og != null; og = (NumberValue) measureTexts.next())		
		   {
			   if (og.isHidden()) continue;
			   // Measures are tested by the anchor of their label only, not by the full text box
			   // that findMeasureAt uses.
			   ScreenPoint pt = og.getLabelPosition();
			   if (r.contains(pt.getXCoord(), pt.getYCoord()))
			    {
					if (!og.isSelected()) 
					{ 
						og.setSelected(true);
						canvas.addToSelection(og);						
					}
				}
				else deselect(og, true);												
		   }
		   		   
	   }
	   
	   /**
	    * Hit test used by findObjectAt and findObjectsAt. A filled circle matches anywhere within
	    * its radius of the center. A plain circle matches when the distance to its center differs
	    * from the radius by at most tolerance: radius 10, distance 13 and tolerance 5 give 3, a
	    * hit. Segments and rays use their own tests, lines a distance within tolerance, and
	    * polygons containsPoint. Any other type, and any NullPointerException, gives false.
	    */
	   public static boolean isNear(Drawable og, Point2 point)
	   {
		 try 
		  {
		   if (og instanceof Circle)
		   {
			   if (og instanceof FilledCircle) // reacts in the circle interior
			   {
				   FilledCircle poly = (FilledCircle) og;
				   // A circle without a center counts as a hit after a marker is printed.
				   if (poly.getCenter() == null)
					   {
						   System.out.println(".Con");
					   		return true;
					   }
				   if (poly.getCenter().distanceTo(point) <= poly.getRadius()) return true;
			   }
			   else
			   {
				  Circle circle = (Circle) og;
				  if (circle.getCenter() == null)
				   {
				  	   System.out.println(".Con");
				   		return true;
				   }
				  if (Math.abs(circle.getRadius() - circle.getCenter().distanceTo(point)) <= tolerance) return true;				  
			   }
		   }
		   else if (og instanceof Segment) 
		   {
			   Segment segment = (Segment) og; 
			   if (segment.isOnSegment(point)) return true;
		   } 
		   else if (og instanceof Ray)
		   {
			   Ray ray = (Ray) og;
			   if (ray.isOnRay(point)) return true;
		   }
		   else if (og instanceof Line)
		   {
			   Line line = (Line) og;
			   if (line.distanceTo(point) <= tolerance) return true;
		   }  
		   else if (og instanceof Polygon)
		   {
			   Polygon pol = (Polygon)og;
			   if (pol.containsPoint(point)) return true;
		   }
		   
		  } 
		 catch (NullPointerException e) {}; // ignore
		 	
	   return false;
	   }
	   
	   /**
	    * Returns the first visible hit, searching other objects, then polygons and filled circles,
	    * then loci. isNear has no branch for loci, so only the locus loop can return one.
	    */
	   public GeometricObject findObjectAt(Point2 point)
	   {
		   for (Drawable og = otherObjects.first(); og != null; og = otherObjects.next())		
		   {
			   if (og.isHidden()) continue;
			   				   	  
			   if (isNear(og, point)) return (GeometricObject) og;
		   }
		   for (Drawable og = polygons.first(); og != null; og = polygons.next())		
		   {
			   if (og.isHidden()) continue;			   				   	  
			   if (isNear(og, point)) return (GeometricObject) og;
		   }
		   for (Locus og = (Locus) loci.first(); og != null; og = (Locus) loci.next())		
		   {
			   if (og.isHidden()) continue;			   				   	  
			   
			   // special to locus
			   for (int i = 0; i < og.points.size(); i++)
			   {
				   Board._Ptelacm2px(point);
				   if (og.containsPoint(point)) return og;
			   }
		   }
		   
		   return null;
	   }
	   // same thing, getting two hits
	   public GeometricObject[] findObjectsAt(Point2 point) 
	   {
		   // Only otherObjects are searched, and at most the first two hits in list order are
		   // reported: null for none, a one-element array for one, and two elements otherwise.
		   GeometricObject[] result = null;
		   Vector<Object> list = new Vector<Object>();
		   for (Drawable og = otherObjects.first(); og != null; og = otherObjects.next())		
		   {
			   if (og.isHidden()) continue;
			   				   	  
			   if (isNear(og, point)) list.addElement((GeometricObject) og);
		   }
		   
		   // handle sizes
		   
		   if (list.size() > 1) 
			   {
			   	result = new GeometricObject[2];
		   		result[0] = (GeometricObject) list.elementAt(0);
		   		result[1] = (GeometricObject) list.elementAt(1);
		   	   }
		   else if (list.size() > 0) 
			   {
				  result = new GeometricObject[1];
				  result[0] = (GeometricObject) list.elementAt(0);
			   }
		   
		   return result;
	   }
	   
	   /**
	    * Priority order: a visible point within tolerance, then a measure text, then a label, then
	    * any other object; the first non-null result is returned.
	    */
	   public Drawable findHit(Point2 point)
	   {
		   Drawable og = findNearPoint(point);
		   if (og == null)
		   {
	    	  og = findMeasureAt(point);
	    	  if (og == null)
	    	  {
	    		og = findLabelAt(point);
	    		if (og == null)
	    		{
	    			return findObjectAt(point);
	    		}
	    		else return og;
	    	  }
	    	  else return og;
		   }
		   else return og;	    	   
	   }
	   
	   
	   
	   /**
	    * A label is hit when the screen point falls in its text box widened by tolerance on every
	    * side, with pos taken as the bottom-left corner. For pos (100, 50), width 30, height 12
	    * and tolerance 5, x from 95 to 135 and y from 33 to 55 are accepted. Any exception is
	    * logged and gives null.
	    */
	   public QuotedName findLabelAt(Point2 point)
	   {
		   QuotedName label = null;
		   ScreenPoint pos = null;
		   ScreenPoint pt = null;
		   try 
		   {
			   for (label = (QuotedName) labels.first(); label != null; label = (QuotedName) labels.next())		
			   {
				   if (label.isHidden()) continue;
			    	pos = label.getPosition();
				    pt = Board.toScreenPoint(point);
					int width = label.getWidth();
					int height = label.getHeight();
													
					if (pt.getXCoord() >= pos.getXCoord() - tolerance && 
		    			pt.getXCoord() <= pos.getXCoord() + width + tolerance &&
		    			pt.getYCoord() <= pos.getYCoord() + tolerance &&
		    			pt.getYCoord() >= pos.getYCoord() - height - tolerance) 
					{
			    		return label;				
		    		}
				}
		    	return null;
		   	}
		   catch (Exception e) 
		   {
			   System.out.println("[C!rotulo] erro, " + e + " " + label + " " + pos + " " + pt + " ");
		   }
			   return null;		  
	   }
	   
	   public NumberValue findMeasureAt(Point2 point)
	   {
		   // Uses the same box test as findLabelAt, with the width measured from the measure's
		   // describe text. A throwaway AWT Label supplies the FontMetrics, and the default font
		   // is used only when there is no first measure or it has no font.
		   ScreenPoint pt = Board.toScreenPoint(point);
		   NumberValue obj = (NumberValue) measureTexts.first();
		   Component label = new Label();
		   Font font = new Font("TimesRoman",Font.PLAIN,16);
		   // the font of the first measure is used for all
		   if ((obj != null) && (obj.getFont() != null)) font = obj.getFont();
		   FontMetrics metrics = label.getFontMetrics(font);
		   int textHeight = metrics.getAscent() - metrics.getDescent(); // height above baseline
		   for (; obj != null; obj = (NumberValue) measureTexts.next())
		   {
			   if (obj.isHidden()) continue;
			   int textWidth = metrics.stringWidth(obj.describe(canvas));
			   ScreenPoint pos = obj.getLabelPosition();
			   if (pt.getXCoord() >= pos.getXCoord() - tolerance && 
					   pt.getXCoord() <= pos.getXCoord() + textWidth + tolerance &&
					   pt.getYCoord() <= pos.getYCoord() + tolerance &&
					   pt.getYCoord() >= pos.getYCoord() - textHeight - tolerance)
			   {
				   return obj;
			   }
		   }
		   return null;		   
	   } 
	   
	   /**
	    * The new list replaces the old one wholesale; selectInRect expects it to hold only Polygon
	    * and FilledCircle entries.
	    */
	   public void setPolygons(Style list)
	   {
		   polygons = list;
	   }
	   
	   public Style getPolygons()
	   {
		   return polygons;
	   }
	   
	   public void moveObject(Drawable obj, int new_x, int new_y)
	   {		   
		   // new_x and new_y are pixel coordinates. A point takes the converted position, after
		   // which every Integral is marked not ready and updated. Labels and measure texts keep
		   // the raw pixel position, and other types are left where they are.
		   Point2 point = Board._Ppixel2telacm(new_x,new_y);		   
		   if (obj instanceof Point2)
		   {
			   ((Point2) obj).setPosition(point);
			   for (NumberValue entry = (NumberValue) measureTexts.first(); entry != null; entry = (NumberValue) measureTexts.next())
			   {
				   if (entry instanceof Integral)
				   {
					   entry.setReady(false);
					   entry.update();					   
				   }				   
			   }
			   return;
		   }
		   if (obj instanceof QuotedName) 		   
		   {
		   		((QuotedName) obj).setPosition(new_x, new_y);
		   		return;
		   }
		   if (obj instanceof NumberValue)
		   {
			   ((NumberValue) obj).setPosition(new_x, new_y);
		   }
		   return;
	   }
	   	   
	   public void recalcWith(Drawable obj, Point2 point)
	   {
		   // Acts only on free points; midpoints, intersections and translated, reflected or
		   // rotated points are ignored. A PointOnDistance takes the point through setPoint and
		   // any other point through setPosition. Then every derived point is updated, every point
		   // and other object is marked dirty and unlocked, and every measure is recomputed.
		   if ((obj instanceof Point2) && !(obj instanceof Midpoint) &&
		          !(obj instanceof IntersectionPoint) && !(obj instanceof TranslatedPoint)&&
		          !(obj instanceof ReflectedPoint) &&
		          !(obj instanceof RotatedPoint))
		   {		
			     if (obj instanceof PointOnDistance) ((PointOnDistance) obj).setPoint(point);
			     else 
	             {	            
			    	 if (obj instanceof Point2) ((Point2) obj).setPosition(point);
		         }
			     // Points are updated in list order, so a point derived from another derived point
			     // sees that point's new position only when it comes later in the list.
			     for (GeometricObject pt = (GeometricObject) this.points.first(); pt != null; pt = (GeometricObject) this.points.next())
			     {
			    	if ((pt instanceof ReflectedPoint) || (pt instanceof TranslatedPoint) ||
			    			(pt instanceof RotatedPoint)) ((Point2) pt).update();
			    	else if (pt instanceof Midpoint) ((Midpoint) pt).update();
			    	else if (pt instanceof PointOnObject) ((PointOnObject) pt).update();
			    	if (pt instanceof IntersectionPoint) ((IntersectionPoint) pt).measure(); // MEASURE is the "update" for ints. pt
					pt.setDirty(true);	
					pt.setLocked(false); // clean!
			     };	
			     for (GeometricObject og = (GeometricObject) otherObjects.first(); og != null; og = (GeometricObject) otherObjects.next())
					{
						og.setDirty(true);
						og.setLocked(false);
					}
					
					for (NumberValue number = (NumberValue) measureTexts.first(); number != null; number = (NumberValue) measureTexts.next())
					{
						number.setReady(false);
						number.update();
					}		
		   }   		   
		   else return;
	   }
	   
	   // Helpers
	   
	   // Mark whole tree; expects it to have been unlocked before.
	   private void markDependencies(Drawable og)
	   {
		  og.setLocked(true); // don't visit the same object again (cycles)
		  // Subscribers are visited depth first and then, for geometric objects, their measures.
		  // An object becomes selected when any of them is selected after its own visit, so
		  // selection flows from derived objects back to what they are built on. A null subscriber
		  // or measure list is logged and ends the visit.
		  Style owners = null;
		  GeometricObject geometricObject = null;
		  if (og instanceof GeometricObject)
		  {
			  geometricObject = (GeometricObject) og;
			  owners = geometricObject.getSubscribers();
    	  }
    	  else if (og instanceof NumberValue) 
		  {
			  owners = ((NumberValue) og).getDependents();
		  }   	    		
    	  if (owners == null) 
    	  {
    		  System.out.println(dfsTag+" "+og);    	    		
    		  return;
    	  }
    	  else	    	    		
    	  {
    		  for (Drawable entry = owners.first(); entry != null; entry = owners.next())
    		  {    			 
    			  if (!entry.isLocked()) markDependencies(entry); // avoid cycles!
    			  if (entry.isSelected()) og.setSelected(true);
    		  }
    	  }    	    		
    	  if (geometricObject != null)
    	  {
    		  Style dependents = geometricObject.getMeasures();
    	    	if (dependents == null) 
    	    	 { 
    	    		 System.out.println(dfsTag+" "+geometricObject);
    	    		 return;
    	    	 }
    	    	else
    	    	{    	    		
    	    		for (Drawable entry = dependents.first(); entry != null; entry = dependents.next())
    	    		{    				
    	    			if (!entry.isLocked()) markDependencies(entry);
    	    			if (entry.isSelected()) og.setSelected(true);
    	    			
    	    		}
    	    	}    	    
    	  }
	   }
	   
	   /**
	    * These detach and attach helpers come in pairs, which moveToStack and restoreFromStack use
	    * to drop and rebuild the dependent links on an object's inputs; null inputs are skipped.
	    */
	   private void detachReferences(Midpoint item)
	   {
		   if (item.getFirst() != null) item.getFirst().removeDependent(item);
    	   if (item.getSecond() != null) item.getSecond().removeDependent(item);       	   
	   }
	   
	   private void attachReferences(Midpoint item)
	   {
		   if (item.getFirst() != null) item.getFirst().addDependent(item);
    	   if (item.getSecond() != null) item.getSecond().addDependent(item);       	   
	   }
	   
	   private void detachEndpoints(IntersectionPoint item)
	   {
		      if (item.getFirst() != null)
		      {  		        
		        item.getFirst().removeDependent(item);
		      }
		      if (item.getSecond() != null)
		      {  		        
		        item.getSecond().removeDependent(item);
		      }
	   }
	   
	   private void attachEndpoints(IntersectionPoint item)
	    {
		        if (item.getFirst() != null)
		        {
		          item.getFirst().addDependent(item);
		        }
		        if (item.getSecond() != null)
		        {
		          item.getSecond().addDependent(item);
		        }
	   }
	   
	  private void attachLocus(Locus item)
	  {
		      // add to scene and scene tree
		      otherObjects.add(item);
		      // The locus is registered as a dependent of its source, moving point and traced
		      // point, which therefore must all be non-null; detachLocus undoes each of these
		      // steps.
		      item.getSource().addDependent(item);
		      item.getMovingPoint().addDependent(item);
		      item.getTracedPoint().addDependent(item);
		      loci.add(item);
	  }
	   
	  private void detachLocus(Locus item)
	   {
		      otherObjects.remove(item);
		      item.getSource().removeDependent(item);
		      item.getMovingPoint().removeDependent(item);
		      item.getTracedPoint().removeDependent(item);
		      loci.remove(item);
	   }
	   
	   
	   // Undo engine
	   
	   public void restoreFromStack(Stack stack)
	   {
		   // Each call pops and re-links one item. moveToStack pushes an object after everything
		   // built on it, so pops bring back the base object first. Deleting point A with segment
		   // AB pushes AB, then A; the first pop restores A and the next restores AB, which
		   // re-registers itself with A.
		   GeometricObject obj = null;
	   	   if (stack.empty()) return;// nothing to restore 
	   	   Object item = stack.pop();
	       
		   if (item == null)
		   {		            
		      messenger.setText(MainPanel.messages[93]);
		      return;
		   }		    
	       // A measure that is not a geometric object goes back into measureTexts without any
	       // links being rebuilt.
	       if (!(item instanceof GeometricObject))
	       {
	    	   if (item instanceof NumberValue) measureTexts.add((NumberValue) item);
	    	   return;
	       }
	       if (item instanceof Locus)
	       {
	    	   attachLocus((Locus) item);
	       }
	       else if ((item == canvas.getTracker().getFirstLine()) || 
	    		    (item == canvas.getTracker().getSecondLine()))
	       {
	    	   // a tracker line: restore it and reactivate the tool
	    	   if (item == canvas.getTracker().getFirstLine())
	    	   {
	    		   if (item instanceof Line) canvas.getTracker().firstLine = (Line) item;
	    	   }
	    	   else 
	    	   {
	    		   if (item instanceof Line) canvas.getTracker().secondLine = (Line) item;
	    	   }
	    	   canvas.getRenderer().setDirty(true);
	    	   canvas.Suspenso = true;
	    	   ToolBar.moveCheckbox.setState(true);
	    	   MainPanel.toolButtons[21].press();
	       }
	       obj = (GeometricObject) item;
	       // Labels go back before the type dispatch, so every restored geometric object regains
	       // its label, including integrals, which return to measureTexts below.
	       if (obj.getLabel() != null) labels.add(obj.getLabel());
	       if (item instanceof Integral)
	       {
	    	   measureTexts.add((Integral) item);
	    	   return;
	       }
	       if (item instanceof Polygon)
	       {
	    	   polygons.add((Polygon) item);
	    	   // Each vertex gets the polygon back as a dependent, mirroring its removal in
	    	   // moveToStack.
	    	   for (int i = 0; i < ((Polygon) item).getVertices().length; i++)
	    	   {
	    		   ((Polygon) item).getVertices()[i].addDependent((Polygon) item);	
	    	   }
	    	   return;
	       }
	       if (item instanceof FilledCircle)
	       {
	    	   FilledCircle circle = (FilledCircle) item;
	    	   polygons.add(circle);
	    	   circle.getBoundary().addDependent(circle);
	    	   return;
	       }
	       if (item instanceof Point2)
	       {
	    	   Point2 point = (Point2) item;
	    	   points.add(point);
	    	   if (point instanceof IntersectionPoint)
	    	   {
	    		   attachEndpoints((IntersectionPoint) point);
	    	   }
	    	   else if (point instanceof Midpoint)
	    	   {
	    		   attachReferences((Midpoint) point);
	    	   }
	    	   else if (point instanceof PointOnObject) 
	    	   {
	    		   PointOnObject pointOnObject = (PointOnObject) point;
	    		   if (pointOnObject.getHost() != null) pointOnObject.getHost().addDependent(point);
	    	   }
	       }
	       else
	       {   
	    	   // Anything else returns to otherObjects and is re-registered with its defining
	    	   // points. Translated, rotated and parallel lines are also re-registered with their
	    	   // base objects, and circles with their center and radius point.
	    	   otherObjects.add(obj);
	    	   if (obj instanceof GeometricObject)
	    	   {
	    		   GeometricObject og = obj;
	    		   if (og instanceof Line) // covers ray, segment, line					             
	    		   {
	    			   if (((Line) og).getStartPoint() != null) ((Line) og).getStartPoint().addDependent(og);
	    			   if (((Line) og).getEndPoint() != null) ((Line) og).getEndPoint().addDependent(og);
	    			   if (og instanceof TranslatedLine)
	    			   {
	    				   if (((TranslatedLine) og).getBaseStart() != null) ((TranslatedLine) og).getBaseStart().addDependent(og);
	    				   if (((TranslatedLine) og).getBaseEnd() != null) ((TranslatedLine) og).getBaseEnd().addDependent(og);
	    				   if (((TranslatedLine) og).getBaseLine() != null) ((TranslatedLine) og).getBaseLine().addDependent(og);
	    			   }
	    			   else if (og instanceof RotatedLine)
	    			   {
	    				   if (((RotatedLine) og).getRotationCenter() != null) ((RotatedLine) og).getRotationCenter().addDependent(og);
	    				   if (((RotatedLine) og).getAngle() != null) ((RotatedLine) og).getAngle().addDependent(og);
	    			   }
	    			   else if (og instanceof Parallel)
	    			   {
	    				   if (((Parallel) og).getLine() != null) ((Parallel) og).getLine().addDependent(og);		
	    			   }	                        	 
	    		   }
	    		   else if (og instanceof Circle)
	    		   {
	    			   if (((Circle) og).getRadiusPoint() != null) ((Circle) og).getRadiusPoint().addDependent(og);
	    			   if (((Circle) og).getCenter() != null) ((Circle) og).getCenter().addDependent(og);
	    		   }                         
	    	   }  
	       }    
	   }
	   
	   private void pushToStack(Drawable obj, Stack stack)
	   {
		   // Both branches push obj onto the top of the stack; the emptiness check does not change
		   // what is pushed.
		   if (stack == null) stack = new Stack();
		   if (!stack.empty())
		   {			    
			    stack.push(obj);
			    return;
		   }
		   stack.push(obj);
	   }
	   
	   // Walk the tree, dependents first, moving objects into the undo stack.
	   public void moveToStack(Drawable item, Stack stack) 
	   {		   
		   // Subscribers and then measures are moved first, recursively, so they sit deeper in the
		   // stack than the object. Then the object's label leaves labels, and the object is
		   // pushed, removed from its list and unlinked from the objects it was built on.
		   if (item instanceof GeometricObject)
		   {
			   GeometricObject obj = (GeometricObject) item;
			   Style owners = obj.getSubscribers();
			   for (Drawable entry = owners.first(); entry != null; entry = owners.next())
                       moveToStack(entry, stack);
				   
				Style dependents = obj.getMeasures();
				for (Drawable entry = dependents.first(); entry != null; entry = dependents.next())
				{
					moveToStack(entry, stack);
				}
			    if (obj.getLabel() != null) labels.remove(obj.getLabel());
			    if (obj instanceof Point2)
			    {
			    	Point2 point = (Point2) obj;
			    	points.remove(point);
			    	pushToStack(point, stack); 
			    	if (point instanceof IntersectionPoint)
                    { 
			    		detachEndpoints((IntersectionPoint) point);
                    }
			    	else if (point instanceof Midpoint) 
		            {
			    		detachReferences((Midpoint) point);
		            }
                    else if (point instanceof PointOnObject) 
                    {
			    		PointOnObject pointOnObject = (PointOnObject) point;
			    		if (pointOnObject.getHost() != null) pointOnObject.getHost().removeDependent(point);
                    }
			    }		    
			    else if (obj instanceof Polygon)
			    {				
				      // A polygon's own measure is pushed before the polygon, so on restore it
				      // comes back only after the polygon.
				      if (((Polygon) obj).getMeasure() != null) 
				      {
					              pushToStack(((Polygon) obj).getMeasure(), stack);
					              measureTexts.remove(((Polygon) obj).getMeasure());
				      }
				      
				      for (int i = 0; i < ((Polygon) obj).getVertices().length; i++)
				      {
					        GeometricObject og = ((Polygon) obj).getVertices()[i];
					        if (og == null) System.out.print(removeTag + " Poligono ponto "+i);
					        else og.removeDependent(obj);			        
				      }				      
				      if (obj == null) System.out.print("[Construcao!remova2] og="+obj);
				      else pushToStack(obj, stack);
				      polygons.remove(obj);
			    }
		        else if (obj instanceof FilledCircle)
	            {			            
	                  if (((FilledCircle) obj).getMeasure() != null)
	                  {				 
	                           pushToStack(((FilledCircle) obj).getMeasure(), stack);
	                           measureTexts.remove(((FilledCircle) obj).getMeasure());
	                  }
	                  pushToStack(obj, stack);
	                  polygons.remove(obj);
	            }
			    else if (obj instanceof Locus)
			    {
			    	// detach
			    	detachLocus((Locus) obj);
			    	pushToStack(obj, stack);
			    }
		        else
		        {		        
		        	pushToStack(obj, stack); 
		        	otherObjects.remove(obj);
		        	if (obj instanceof Line) // covers Ray & Segment
			   		{
			   			if (((Line) obj).getStartPoint() != null) ((Line) obj).getStartPoint().removeDependent(obj);
			   			if (((Line) obj).getEndPoint() != null) ((Line) obj).getEndPoint().removeDependent(obj);
			   			if (obj instanceof TranslatedLine)
			   			{
			   				if (((TranslatedLine) obj).getBaseStart() != null) ((TranslatedLine) obj).getBaseStart().removeDependent(obj);
			   				if (((TranslatedLine) obj).getBaseEnd() != null) ((TranslatedLine) obj).getBaseEnd().removeDependent(obj);
			   				if (((TranslatedLine) obj).getBaseLine() != null) ((TranslatedLine) obj).getBaseLine().removeDependent(obj);
			   			}
			   			else if (obj instanceof RotatedLine)
			   			{
			   				if (((RotatedLine) obj).getRotationCenter() != null) ((RotatedLine) obj).getRotationCenter().removeDependent(obj);
			   				if (((RotatedLine) obj).getAngle() != null) ((RotatedLine) obj).getAngle().removeDependent(obj);
			   			}	
			   			else if (obj instanceof Parallel)
			   			{
			   				if (((Parallel) obj).getLine() != null) ((Parallel) obj).getLine().removeDependent(obj);	
			   			}		   
			   		}
			        else if (obj instanceof Circle)
                    { 
			        	if (((Circle) obj).getRadiusPoint() != null) ((Circle) obj).getRadiusPoint().removeDependent(obj);
			            if (((Circle) obj).getCenter() != null) ((Circle) obj).getCenter().removeDependent(obj);			        
                    }  		        	
		        }		
		   }
		   else
		   {
			   // Only this item is pushed here. removeMeasureTree just takes the measure tree out of
			   // measureTexts.
			   if (item instanceof NumberValue) removeMeasureTree((NumberValue) item, stack);
			   pushToStack(item, stack);
			   measureTexts.remove(item);
		   }
	   }	
	   
	   public void removeMeasureTree(NumberValue number, Stack stack) 
	   {
		   // Walks dependents depth first and removes every NumberValue it reaches, then the
		   // number itself. Dependents of other types are left in place, and stack is only passed
		   // down the recursion.
		   Style dependents = number.getDependents();
		   Drawable og = null;
		   if (dependents != null) og = dependents.first();
		   
		   while (og != null)
		   {			   
			   if (og instanceof NumberValue) removeMeasureTree((NumberValue) og, stack);
			   og = dependents.next();
		   }		   
		   measureTexts.remove(number);		   
	   }

}
