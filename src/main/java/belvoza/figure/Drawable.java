package belvoza.figure;

import java.awt.Color;

/**
 * Classe abstrata representando objetos desenháveis.
 */
public abstract class Drawable {
    public int id;
    /**
     * Shared counter; only the (Color, boolean) constructor consumes it.
     */
    private static int nextId;
    private Color color, previousColor, originalColor;
    private boolean hidden, selected;

    private boolean locked;

    public void setId(int i) {
        id = i;
    }

    public int getId() {
        return id;
    }

    public static int getNextId() {
        return nextId;
    }

    public static void reserveIds(int i) {
    }

    /**
     * Adds nextId to i without advancing the counter.
     */
    public void setIdOffset(int i) {
        id = i + nextId;
    }

    public static void setNextId(int i) {
        nextId = i;
    }

    public Drawable() {
        // -1 marks an object with no id yet.
        id = -1;
        color = null;
        previousColor = null;
        originalColor = null;
        hidden = false;
        selected = false;
    }

    public Drawable(Color c, boolean v) {
        id = nextId++;
        color = c;
        previousColor = c;
        originalColor = c;
        hidden = v;
        selected = false;
    }

    public Color getColor() {
        return color;
    }

    public Color getPreviousColor() {
        return previousColor;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setColor(Color c) {
        // originalColor is taken from the first call made while it is still null; a null argument
        // leaves it unset.
        if (originalColor == null) {
            originalColor = c;
        }
        // previousColor keeps only one step of history.
        previousColor = color;
        color = c;
    }

    public void setHidden(boolean v) {
        hidden = v;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    /**
     * Age como resultado da modificação de um dos pontos que o definem, sendo
     * assim necessário atualizar o desenho do objeto.
     */
    public abstract void update();

    /**
     * Estabelece a cor e a visibilidade do objeto.
     */
    public void setColorAndHidden(Color c, boolean v) {

        if (originalColor == null) {
            originalColor = c;
        }

        previousColor = color;
        color = c;
        hidden = v;
    }

    /**
     * Marca o objeto como travado ou não.
     */
    public void setLocked(boolean l) {
        locked = l;
    }

    /**
     * Indica se o objeto está travado.
     */
    public boolean isLocked() {
        return locked;
    }
}
