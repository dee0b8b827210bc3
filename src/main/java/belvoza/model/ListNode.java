package belvoza.model;

import belvoza.figure.Drawable;

/**
 * Nó da lista de objetos (Style): o elemento em a e o próximo nó em A (null no fim).
 */
public class ListNode {

    public Drawable a;
    public ListNode A;

    public ListNode(Drawable element) {
        a = element;
    }
}
