package belvoza.dialog;

import java.awt.Color;

/**
 * Default colours of the figures that have no colour of their own.
 */
public class ColorDefaults
{
    // light blue, so that the lines drawn over a filled region stay readable
    private static final Color fillColor = new Color(180, 210, 240);

    /**
     * Fill colour of filled circles and polygons.
     */
    public static Color getFillColor()
    {
        // Always the same Color object. Color is immutable, so callers cannot alter it.
        return fillColor;
    }
}
