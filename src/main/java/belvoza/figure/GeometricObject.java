package belvoza.figure;

import belvoza.model.ListNode;
import belvoza.script.GeometryCodec;
import belvoza.util.Style;

import java.awt.Color;

/**
 * Objeto geométrico: tem rótulo, a lista dos objetos construídos sobre ele (subscribers) e a das
 * medidas que dependem dele, e propaga as alterações a ambas.
 */
public abstract class GeometricObject extends Drawable {

    // Numbers the invalidation walks, so a walk visits each object once.
    private static int invalidationPass;

    // Geometric children: objects built on this one.
    private Style subscribers = new Style();

    // Measures (NumberValue) that depend on this object.
    private Style measures = new Style();

    private QuotedName label;

    // True when the position reflects the current parents; see invalidate() and update().
    private boolean updated = true;

    // Repaint mark set by the scene before a move; separate from updated.
    private boolean dirty;

    /**
     * The number of the last invalidation pass that reached this object.
     */
    private int lastInvalidation;

    public QuotedName getLabel() {
        return label;
    }

    public void setLabel(QuotedName l) {
        label = l;
    }

    /**
     * Adds g to the geometric children, once.
     */
    public void addDependent(GeometricObject g) {
        // Null and repeated children are ignored, so each child is updated once per propagate.
        if (g != null && !subscribers.contains(g)) {
            subscribers.add(g);
        }
    }

    public void removeDependent(GeometricObject g) {
        subscribers.remove(g);
    }

    public Style getSubscribers() {
        return subscribers;
    }

    /**
     * The measures that depend on this object.
     */
    public Style getMeasures() {
        return measures;
    }

    public void setMeasures(Style s) {
        measures = s;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean u) {
        updated = u;
    }

    public void setDirty(boolean d) {
        dirty = d;
    }

    /**
     * Loader: colour and the hidden flag go to setColorAndHidden, and a non-null list becomes the
     * list of measures. The third flag has no use in the model.
     */
    public void initFrom(Color c, boolean hidden, boolean flag2, Style s) {
        // flag2 is read nowhere here; a null s keeps the current measures list.
        setColorAndHidden(c, hidden);
        if (s != null) {
            measures = s;
        }
    }

    /**
     * Applies the default colour of the object's kind.
     */
    public void setDefaultStyle(Color c) {
        setColor(c);
    }

    /**
     * False only when the object cannot be constructed from its parents, such as an intersection
     * of two objects that do not meet.
     */
    public boolean isDefined() {
        // Subclasses that can fail to exist override this; IntersectionPoint does.
        return true;
    }

    /**
     * Name for an object without a label: type name and id, e.g. "Reta_12".
     */
    public String getIdentifier() {
        return GeometryCodec.typeName(GeometryCodec.typeCode(this)) + "_" + getId();
    }

    /**
     * Marks this object and everything built on it, directly or not, as not updated. update()
     * then waits on every such parent until that parent has been recomputed.
     */
    protected void invalidate() {
        // A fresh pass number per walk means an object marked in an earlier walk is visited again,
        // while one reached twice in the same walk, through two parents, is marked and walked only
        // once.
        invalidationPass++;
        markStale(invalidationPass);
    }

    private void markStale(int pass) {
        if (lastInvalidation == pass) {
            return;
        }
        lastInvalidation = pass;
        // With updated false, each child's update() waits until this object has been recomputed.
        updated = false;
        for (ListNode n = subscribers.firstNode(); n != null; n = n.next) {
            ((GeometricObject) n.element).markStale(pass);
        }
    }

    /**
     * Calls update() on the children, then on the measures, then on the label. The lists are
     * walked node by node, so an update that walks the same list again does not cut this walk
     * short.
     */
    protected void propagate() {
        for (ListNode n = subscribers.firstNode(); n != null; n = n.next) {
            n.element.update();
        }
        // measures can be set to null through setMeasures or initFrom; subscribers is never null.
        if (measures != null) {
            for (ListNode n = measures.firstNode(); n != null; n = n.next) {
                n.element.update();
            }
        }
        if (label != null) {
            label.update();
        }
    }
}
