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
	ListNode newDrawable = new ListNode (s, null);

	// Advance to the end of the list, then link at the last element
	ListNode jm = head, ja = head.next;
	while (ja != null && ja.next != null)
	    {
		jm = ja;
	    	ja = ja.next;
	    }
	
	if (ja == null)
	    jm.next = newDrawable;
	else ja.next = newDrawable;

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
		ListNode headm = head;
		ListNode heada = headm.next;
		if (heada != null)
		    {
			headm.next = heada.next;
			--size;
			return heada.value;
		    }
		else
		    return null;
	    }
    } // dequeue
} // belvoza.script.Queue
