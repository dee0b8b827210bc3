package belvoza.model;

import belvoza.dialog.Board;
import belvoza.dialog.ColorHolder;
import belvoza.dialog.MainPanel;
import belvoza.dialog.ObjectDialog;
import belvoza.dialog.Scene;
import belvoza.dialog.Theme;
import belvoza.figure.Drawable;
import belvoza.figure.GeometricObject;
import belvoza.messages.MessageBundle;
import belvoza.script.GeometryCodec;
import belvoza.util.Style;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

/**
 * Criação de exercícios: o usuário marca na construção os objetos dados (entrada) e os objetos
 * que o aluno deve construir (resposta) na janela ObjectDialog; confirm() monta o exercício na
 * cena (Scene.allocateAnswers, setAnswer, buildExercise) e esconde as respostas.
 */
public class GameController
{
    /**
     * Read by Scene.setExerciseMode: false keeps the author's buttons (edit, toggle) enabled
     * during the exercise, true leaves only the exercise button. An exercise made here is the
     * author's own, so nothing here sets it.
     */
    public static boolean exerciseEnabled;

    /**
     * Small window under ObjectDialog that counts the marked objects; null while closed.
     */
    public static InfoWindow infoWindow;

    // marks of the objects chosen in ObjectDialog, until confirm or cancel
    private static Color inputColor = Theme.ROYAL_BLUE;
    private static Color answerColor = Color.red;

    private Board board;
    private ObjectDialog dialog;
    // the scene whose pending list holds the marks; null when nothing is marked
    private Scene marked;
    private Style inputs = new Style();
    private Style outputs = new Style();
    // the answers' labels that confirm hid; endExercise() shows them again
    private Style hiddenLabels = new Style();

    // The three lists Scene.buildExercise fills; all null while no exercise is running.
    // ids in Scene's otherAnswers (type 1): the answers
    private Style pointList;
    // ids in Scene's pointAnswers (type 2): the given objects
    private Style answerList;
    // everything else, Scene's sortedAnswers
    private Style nonAnswerList;

    public GameController(Board board1)
    {
        board = board1;
    }

    /**
     * Opens ObjectDialog for board, or brings it to the front when it is already open.
     */
    public void openDialog(Board board1)
    {
        board = board1;
        // A dialog that is still displayable is open. A disposed one is replaced, and both mark
        // lists start empty.
        if (dialog != null && dialog.isDisplayable())
        {
            dialog.toFront();
            return;
        }
        inputs = new Style();
        outputs = new Style();
        // ObjectDialog shows itself
        dialog = new ObjectDialog(board, this);
        infoWindow = new InfoWindow();
        // The info window goes just below ObjectDialog, which is already shown and sized by then.
        infoWindow.setLocation(dialog.getX(), dialog.getY() + dialog.getHeight());
        infoWindow.setVisible(true);
        showLists();
    }

    /**
     * Closes the information window (before a recorded script is sent).
     */
    public static void closeInfoWindow()
    {
        if (infoWindow != null)
        {
            infoWindow.dispose();
            infoWindow = null;
        }
    }

    /**
     * The exercise ends (new construction, or palette 42): the marks go, the answers and the
     * labels confirm hid are shown again, no exercise is running and the windows close.
     */
    public void endExercise()
    {
        // the marks are in the construction just left
        unmarkAll();
        // pointList holds the answers that confirm hid; it is null when no exercise ran.
        for (Drawable og = pointList == null ? null : pointList.first(); og != null; og = pointList.next())
            og.setHidden(false);
        for (Drawable og = hiddenLabels.first(); og != null; og = hiddenLabels.next())
            og.setHidden(false);
        // Emptied, so a later exercise does not show these labels again.
        hiddenLabels = new Style();
        inputs = new Style();
        outputs = new Style();
        pointList = null;
        answerList = null;
        nonAnswerList = null;
        if (dialog != null)
        {
            dialog.dispose();
            dialog = null;
        }
        closeInfoWindow();
    }

