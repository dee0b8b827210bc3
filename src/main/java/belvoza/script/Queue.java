package belvoza.script;

/**
 * Singly linked FIFO of strings behind a sentinel head node that holds no value.
 */
public class Queue
{
    private ListNode head;
    private int size;

    public int getSize () { return size; }

    public Queue ()
    {
	head = new ListNode ();
    } // constructor
    
    /** Coloca a string na cauda da fila */
    public void enqueue (String s)
    {
	ListNode newNode = new ListNode (s, null);

	// Advance to the end of the list, then link at the last element
	ListNode previous = head, current = head.next;
	while (current != null && current.next != null)
	    {
		previous = current;
	    	current = current.next;
	    }
	
	if (current == null)
	    previous.next = newNode;
	else current.next = newNode;

	++size;
    } // enqueue

    /** removido da cabe\u00e7a da fila */
    public String dequeue ()
    {
	// head is set in the constructor and never cleared, so an empty queue is detected by the
	// sentinel having no next node and returns null.
	if (head == null)
	    return null;
	else
	    {
		ListNode sentinel = head;
		ListNode first = sentinel.next;
		if (first != null)
		    {
			sentinel.next = first.next;
			--size;
			return first.value;
		    }
		else
		    return null;
	    }
    } // dequeue
} // belvoza.script.Queue
