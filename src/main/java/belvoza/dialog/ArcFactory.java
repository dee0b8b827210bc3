package belvoza.dialog;

import belvoza.figure.Circle;
import belvoza.figure.Drawable;
import belvoza.figure.Point2;
import belvoza.messages.MessageBundle;
import belvoza.util.Style;

/**
 * Procura o círculo sobre o qual estão os dois pontos de uma medida de arco.
 */
public class ArcFactory
{
    /**
     * Why the last commonCircle(Point2, Point2, String[]) returned null.
     */
    public static String errorMessage;

    // a point counts as on a circle when it is this close to the curve, relative to the radius:
    // far below a pixel, far above the rounding of a constructed point
    private static double precision = 1e-6;

    /**
     * The circle of the current scene (MainPanel.board) that both points lie on; a shown circle
     * is preferred to a hidden one. Null, with errorMessage set, when there is none. names holds
     * the names of the two points, for the message.
     */
    public static Drawable commonCircle(Point2 p1, Point2 p2, String[] names)
    {
        // Cleared first, so a message left by an earlier failure is never read after a success.
        errorMessage = null;
        Style others = MainPanel.board.getScene().getOtherObjects();
        Circle hidden = null;
        for (Drawable og = others.first(); og != null; og = others.next())
        {
            if (og instanceof Circle && isOn(p1, (Circle) og) && isOn(p2, (Circle) og))
            {
                if (!og.isHidden())
                    return og;
                // Only the first hidden circle found is kept. A shown circle found later still
                // wins.
                if (hidden == null)
                    hidden = (Circle) og;
            }
        }
        if (hidden != null)
            return hidden;
        errorMessage = MessageBundle.getMessage("msgErroMedirArco") + " (" + names[0] + ", "
            + names[1] + ")";
        return null;
    }

    private static boolean isOn(Point2 p, Circle c)
    {
        // The tolerance grows with the radius: radius 100 gives 1e-6 * 101 = 1.01e-4. The 1 keeps
        // it at 1e-6 for radius 0.
        return c.distanceTo(p) <= precision * (1 + c.getRadius());
    }
}
