/*
 * Holds the fields read for one node together with its drawing state and the list of its children.
 * The constructor stores each argument by reference, so the Vector given as treenode is shared
 * with the caller. Text, colour, font, link and images are fixed once built; only expanded,
 * mouseover, highlight and the child list have setters and can change afterwards.
 */
package Sirius.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

/**
 * One line of nodedata.txt and its state in the drawn tree.
 */
public class Treenode
{
  private String nodeid;
  /**
   * Names the nodeid of this node's parent; in the rules test, a node whose parentid matches no
   * reached node keeps a null child list.
   */
  private String parentid;
  private String nodetext;
  private Font nodefont;
  private Color nodecolor;
  /**
   * Expanded, mouseover and highlight start from the constructor's arguments and change only
   * through their setters.
   */
  private boolean expanded;
  private boolean mouseover;
  private String nodeurl;
  private String nodetarget;
  private int nodeheight;
  /**
   * Any of the three images may be null, as the rules test builds nodes with none.
   */
  private Image normalimage;
  private Image mouseoverimage;
  private Image expandedimage;
  //child list of Tree entries, stored by getsubmenu
  private Vector treenode;
  private boolean highlight;

  /**
   * nodewidth and the two arguments after it are taken as create_node passes them; nothing reads
   * them.
   */
  public Treenode(String nodeid, String parentid, String nodetext, Font nodefont, Color nodecolor, boolean expanded, boolean mouseover, String nodeurl, String nodetarget, int nodeheight, int nodewidth, String spare, boolean spareflag, Image normalimage, Image mouseoverimage, Image expandedimage, Vector treenode, boolean highlight)
  {
    this.nodeid = nodeid;
    this.parentid = parentid;
    this.nodetext = nodetext;
    this.nodefont = nodefont;
    this.nodecolor = nodecolor;
    this.expanded = expanded;
    this.mouseover = mouseover;
    this.nodeurl = nodeurl;
    this.nodetarget = nodetarget;
    this.nodeheight = nodeheight;
    this.normalimage = normalimage;
    this.mouseoverimage = mouseoverimage;
    this.expandedimage = expandedimage;
    // Stored as given, with no copy made; a null here stays null until setTreenode is called.
    this.treenode = treenode;
    this.highlight = highlight;
  }

  public String getNodeid()
  {
    return nodeid;
  }

  public String getParentid()
  {
    return parentid;
  }

  public String getNodetext()
  {
    return nodetext;
  }

  public Font getNodefont()
  {
    return nodefont;
  }

  /**
   * Returns the nodecolor field despite the different name.
   */
  public Color getNodetxtcolor()
  {
    return nodecolor;
  }

  public String getNodeurl()
  {
    return nodeurl;
  }

  public String getNodetarget()
  {
    return nodetarget;
  }

  public int getNodeheight()
  {
    return nodeheight;
  }

  public Image getNormalimage()
  {
    return normalimage;
  }

  public Image getExpandedimage()
  {
    return expandedimage;
  }

  public Image getMouseoverimage()
  {
    return mouseoverimage;
  }

  /**
   * Returns the stored Vector itself, so adding to it changes this node's children; it can be
   * null.
   */
  public Vector getTreenode()
  {
    return treenode;
  }

  /**
   * Replaces the whole child list; the earlier Vector is no longer referenced by this node.
   */
  public void setTreenode(Vector treenode)
  {
    this.treenode = treenode;
  }

  public boolean getExpanded()
  {
    return expanded;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  public boolean getMouseover()
  {
    return mouseover;
  }

  public void setMouseover(boolean mouseover)
  {
    this.mouseover = mouseover;
  }

  public boolean getHighlight()
  {
    return highlight;
  }

  public void setHighlight(boolean highlight)
  {
    this.highlight = highlight;
  }
}