    public void resetOtherList(Style list)
    {
        pointList = list;
    }

    public void resetPointList(Style list)
    {
        answerList = list;
    }

    public void resetSortedList(Style list)
    {
        nonAnswerList = list;
    }

    public Style getNonAnswerList()
    {
        return nonAnswerList;
    }

    public Style getAnswerList()
    {
        return answerList;
    }

    /**
     * The answers of the running exercise; null while no exercise is running.
     */
    public Style getPointList()
    {
        return pointList;
    }

    /**
     * The selected objects become given objects.
     */
    public void insertInput(Board board1)
    {
        insert(board1, inputs, inputColor);
    }

    public void removeInput()
    {
        removeLast(inputs);
    }

    /**
     * The selected objects become answers.
     */
    public void insertOutput(Board board1)
    {
        insert(board1, outputs, answerColor);
    }

    public void removeOutput(Board board1)
    {
        // Later repaints go to this board.
        board = board1;
        removeLast(outputs);
    }

    /**
     * Builds the exercise from the marked objects. Without an answer it shows message 89 and
     * returns false, so ObjectDialog stays open.
     */
    public boolean confirm()
    {
        Scene scene = board.getScene();
        // objects deleted since they were marked are left out
        dropUnlisted(scene, inputs);
        dropUnlisted(scene, outputs);
        // Answers are required; with none, the marks stay so the author can go on marking.
        if (outputs.size() == 0)
        {
            showLists();
            MainPanel.messageSink.setText(MainPanel.messages[89]);
            return false;
        }
        // The marks are removed before the exercise is built, so the objects get their own colours
        // back first.
        unmarkAll();

        // Answers are type 1 and given objects type 2. Each list is allocated at its size before
        // setAnswer fills indexes 0 to n-1.
        int[] answers = sortedIds(outputs);
        scene.allocateAnswers(answers.length, 1);
        for (int i = 0; i < answers.length; i++)
            scene.setAnswer(i, answers[i], 1);
        int[] given = sortedIds(inputs);
        scene.allocateAnswers(given.length, 2);
        for (int i = 0; i < given.length; i++)
            scene.setAnswer(i, given[i], 2);
        // buildExercise makes one entry for each object that is not given
        int count = scene.getPoints().size() + scene.getOtherObjects().size()
            + scene.getPolygons().size() + scene.getMeasureTexts().size();
        // 5 points, 3 other objects, 1 polygon and 2 measures make 11, so 10 is passed.
        scene.buildExercise(count - 1);

        // the answers are hidden (setHidden(true)), with their shown labels
        for (Drawable og = outputs.first(); og != null; og = outputs.next())
        {
            og.setHidden(true);
            // Only labels that were shown are hidden and remembered, so endExercise does not
            // reveal a label that was already hidden.
            Drawable label = og instanceof GeometricObject ? ((GeometricObject) og).getLabel() : null;
            if (label != null && !label.isHidden())
            {
                label.setHidden(true);
                hiddenLabels.add(label);
            }
        }
        scene.setExerciseMode(true);

        inputs = new Style();
        outputs = new Style();
        // The reference is dropped, so the next openDialog builds a new ObjectDialog.
        dialog = null;
        closeInfoWindow();
        board.repaint();
        return true;
    }

    /**
     * ObjectDialog was cancelled: the marks go and the construction stays as it was.
     */
    public void cancel()
    {
        unmarkAll();
        inputs = new Style();
        outputs = new Style();
        dialog = null;
        closeInfoWindow();
    }

