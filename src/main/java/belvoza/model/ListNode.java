package belvoza.model;

import belvoza.figure.Drawable;

/**
 * Nó da lista de objetos (Style): o elemento em element e o próximo nó em next (null no fim).
 */
public class ListNode {

    public Drawable element;
    public ListNode next;

    /**
     * next starts null, so a new node is the end of its list until it is linked.
     */
    public ListNode(Drawable element) {
        this.element = element;
    }
}
