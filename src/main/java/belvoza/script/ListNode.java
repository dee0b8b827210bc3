package belvoza.script;

/**
 * Nó da fila de strings (Queue): um valor e o próximo nó.
 */
class ListNode
{
    String value;
    ListNode next;

    ListNode ()
    {
    }

    /**
     * Links the new node in front of next; null makes it the last node.
     */
    ListNode (String value, ListNode next)
    {
	this.value = value;
	this.next = next;
    }
} // belvoza.script.ListNode
