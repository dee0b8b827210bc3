package belvoza.dialog;

/**
 * Janela com a lista dos objetos atuais da construção (o relatório da cena).
 */
public class ObjectWindow
    extends ValueMessage
{
    /**
     * The report is taken once, when the window is built; w and h as in MessageFrame.
     */
    public ObjectWindow(Scene scene, int w, int h)
    {
        // The bound method reference evaluates scene here, so a null scene throws at once.
        super(scene::buildReport, w, h);
    }
}