    /**
     * Adds the selected objects of the construction (not labels, not loci) that are not marked
     * yet, marks them with a colour through the scene's pending list and clears the selection.
     */
    private void insert(Board board1, Style list, Color mark)
    {
        board = board1;
        Scene scene = board.getScene();
        Style selection = board.getSelection();
        if (selection != null)
        {
            for (Drawable og = selection.first(); og != null; og = selection.next())
            {
                // Negative ids, objects in none of the four lists and objects already marked as
                // given or as answer are skipped, so no object lands in both lists.
                if (og.getId() >= 0 && isListed(scene, og) && !inputs.contains(og)
                    && !outputs.contains(og))
                {
                    list.add(og);
                    og.setColor(mark);
                    scene.getPending().add(og);
                    // This scene is where removeLast and unmarkAll find the marks.
                    marked = scene;
                }
            }
        }
        // The selection is cleared even when nothing was added.
        board.clearSelectionState();
        showLists();
    }

    /**
     * Takes the last object out of list and gives it its colour back.
     */
    private void removeLast(Style list)
    {
        Drawable last = null;
        // The nodes are walked to the end to find the last one; an empty list returns with nothing
        // changed.
        for (ListNode node = list.firstNode(); node != null; node = node.next)
            last = node.element;
        if (last == null)
            return;
        list.remove(last);
        last.setColor(last.getPreviousColor());
        // marked is the scene insert recorded when the object was added.
        marked.getPending().remove(last);
        showLists();
        board.repaint();
    }

    private static void dropUnlisted(Scene scene, Style list)
    {
        for (Drawable og = list.first(); og != null; og = list.next())
            if (!isListed(scene, og))
                list.remove(og);
    }

    /**
     * Scene.clearSelection gives the marked objects their colours back and empties the
     * information line.
     */
    private void unmarkAll()
    {
        if (marked != null)
            marked.clearSelection();
        marked = null;
    }

    /**
     * The lists Scene.buildExercise walks: points, other objects, polygons, measures.
     */
    private static boolean isListed(Scene scene, Drawable og)
    {
        // An object counts as listed when it is in any of these four lists.
        return scene.getPoints().contains(og) || scene.getOtherObjects().contains(og)
            || scene.getPolygons().contains(og) || scene.getMeasureTexts().contains(og);
    }

    /**
     * Ascending ids, the order Scene's binary searches need.
     */
    private static int[] sortedIds(Style list)
    {
        int[] ids = new int[list.size()];
        int i = 0;
        for (Drawable og = list.first(); og != null; og = list.next())
            ids[i++] = og.getId();
        // The ids are sorted whatever order the objects were marked in.
        Arrays.sort(ids);
        return ids;
    }

    private void showLists()
    {
        if (dialog != null)
        {
            dialog.inputArea.setText(describe(inputs));
            dialog.outputArea.setText(describe(outputs));
        }
        // The counts of given objects and answers, after their localized captions.
        if (infoWindow != null)
            infoWindow.infoLabel.setText(MessageBundle.getMessage("msgObjEntrada") + ": "
                + inputs.size() + "    " + MessageBundle.getMessage("msgObjResp") + ": "
                + outputs.size());
    }

    /**
     * One line per object: its type and its name.
     */
    private static String describe(Style list)
    {
        String text = "";
        // An empty list gives an empty string.
        for (Drawable og = list.first(); og != null; og = list.next())
            text += GeometryCodec.typeName(GeometryCodec.typeCode(og)) + " "
                + ColorHolder.nameOf(og) + "\n";
        return text;
    }

    /**
     * The information window: one line of text.
     */
    public static class InfoWindow
        extends Frame
    {
        public Label infoLabel = new Label();

        InfoWindow()
        {
            super(MessageBundle.getMessage("msgExercicios"));
            setFont(Theme.labelFont);
            setBackground(Theme.controlColor);
            setForeground(Color.white);
            add("Center", infoLabel);
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e)
                {
                    // Closing by the title bar goes through closeInfoWindow, so the static field
                    // is cleared as well.
                    GameController.closeInfoWindow();
                }
            });
            setSize(320, 60);
        }
    }
}
