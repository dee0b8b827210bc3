/*
 * Keeps minSize and maxSize and passes element storage to a TableStore created in its constructor.
 * elements, add, put and addPair delegate directly to that store; none of them reads the two size
 * bounds.
 */
package belvoza.script;

import java.util.Enumeration;

public class Table
{
    private TableStore store;
    public int minSize, maxSize;
    public TableStore getStore () {return store;}

    public Table (int initialSize, int maxSize)
    {
	this.minSize = initialSize;
	this.maxSize = maxSize;
	store = new TableStore ();
    } // table constructor

    public Enumeration elements ()
    {
	return store.elements ();
    }

    public void add (Object obj)
    {
	store.add (obj);
    }

    public void put (char k, Object v)
    {
	store.put (k, v);
    }

    public void addPair (char key, char value)
    {
	store.addPair (key, value);
    }
} // belvoza.script.Table
