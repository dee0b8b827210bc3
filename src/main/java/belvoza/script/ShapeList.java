/*
 * Holds a Shape array field, left null by the empty constructor.
 */
package belvoza.script;

import belvoza.shapes.Shape;

class ShapeList
{
    Shape[] shapes;
    
    ShapeList ()
    {
    }
}
