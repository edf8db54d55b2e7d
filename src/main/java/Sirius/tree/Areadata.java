package Sirius.tree;

/**
 * A hit area of a drawn node: its edges and the action a pointer inside it takes.
 */
public class Areadata
{
  private int nodeindex;
  private int topy;
  private int leftx;
  private int bottomy;
  private int rightx;
  private int action;

  public Areadata(int nodeindex, int topy, int leftx, int bottomy, int rightx, int action)
  {
    this.nodeindex = nodeindex;
    this.topy = topy;
    this.leftx = leftx;
    this.bottomy = bottomy;
    this.rightx = rightx;
    this.action = action;
  }

  public int getNodeindex()
  {
    return nodeindex;
  }

  public int getTopy()
  {
    return topy;
  }

  public int getLeftx()
  {
    return leftx;
  }

  public int getBottomy()
  {
    return bottomy;
  }

  public int getRightx()
  {
    return rightx;
  }

  public int getAction()
  {
    return action;
  }
}
