package belvoza.util;

import belvoza.figure.Drawable;
import belvoza.model.ListNode;

/**
 * Lista encadeada de objetos desenháveis, na ordem de inserção, com um único cursor de percurso
 * (first/next).
 */
public class Style {

    // Sentinel before the first node; B() hands out root.A.
    private final ListNode root = new ListNode(null);
    private ListNode tail = root;

    // The node last returned by first()/next(); null when the walk has ended.
    private ListNode cursor;

    private int size;

    public Style() {
    }

    /**
     * Restarts the walk. Returns null when the list is empty.
     */
    public Drawable first() {
        cursor = root.A;
        return cursor == null ? null : cursor.a;
    }

    /**
     * Returns the element after the one last returned, or null at the end.
     */
    public Drawable next() {
        if (cursor == null) {
            return null;
        }
        cursor = cursor.A;
        return cursor == null ? null : cursor.a;
    }

    /**
     * Appends at the tail. A null element is ignored, since null ends every walk.
     */
    public void add(Drawable d) {
        if (d == null) {
            return;
        }
        ListNode node = new ListNode(d);
        tail.A = node;
        tail = node;
        size++;
    }

    /**
     * Removes the first occurrence of d, compared by identity. When d is the element the cursor
     * stands on, the cursor steps back to its predecessor, so the next() of a running walk still
     * returns the element that followed d. The removed node keeps its link, so a walk over B()
     * that is standing on it can go on as well.
     */
    public void remove(Drawable d) {
        ListNode prev = root;
        ListNode node = root.A;
        while (node != null && node.a != d) {
            prev = node;
            node = node.A;
        }
        if (node == null) {
            return;
        }
        prev.A = node.A;
        if (tail == node) {
            tail = prev;
        }
        if (cursor == node) {
            cursor = prev;
        }
        size--;
    }

    public boolean contains(Drawable d) {
        for (ListNode node = root.A; node != null; node = node.A) {
            if (node.a == d) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return size;
    }

    /**
     * Overwrites the counter that size() returns; the nodes are not touched.
     */
    public void setSize(int n) {
        size = n;
    }

    /**
     * The first node, or null when the list is empty. Walking the nodes does not move the cursor,
     * so such walks can be nested.
     */
    public ListNode B() {
        return root.A;
    }
}
