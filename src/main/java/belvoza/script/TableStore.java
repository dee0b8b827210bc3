package belvoza.script;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Armazenamento da Table: valores em ordem de inserção e valores associados a um caractere.
 */
public class TableStore
{
    private Vector items = new Vector();
    private Hashtable keyed = new Hashtable();

    /** Every stored value: the added ones in insertion order, then the ones stored by key. */
    public Enumeration elements ()
    {
	// A fresh copy is returned, so add or put during the enumeration does not change it. Keyed
	// values follow Hashtable order, not the order they were put.
	Vector all = new Vector();
	for (Enumeration en = items.elements(); en.hasMoreElements();)
	    all.addElement (en.nextElement());
	for (Enumeration en = keyed.elements(); en.hasMoreElements();)
	    all.addElement (en.nextElement());
	return all.elements();
    }

    public void add (Object obj)
    {
	items.addElement (obj);
    }

    /** Stores v under the key k, replacing any value stored under k before. */
    public void put (char k, Object v)
    {
	// The char is boxed as the key, so 'a' and 'A' are separate keys.
	keyed.put (Character.valueOf (k), v);
    }

    /** Pairs key with value: value is stored under key. */
    public void addPair (char key, char value)
    {
	// The value is stored boxed as a Character.
	put (key, Character.valueOf (value));
    }
} // belvoza.script.TableStore
