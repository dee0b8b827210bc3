package belvoza.messages;

public class TestFileHolder {
  // only builds the file name string when the class is loaded
  static {
    // The string is not kept, so loading the class changes no state.
    new String("teste.txt");
  }
}
