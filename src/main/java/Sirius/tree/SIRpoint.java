package Sirius.tree;

/**
 * A drawing position; DrawMenu and Drawnode return the widest x and the last row's bottom in it.
 */
public class SIRpoint
{
  private int x;
  private int y;

  public SIRpoint(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }
}
