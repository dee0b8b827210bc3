package belvoza.dialog;

import belvoza.control.ToolRegistry;
import belvoza.messages.MessageBundle;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Barra de botões da janela: gravação de scripts (recordButton grava, stopButton para, finishButton conclui), desfazer,
 * exercício, eixos e os diálogos que associam e removem os scripts da paleta.
 */
public class ToolBar
 extends Panel
{

    /**
     * Checked while the axes exist (Board.Suspenso); clicking it creates or removes them as
     * tool 21 does.
     */
    public static Checkbox moveCheckbox;
    /**
     * recordButton starts recording; stopButton and finishButton, enabled only while recording, stop it without saving and
     * save (or send) the script. Board switches them.
     */
    public Button recordButton;
    public Button stopButton;
    public Button finishButton;
    /**
     * Switched by Scene.setExerciseMode: undo is off during an exercise; exercise, edit and
     * toggle are on only during one.
     */
    public Button undoButton;
    public Button exerciseButton;
    public Button editButton;
    public Button toggleButton;

    public ToolBar()
    {
        // Buttons are aligned to the left, with gaps of 4 px between them and 2 px above and
        // below.
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        setBackground(MainPanel.lightBlue);
        setFont(Theme.labelFont);
        recordButton = new Button(MessageBundle.getMessage("botaoGravar"));
        recordButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                MainPanel.board.enableRecording();
            }
        });
        stopButton = new Button(MessageBundle.getMessage("botaoParar"));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                MainPanel.board.cancelRecording();
            }
        });
        finishButton = new Button(MessageBundle.getMessage("botaoConcluir"));
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                MainPanel.board.saveScript(MainPanel.baseUrl);
            }
        });
        // These stay disabled until recording starts; Board switches them.
        stopButton.setEnabled(false);
        finishButton.setEnabled(false);
        // Each of these runs the palette button with the same code, so a click here acts and
        // updates the status line as a palette click does.
        undoButton = toolButton("botaoDesfazer", 30);
        exerciseButton = toolButton("botaoExercicio", 40);
        editButton = toolButton("botaoEditar", 39);
        toggleButton = toolButton("botaoAlternar", 43);
        // Out of an exercise, as Scene.setExerciseMode(false) leaves them.
        exerciseButton.setEnabled(false);
        editButton.setEnabled(false);
        toggleButton.setEnabled(false);
        // The box starts unchecked, matching a board without axes.
        moveCheckbox = new Checkbox(MessageBundle.getMessage("botaoEixos"), false);
        moveCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent)
            {
                // The box acts only when it disagrees with the board, so a box that already
                // matches the axes never toggles them a second time.
                if(moveCheckbox.getState() != MainPanel.board.Suspenso)
                    ToolRegistry.buttons[21].trigger();
            }
        });
        Button addScriptButton = new Button(MessageBundle.getMessage("msgJASadicionar"));
        addScriptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // ToolButton.owner must be set by MainPanel before these buttons can be clicked.
                new ScriptAssociationDialog(ToolButton.owner);
            }
        });
        Button removeScriptButton = new Button(MessageBundle.getMessage("msgJRtitulo"));
        removeScriptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                new MacroEditor(ToolButton.owner);
            }
        });
        // Components appear left to right in the order they are added.
        add(recordButton);
        add(stopButton);
        add(finishButton);
        add(undoButton);
        add(exerciseButton);
        add(editButton);
        add(toggleButton);
        add(moveCheckbox);
        add(addScriptButton);
        add(removeScriptButton);
    }

    /**
     * A button that does what palette tool code does.
     */
    private Button toolButton(String key, final int code)
    {
        Button button = new Button(MessageBundle.getMessage(key));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent)
            {
                ToolRegistry.buttons[code].trigger();
            }
        });
        return button;
    }
}
