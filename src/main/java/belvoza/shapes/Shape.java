package belvoza.shapes;

/**
 * Tipo das formas guardadas em ShapeList.
 */
public abstract class Shape
{
}
