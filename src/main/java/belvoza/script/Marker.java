/*
 * Holds three public integers, kind, index and count, set by the constructor.
 */
package belvoza.script;

class Marker
{
    public int kind, index, count;
    public Marker (int kind, int index, int count, boolean ignore)
    {
	this.kind = kind;
	this.index = index;
	this.count = count;
    }
}
