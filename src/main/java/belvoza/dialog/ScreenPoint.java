/*
 * Mutable integer screen point that can measure the straight-line distance to another point.
 */
package belvoza.dialog;

public class ScreenPoint {
  private int x, y;

  public ScreenPoint(int x, int y) {
      this.x = x;
      this.y = y;
  }
  public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
  }
  public int getXCoord() {
      return x;
  }
  public int getYCoord() {
      return y;
  }
  /**
   * The square root is cut to an int: (0,0) to (3,4) gives 5, and to (1,1) gives 1.
   */
  public int distanceTo(ScreenPoint p) {
      return (int)Math.sqrt((p.x - x) * (p.x - x) +
        (p.y - y) * (p.y - y));
  }
}
