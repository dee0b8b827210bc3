/*
 * Loading the class only builds and discards a String holding a file name.
 */
package belvoza.script2;

public class TestFileHolder {
	static {
		new String("teste.txt");
	}
}
