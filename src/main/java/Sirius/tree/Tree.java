package Sirius.tree;

/**
 * One entry of a child list: the index of its node in nodedata.
 */
public class Tree
{
  private int nodeindex;

  public Tree(int nodeindex)
  {
    this.nodeindex = nodeindex;
  }

  public int getNodeindex()
  {
    return nodeindex;
  }
}
