package belvoza.util;

import belvoza.figure.Drawable;
import belvoza.model.ListNode;

/**
 * Lista encadeada de objetos desenháveis, na ordem de inserção, com um único cursor de percurso
 * (first/next).
 */
public class Style {

    // Sentinel before the first node; firstNode() hands out root.next.
    private final ListNode root = new ListNode(null);
    /**
     * The tail starts at the sentinel, so the first add links its node as root.next without a
     * special case.
     */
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
        cursor = root.next;
        return cursor == null ? null : cursor.element;
    }

    /**
     * Returns the element after the one last returned, or null at the end.
     */
    public Drawable next() {
        // Once a walk has ended, next() keeps returning null until first() starts a new walk.
        if (cursor == null) {
            return null;
        }
        cursor = cursor.next;
        return cursor == null ? null : cursor.element;
    }

    /**
     * Appends at the tail. A null element is ignored, since null ends every walk.
     */
    public void add(Drawable d) {
        if (d == null) {
            return;
        }
        ListNode node = new ListNode(d);
        tail.next = node;
        tail = node;
        size++;
    }

    /**
     * Removes the first occurrence of d, compared by identity. When d is the element the cursor
     * stands on, the cursor steps back to its predecessor, so the next() of a running walk still
     * returns the element that followed d. The removed node keeps its link, so a walk over firstNode()
     * that is standing on it can go on as well.
     */
    public void remove(Drawable d) {
        ListNode prev = root;
        ListNode node = root.next;
        while (node != null && node.element != d) {
            prev = node;
            node = node.next;
        }
        if (node == null) {
            return;
        }
        // Only the predecessor is relinked. The removed node keeps its next link, so a node walk
        // standing on it still reaches the rest.
        prev.next = node.next;
        // Removing the last node moves the tail back to its predecessor, which is the sentinel
        // when the list empties. Otherwise later adds would link onto the unlinked node.
        if (tail == node) {
            tail = prev;
        }
        // The cursor may step back to the sentinel. next() then returns root.next, which is the
        // element that followed d.
        if (cursor == node) {
            cursor = prev;
        }
        size--;
    }

    public boolean contains(Drawable d) {
        for (ListNode node = root.next; node != null; node = node.next) {
            if (node.element == d) {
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
    public ListNode firstNode() {
        return root.next;
    }
}
