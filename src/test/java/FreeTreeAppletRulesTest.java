/*
 * Calls the static helpers of FreeTreeApplet directly, with no host or window: colour parsing with
 * its fallback, two-digit hex reading, and building child lists from parent ids.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Sirius.tree.Tree;
import Sirius.tree.Treenode;

import java.awt.Color;
import java.util.Vector;

import org.junit.Test;

public class FreeTreeAppletRulesTest
{
  @Test
  public void verifyclrReadsEachFormAndFallsBack()
  {
    // A triple missing its blue is expected to read it as 0; an unknown name gives black rather
    // than the fallback, while null or empty gives the fallback.
    assertEquals(new Color(255,128,0), FreeTreeApplet.verifyclr("255,128","0,0,0",","));
    assertEquals(new Color(26,43,60), FreeTreeApplet.verifyclr("#1A2B3C","0,0,0",","));
    assertEquals(new Color(75,75,255), FreeTreeApplet.verifyclr("Light Blue","0,0,0",","));
    assertEquals(new Color(0,0,0), FreeTreeApplet.verifyclr("no colour","255,255,255",","));
    assertEquals(new Color(1,2,3), FreeTreeApplet.verifyclr(null,"1,2,3",","));
    assertEquals(new Color(1,2,3), FreeTreeApplet.verifyclr("","1,2,3",","));
  }

  @Test
  public void hexconvertReadsTwoHexDigits()
  {
    assertEquals(255, FreeTreeApplet.hexconvert("fF"));
    assertEquals(26, FreeTreeApplet.hexconvert("1a"));
    // An invalid second digit is expected to count as 0; fewer than two characters, or null, give
    // 0.
    assertEquals(16, FreeTreeApplet.hexconvert("1g"));
    assertEquals(0, FreeTreeApplet.hexconvert("f"));
    assertEquals(0, FreeTreeApplet.hexconvert(null));
  }

  @Test
  public void getsubmenuListsReachableChildrenInFileOrder()
  {
    Vector nodes = new Vector();
    // "d" names a parent that is never reached, so its list stays null; "c" is reached but has no
    // children, so it gets an empty list.
    String[][] lines = {{"a","root"},{"b","a"},{"c","root"},{"d","lost"},{"e","a"}};
    for(int i = 0; i < lines.length; i++)
      nodes.addElement(new Treenode(lines[i][0],lines[i][1],"",null,null,false,false,"","",0,0," ",false,null,null,null,null,false));

    Vector top = FreeTreeApplet.getsubmenu(nodes,"root");
    assertEquals(2, top.size());
    assertEquals(0, ((Tree)top.elementAt(0)).getNodeindex());
    assertEquals(2, ((Tree)top.elementAt(1)).getNodeindex());
    Vector children = ((Treenode)nodes.elementAt(0)).getTreenode();
    assertEquals(2, children.size());
    assertEquals(1, ((Tree)children.elementAt(0)).getNodeindex());
    assertEquals(4, ((Tree)children.elementAt(1)).getNodeindex());
    assertEquals(0, ((Treenode)nodes.elementAt(2)).getTreenode().size());
    assertNull(((Treenode)nodes.elementAt(3)).getTreenode());
  }
}
