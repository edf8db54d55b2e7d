/*
 * Reads node lines from nodedata.txt next to the code base and links them into a parent/child tree
 * by id. It draws that tree as an expandable outline into an off-screen image, with dotted
 * connectors, plus/minus boxes, optional images and scrollbars. start must run first: it loads
 * images, parses nodes, reads colours and builds the tree from "root". Only then does paint draw
 * the tree, walking the top-level entries while DrawMenu recurses into expanded children and
 * Drawnode records hit rectangles in areadata. The mouse handlers hit-test those rectangles to
 * highlight, expand or open a link, then repaint at once.
 */
import Sirius.tree.Areadata;
import Sirius.tree.SIRpoint;
import Sirius.tree.Tree;
import Sirius.tree.Treeimage;
import Sirius.tree.Treenode;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class FreeTreeApplet extends Applet implements MouseMotionListener, MouseListener
{
  //Treenode stuff
  private Vector tree = null;
  /**
   * Holds every Treenode in the order it was read. Tree entries and Areadata records point into
   * this vector by index, so nodes must not be reordered or removed once getsubmenu has run.
   */
  private Vector nodedata = new Vector();
  /**
   * Name and image pairs from the image parameters. get_images fills it before create_node looks
   * names up in it.
   */
  private Vector imagedata = null;
  /**
   * Hit rectangles recorded while drawing. paint replaces it with a new Vector on each pass, so
   * the mouse handlers only test the layout drawn last.
   */
  private Vector areadata = new Vector();
  //temporary nodedata vars
  private int nodeindex;
  /**
   * create_node overwrites these for each parsed line, so their values only last until that line's
   * Treenode is built.
   */
  private String nodeid;
  private String parentid;
  private String nodetext;
  private Font nodefont;
  private Color nodecolor;
  private boolean expanded;
  private boolean mouseover;
  private Vector submenu;
  private String nodeurl;
  private String nodetarget;
  private int nodeheight;
  private int nodewidth;
  private Image normalimage;
  private Image mouseoverimage;
  private Image expandedimage;
  private boolean highlight;

  //Scroll bars
  Scrollbar vscrollbar;
  Scrollbar hscrollbar;

  //temps
  private int index;
  private String sTemp;
  private String sTemp2;
  private StringTokenizer st;

  /**
   * Set by start once loading is done; until then paint only shows the loading message.
   */
  private boolean started = false;
  //Off screen drawing variables
  private Image SIRbuffer = null;
  /**
   * Shared by this applet's drawing methods; drawline and DrawMenu dispose it and take the
   * buffer's graphics anew.
   */
  private Graphics pad;
  private static FontMetrics fontMetrics;

  //scrolling vars
  private static int titleypos;
  private static int counter;
  private static int xTemp, yTemp;
  /**
   * Scroll offsets in pixels, subtracted from the tree's origin in paint. handleEvent sets them
   * from the scrollbars, and paint resets them to 0 when the tree fits.
   */
  private int xoffset = 0;
  private int yoffset = 0;
  /**
   * Extent of the tree measured by the last paint, used to size the scrollbars.
   */
  private int totalwidth, totalheight;
  private static int displaywidth, displayheight;

  private static int saveypos;


  //Highlight var
  private static ImageObserver Iobs;
  private static int lastclickindex = -1;

  //search tree applet vars
  private Color t_bgcolor = new Color(100,100,100);//NOTE:Defaults
  private Color t_hightxtcolor = new Color(255, 255, 255);
  private Color t_highbgcolor = new Color(0, 0, 0);
  /**
   * While true, paint does not copy the buffer to the screen and calls itself once more after
   * updating the scrollbars. The first frame is therefore shown only after the layout has been
   * measured, and again after an offset has been reset.
   */
  private boolean first = true;
  //charset used to read the node data
  private String enc;

  /**
   * Each of the three colour parameters falls back to its default string when missing or empty.
   * That makes the background white by default, replacing the field's initial grey.
   */
  private void get_treedata()
  {
   t_bgcolor = verifyclr(getParameter("backgroundColor"),"255,255,255",",");
   t_hightxtcolor = verifyclr(getParameter("highTextColor"),"255,255,255",",");
   t_highbgcolor = verifyclr(getParameter("highBgColor"),"0,0,0",",");
  }

  public FreeTreeApplet()
  {
  }

  //Events stuff
  public void mouseDragged(MouseEvent event)
  {
  }

  public void mouseClicked(MouseEvent event)
  {
  }


  /**
   * Clicks use the hit rectangles from the last paint. Action 2 toggles a node's expanded state
   * and action 3 opens its URL; other actions recorded there are ignored by this switch.
   */
  public void mousePressed(MouseEvent event)
  {
    Enumeration e = nodedata.elements();
    Enumeration handle = areadata.elements();
    Treenode temp;
    Areadata areatmp;

    //do we highlight
    index = 0;
    // Clears every highlight first, so after a click no node stays highlighted until the pointer
    // moves again.
    while(e.hasMoreElements())
    {
      temp = (Treenode)e.nextElement();
      if(temp.getHighlight())
      {
        temp.setHighlight(false);
        temp.setMouseover(false);
        nodedata.setElementAt(temp,index);
      }
      index++;
    }
    while(handle.hasMoreElements())
    {
      areatmp = (Areadata)handle.nextElement();
      // The bounds are strict, so a click exactly on a rectangle's edge hits nothing. Several
      // rectangles can cover one row, and each one hit is handled in turn.
      if(event.getX() > areatmp.getLeftx())
        if(event.getX() < areatmp.getRightx())
          if(event.getY() > areatmp.getTopy())
            if(event.getY() < areatmp.getBottomy())
            {
              // getNodeindex indexes nodedata, the same numbering the Tree entries use.
              temp = (Treenode)nodedata.elementAt(areatmp.getNodeindex());
              switch(areatmp.getAction())
              {
                  case 2:
                    if(temp.getExpanded())
                      temp.setExpanded(false);
                    else
                      temp.setExpanded(true);
                    nodedata.setElementAt(temp,areatmp.getNodeindex());
                    break;
                  case 3:
                    try{
                      // The node URL is resolved against the page's document base, so "page.html"
                      // opens next to the page, in the frame or window named by the node's target.
                      URL nodeurl = new URL(getDocumentBase(), temp.getNodeurl());
                      getAppletContext().showDocument(nodeurl, temp.getNodetarget());
                    }catch(MalformedURLException except)
                    {
                      // A malformed URL is only printed, and the click still triggers the repaint
                      // below.
                      except.printStackTrace();
                    }
                    break;
                 }

            }
    }
    // Repaints at once so the tree and its hit rectangles match the new expanded state before the
    // next event.
    Graphics g = this.getGraphics();
    paint(g);
    g.dispose();
  }

  /**
   * Hovering works like clicking but only reacts to action 1 rectangles. It repaints only when a
   * highlight was cleared or set, so moving over empty space with nothing highlighted draws
   * nothing.
   */
  public void mouseMoved(MouseEvent event)
  {
    Enumeration e = nodedata.elements();
    Enumeration handle = areadata.elements();
    Treenode temp;
    Areadata areatmp;
    boolean dorepaint = false;

    //do we highlight
    index = 0;
    while(e.hasMoreElements())
    {
      temp = (Treenode)e.nextElement();
      if(temp.getHighlight())
      {
        dorepaint = true;
        temp.setHighlight(false);
        temp.setMouseover(false);
        nodedata.setElementAt(temp,index);
      }
      index++;
    }
    while(handle.hasMoreElements())
    {
      areatmp = (Areadata)handle.nextElement();
      if(event.getX() > areatmp.getLeftx())
        if(event.getX() < areatmp.getRightx())
          if(event.getY() > areatmp.getTopy())
            if(event.getY() < areatmp.getBottomy())
            {
              temp = (Treenode)nodedata.elementAt(areatmp.getNodeindex());
              switch(areatmp.getAction())
              {
                  // Both flags are set. Drawnode uses the highlight for the row colours, and
                  // DrawMenu uses the mouseover flag to pick the mouseover image.
                  case 1:
                    temp.setHighlight(true);
                    temp.setMouseover(true);
                    nodedata.setElementAt(temp,areatmp.getNodeindex());
                    dorepaint = true;
                    break;
                  default:
                    break;
              }
            }
    }
    if(dorepaint)
    {
      Graphics g = this.getGraphics();
      paint(g);
      g.dispose();
    }
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * The off-screen buffer is created on the first call with the applet's size at that moment, and
   * is reused afterwards.
   */
  public void paint(Graphics g)
  {
    if(SIRbuffer==null)
    {
      SIRbuffer = createImage(getSize().width,getSize().height);
      pad = SIRbuffer.getGraphics();
    }
    if(started)
    {
      // Drawing below records fresh hit rectangles; the old ones would point at positions from
      // before scrolling or expanding.
      areadata = new Vector();

      insets();

      //this is were the tree will be drawn, inside a fixed 2 pixel margin
      int leftx = 2;
      int lefty = 2;
      int rightx = getSize().width - 2;
      int bottomy = getSize().height - 2;

      pad.setColor(t_bgcolor);
      pad.fillRect(0,0,getSize().width,getSize().height);

      //Draw the search tree

      Enumeration e = tree.elements();
      Tree temptree;
      Treenode temp;
      int node_y;
      int node_x;
      int node_bg;
      int node_bottom;
      int nodeboxheight;


      // The origin moves up and left by the scroll offsets. For example, yoffset 40 puts the first
      // node's top at 2 - 40 = -38, above the visible area.
      node_bg = lefty - yoffset;
      node_y = node_bg;
      node_x = leftx - xoffset;
      node_bottom = node_bg;

      // Kept unchanged so the total size can be measured against it after the loop.
      SIRpoint startpoint = new SIRpoint(node_x,node_y);


      SIRpoint rpoint = startpoint;
      // Bottom end of the dotted line that joins consecutive top-level nodes.
      int lasty = node_y;
      boolean firsttime = true;

      // Walks only the top-level nodes (those whose parent id is "root"); DrawMenu handles
      // everything beneath each one.
      while(e.hasMoreElements())
      {


        temptree = (Tree)e.nextElement();
        nodeindex = temptree.getNodeindex();

        temp = (Treenode)nodedata.elementAt(nodeindex);

        pad.setFont(temp.getNodefont());

        //set the displayable menu länge
        nodeboxheight = pad.getFontMetrics().getHeight() + 4;
            // getsubmenu gives each node in the tree a child vector, possibly empty. A branch's
            // connector stops 4 px above the row middle, at the top of its plus box, and a leaf's
            // stops at the middle. With a row height of 16 at node_y 2: branch 2+16-8-4 = 6, leaf
            // 10.
            if(temp.getTreenode() != null)
            {
                if(temp.getTreenode().elements().hasMoreElements())
                        node_bottom = node_y+nodeboxheight - (nodeboxheight/2) - 4;
                else
                 node_bottom = node_y+nodeboxheight - (nodeboxheight/2);
            }
          //draw connecting line to parent
          if(!firsttime)
          {
                // Drawn at node_x+12, which is startx+24 minus half of pwidth 24, the x where
                // Drawnode centres the branch box and starts the horizontal connector.
                drawline(SIRbuffer, node_x+12,lasty,0,(node_bottom-lasty),new Color(125,125,15),2);
          }
          else
            firsttime = false;
            // The next segment starts 5 px below a branch's middle, just under the 8 px box, or at
            // a leaf's middle.
            if(temp.getTreenode() != null)
            {
                if(temp.getTreenode().elements().hasMoreElements())
                        lasty = node_y+nodeboxheight - (nodeboxheight/2) + 5;
                else
                 lasty = node_y+nodeboxheight - (nodeboxheight/2);
            }
          //draw nodes
          rpoint = DrawMenu(SIRbuffer, true, new Color(125,125,15), 2,2,false,true,node_x+24, node_y, 24, nodeindex, temp, t_hightxtcolor, t_highbgcolor, t_bgcolor, rpoint, areadata,nodedata);
          node_y = rpoint.getY();
      }
      totalwidth =  rpoint.getX() - startpoint.getX();
      totalheight = node_y - startpoint.getY();
        //copy the buffer to the screen
        if(!first)
          g.drawImage(SIRbuffer,0,0,this);
      //scroll bars
      vscrollbar.setMaximum( totalheight+30);
      vscrollbar.setVisibleAmount( bottomy );
      vscrollbar.setValue(yoffset);
      if(bottomy > (totalheight+15))
      {
        vscrollbar.setVisible(false);
        // If the view was scrolled, the recursive paint below redraws it at offset 0.
        if(yoffset != 0)
          first = true;
        yoffset = 0;
      }
      else
        vscrollbar.setVisible(true);

      hscrollbar.setMaximum(totalwidth+30);
      hscrollbar.setVisibleAmount( rightx );
      hscrollbar.setValue(xoffset);
      if(rightx > (totalwidth+15))
      {
        hscrollbar.setVisible(false);
        if(xoffset != 0)
          first = true;
        xoffset = 0;
      }
      else
        hscrollbar.setVisible(true);
      // The second pass draws with the offsets just settled and copies the result to the screen.
      if(first)
      {
        first = false;
        paint(g);
      }
    }
    else
    {
      // Shown until start has finished loading; it is drawn in the buffer too, so it needs no
      // data.
      pad.setColor(new Color(255,255,255));
      pad.fillRect(0,0,getSize().width,getSize().height);
      pad.setColor(new Color(75,75,75));
      pad.setFont(new Font("Arial",Font.PLAIN,10));
      pad.drawString("Loading data, please wait....",30,30);
      g.drawImage(SIRbuffer,0,0,this);
    }
  }


  /**
   * Replaces pad with fresh graphics on the given buffer. Spacing 2 draws a dotted line, one pixel
   * every 2 px, along y when x2 is 0 and otherwise along x, plus the end pixel. For y2 = 7 that is
   * pixels at y1, y1+2, y1+4 and y1+7. With a negative length the loop does not run and only the
   * end pixel is drawn. Any other spacing draws one solid line.
   */
  public void drawline(Image buffer, int x1, int y1,int x2 ,int y2 , Color clr, int spacing)
  {
    pad.dispose();
    pad = buffer.getGraphics();
    pad.setColor(clr);

    switch(spacing)
    {
      case 2:
        if(x2 == 0)
        {
          for(int i = 0; i < y2/2; i++)
          {
            pad.drawLine(x1,y1+(i*2),x1,y1+(i*2));
          }
          pad.drawLine(x1,y1+y2,x1,y1+y2);
        }
        else
        {
          for(int i = 0; i < x2/2; i++)
          {
            pad.drawLine(x1+(i*2),y1,x1+(i*2),y1);
          }
          pad.drawLine(x1+x2,y1,x1+x2,y1);
        }
        break;
      default:
      pad.drawLine(x1,y1,x1+x2,y1+y2);
      break;
    }
  }

  /**
   * Turns the first two characters into 0..255, matching 0-9 and A-F case-insensitively. Any other
   * character counts as 0, characters after the second are ignored, and null or text shorter than
   * 2 gives 0. For example, "1A" gives 1*16 + 10 = 26.
   */
  public static int hexconvert(String text)
  {
    String stext = "00";
    try{
      stext = text.trim();
    }catch(Exception e){
      stext = "00";
    }
    if(stext.length() < 2)
      stext = "00";

    int high = 0;
    int low = 0;
    //high
    if(stext.substring(0,1).equalsIgnoreCase("0"))
      high = 0;
    if(stext.substring(0,1).equalsIgnoreCase("1"))
      high = 1;
    if(stext.substring(0,1).equalsIgnoreCase("2"))
      high = 2;
    if(stext.substring(0,1).equalsIgnoreCase("3"))
      high = 3;
    if(stext.substring(0,1).equalsIgnoreCase("4"))
      high = 4;
    if(stext.substring(0,1).equalsIgnoreCase("5"))
      high = 5;
    if(stext.substring(0,1).equalsIgnoreCase("6"))
      high = 6;
    if(stext.substring(0,1).equalsIgnoreCase("7"))
      high = 7;
    if(stext.substring(0,1).equalsIgnoreCase("8"))
      high = 8;
    if(stext.substring(0,1).equalsIgnoreCase("9"))
      high = 9;
    if(stext.substring(0,1).equalsIgnoreCase("A"))
      high = 10;
    if(stext.substring(0,1).equalsIgnoreCase("B"))
      high = 11;
    if(stext.substring(0,1).equalsIgnoreCase("C"))
      high = 12;
    if(stext.substring(0,1).equalsIgnoreCase("D"))
      high = 13;
    if(stext.substring(0,1).equalsIgnoreCase("E"))
      high = 14;
    if(stext.substring(0,1).equalsIgnoreCase("F"))
      high = 15;
    //low
    if(stext.substring(1,2).equalsIgnoreCase("0"))
      low = 0;
    if(stext.substring(1,2).equalsIgnoreCase("1"))
      low = 1;
    if(stext.substring(1,2).equalsIgnoreCase("2"))
      low = 2;
    if(stext.substring(1,2).equalsIgnoreCase("3"))
      low = 3;
    if(stext.substring(1,2).equalsIgnoreCase("4"))
      low = 4;
    if(stext.substring(1,2).equalsIgnoreCase("5"))
      low = 5;
    if(stext.substring(1,2).equalsIgnoreCase("6"))
      low = 6;
    if(stext.substring(1,2).equalsIgnoreCase("7"))
      low = 7;
    if(stext.substring(1,2).equalsIgnoreCase("8"))
      low = 8;
    if(stext.substring(1,2).equalsIgnoreCase("9"))
      low = 9;
    if(stext.substring(1,2).equalsIgnoreCase("A"))
      low = 10;
    if(stext.substring(1,2).equalsIgnoreCase("B"))
      low = 11;
    if(stext.substring(1,2).equalsIgnoreCase("C"))
      low = 12;
    if(stext.substring(1,2).equalsIgnoreCase("D"))
      low = 13;
    if(stext.substring(1,2).equalsIgnoreCase("E"))
      low = 14;
    if(stext.substring(1,2).equalsIgnoreCase("F"))
      low = 15;

    return (high*16 + low);
  }


  /**
   * Only null and "" fall back to the default; a string of spaces is returned as it is.
   */
  public static String verifystr(String test, String def)
  {
    String temp = " ";
    if((test==null) || (test.equals(""))){
        temp = def;
    }
    else
      temp = test;

    return temp;
  }


  public void update(Graphics g)
  {
    paint(g);
  }

  /**
   * Parses "r,g,b" split on delim. Missing parts become 0 and negative numbers are made positive,
   * so "255,128" gives (255,128,0) and "-5,0,0" gives (5,0,0). A part above 255 makes the Color
   * constructor throw, which is caught as black.
   */
  public static Color verifyclr(String givenclr, String defaultclr, String delim)
  {
    Color clr = new Color(0,0,0);
    String stemp = "";
    int myred,mygreen,myblue;
    myred = 0;
    mygreen = 0;
    myblue = 0;

    // An absent or empty value is replaced by the default string before parsing, so the default
    // can also be a hex value or a colour name.
    if(( givenclr == null) || (givenclr.equals("")))
      givenclr = defaultclr;
    try{
        stemp = givenclr.trim();
    }catch(Exception e){
        stemp = "0" + delim + "0" + delim + "0";
    }

    String temp = verifystr(stemp, defaultclr);
    clr = new Color(0,0,0);

    StringTokenizer st;
    st = new StringTokenizer(temp, delim);
    try{
        //red
        if(st.hasMoreTokens())
          myred = Math.abs(Integer.parseInt(st.nextToken()));
        else
          myred = 0;
        //green
        if(st.hasMoreTokens())
          mygreen = Math.abs(Integer.parseInt(st.nextToken()));
        else
          mygreen = 0;
        //blue
        if(st.hasMoreTokens())
          myblue = Math.abs(Integer.parseInt(st.nextToken()));
        else
          myblue = 0;
        clr = new Color(myred,mygreen,myblue);
    }catch(Exception e1){
       // A "#rrggbb" string always lands here because of the leading '#'. The hex check below then
       // overrides it, so "#1A2B3C" gives (26,43,60); a shorter one such as "#fff" stays black.
       // Named colours are checked after that, case-insensitively, and override both forms; an
       // unknown name stays black.
       clr = new Color(0,0,0);
    }
    //hex color
    if(temp.startsWith("#") && temp.length() > 6)
        clr = new Color(hexconvert(temp.substring(1,3)),hexconvert(temp.substring(3,5)),hexconvert(temp.substring(5,7)));
    //generic colors
    //primary
    if(temp.equalsIgnoreCase("red")) clr = new Color(255,0,0);
    if(temp.equalsIgnoreCase("light red")) clr = new Color(255,75,75);
    if(temp.equalsIgnoreCase("dark red")) clr = new Color(100,0,0);
    if(temp.equalsIgnoreCase("green")) clr = new Color(0,255,0);
    if(temp.equalsIgnoreCase("light green")) clr = new Color(75,255,75);
    if(temp.equalsIgnoreCase("dark green")) clr = new Color(0,100,0);
    if(temp.equalsIgnoreCase("blue")) clr = new Color(0,0,255);
    if(temp.equalsIgnoreCase("light blue")) clr = new Color(75,75,255);
    if(temp.equalsIgnoreCase("dark blue")) clr = new Color(0,0,100);
    //secondary
    if(temp.equalsIgnoreCase("orange")) clr = new Color(255,128,0);
     if(temp.equalsIgnoreCase("light orange")) clr = new Color(255,175,100);
    if(temp.equalsIgnoreCase("dark orange")) clr = new Color(208,104,0);
    if(temp.equalsIgnoreCase("yellow")) clr = new Color(255,255,0);
    if(temp.equalsIgnoreCase("light yellow")) clr = new Color(255,255,100);
    if(temp.equalsIgnoreCase("dark yellow")) clr = new Color(200,200,0);
    //tertiary
    if(temp.equalsIgnoreCase("pink")) clr = new Color(255,128,128);
    if(temp.equalsIgnoreCase("light pink")) clr = new Color(255,172,172);
    if(temp.equalsIgnoreCase("dark pink")) clr = new Color(255,77,77);
    if(temp.equalsIgnoreCase("purple")) clr = new Color(255,0,255);
    if(temp.equalsIgnoreCase("light purple")) clr = new Color(255,100,255);
    if(temp.equalsIgnoreCase("dark purple")) clr = new Color(140,0,140);
    //neutrals
    if(temp.equalsIgnoreCase("grey")) clr = new Color(127,127,127);
    if(temp.equalsIgnoreCase("light grey")) clr = new Color(200,200,200);
    if(temp.equalsIgnoreCase("dark grey")) clr = new Color(50,50,50);
    if(temp.equalsIgnoreCase("black")) clr = new Color(0,0,0);
    if(temp.equalsIgnoreCase("white")) clr = new Color(255,255,255);

    return clr;
  }

  /**
   * Draws one row: the incoming connector, the branch box, the image and each '~' line of text. It
   * records hit rectangles and returns the widest right edge so far with the row's bottom y. A row
   * whose bottom lies outside 30 px beyond the buffer is skipped entirely. It records no
   * rectangles, so it cannot be clicked, and its width is not counted.
   */
  public SIRpoint Drawnode(Image buffer, int nindex, Color NodeTextHiClr, Color NodeBgHiClr,  Image myimage, int stx, int sty, boolean firstp, Color conclr, int contype, int pwidth, boolean isbranch, Color branchclr, boolean addarea, boolean underline, SIRpoint cpos, Vector areadata, Treenode temp)
  {
    int nheight, vgraphic;
    vgraphic = 0;//vertical graphic center
    nheight = 0;//height
    int ypos, xpos, xalign, xfin;
    //bring node values in
    ypos = sty;
    xpos = stx;//depth position
    //widest x reached so far
    xalign = cpos.getX();

    // sty is the bottom of the row; the row spans from sty - nodeheight down to sty.
    if((ypos > -30) && (ypos < buffer.getHeight(Iobs)+30)) // check if we draw
    {
      //get the node base height
      pad.setFont(temp.getNodefont());
      FontMetrics nodefm = pad.getFontMetrics();
      int maxlength;
      nheight = nodefm.getHeight() + 4;
      // Vertical centre of the first text line. For example, a two-line row of height 32 with
      // nheight 16 and ypos 100 gives 100 - 32 + 8 = 76.
      vgraphic = ypos-temp.getNodeheight() + nheight/2;
      //first draw the incoming connecting line
      if(firstp)
            drawline(buffer,xpos - pwidth/2, vgraphic,pwidth/2,0,conclr,contype);

    //draw the branch indicator
    if (isbranch && firstp)
    {
        // The box is centred on the connector at xpos-pwidth/2. The minus bar is always drawn, and
        // the vertical bar turns it into a plus while collapsed.
        int boxsize = 8;//change for large/small for a branch
          pad.setColor(branchclr);
          pad.fillRect(xpos-pwidth/2-boxsize/2,vgraphic-boxsize/2,boxsize,boxsize);
          pad.setColor(conclr);
          pad.drawRect(xpos-pwidth/2-boxsize/2,vgraphic-boxsize/2,boxsize,boxsize);
          //draw the horizontal bar
          pad.drawLine(xpos-pwidth/2-boxsize/4,vgraphic,xpos-pwidth/2+boxsize/4,vgraphic);
          //draw the vertical bar (plus) if collapsed
          if(!temp.getExpanded())
            pad.drawLine(xpos-pwidth/2,vgraphic-boxsize/4,xpos-pwidth/2,vgraphic+boxsize/4);
          // Clicking the box toggles the node, the same as action 2 in mousePressed.
          areadata.addElement(new Areadata(nindex,vgraphic-boxsize/2,xpos-pwidth/2-boxsize/2,vgraphic+boxsize/2,xpos-pwidth/2+boxsize/2,2));
    }

    if(myimage != null)
    {
        // The image is centred on the first text line, and the text starts 2 px to its right.
        pad.drawImage(myimage,xpos,vgraphic-myimage.getHeight(Iobs)/2,Iobs);
        if(isbranch)
          //image handle area add
          areadata.addElement(new Areadata(nindex,vgraphic-myimage.getHeight(Iobs)/2,xpos,vgraphic+myimage.getHeight(Iobs)/2,xpos+myimage.getWidth(Iobs),2));
        xpos = (xpos+myimage.getWidth(Iobs))+2;
    }
    //find the longest tokenised string as width
    maxlength = 0;
    StringTokenizer st = new StringTokenizer(temp.getNodetext(),"~");
    while(st.hasMoreTokens())
    {
        xfin = nodefm.stringWidth(st.nextToken());
        if(xfin > maxlength)
          maxlength = xfin;
    }
    xfin = maxlength+xpos+6;

    //draw menu nodes
    if(temp.getHighlight())
    {
        pad.setColor(NodeBgHiClr);
        pad.fillRect(xpos, ypos - temp.getNodeheight() + 2,xfin-xpos,temp.getNodeheight()-2);
        pad.setColor(NodeTextHiClr);
    }
    else
      pad.setColor(temp.getNodetxtcolor());
    pad.setFont(temp.getNodefont());
    st = new StringTokenizer(temp.getNodetext(),"~");
    // Lines are placed bottom-up, with the last part 3 px above ypos and each earlier one nheight
    // higher. Two parts with nheight 16 and ypos 100 are drawn at 81 and 97.
    int stlength = st.countTokens()-1;
    while(st.hasMoreTokens())
    {
        pad.drawString(st.nextToken(),xpos+3,ypos-3-(stlength*nheight));
        stlength--;
    }


    //store the handle data
    areadata.addElement(new Areadata(nindex,ypos-temp.getNodeheight(),xpos,ypos,xfin,1));
    areadata.addElement(new Areadata(nindex,ypos-temp.getNodeheight(),xpos,ypos,xfin,5));
    if(temp.getNodeurl() != null && !temp.getNodeurl().equals("") && !temp.getNodeurl().equals(" "))
    {
        if(temp.getNodetarget().equalsIgnoreCase("javascript"))
           areadata.addElement(new Areadata(nindex,ypos-temp.getNodeheight(),xpos,ypos,xfin,4));
        else
           areadata.addElement(new Areadata(nindex,ypos-temp.getNodeheight(),xpos,ypos,xfin,3));
    }
    else
    {
      if(isbranch)
      //this is handle area ONLY
      areadata.addElement(new Areadata(nindex,ypos-temp.getNodeheight(),xpos,ypos,xfin,2));
    }
    // Only rows with a URL are underlined, along the row's bottom edge from the text start to
    // xfin.
    if(underline && !temp.getNodeurl().equals(" ") && !temp.getNodeurl().equals("") && !temp.getNodeurl().equals(null))
      pad.drawLine(xpos+3,ypos,xfin,ypos);//urldecoration line
    if((xfin) > xalign)
      xalign = xfin;
    }//end draw check
    //get width
    return new SIRpoint(xalign,ypos);
  }//end draw node

  /**
   * Loading runs once; started stays true afterwards, so a later start skips it. The order
   * matters. The early paint shows the loading message, the charset must be set before the file is
   * read, images must exist before create_node resolves image names, and getsubmenu needs every
   * node. The vertical scrollbar goes to the east and the horizontal one to the south of a
   * BorderLayout.
   */
  public void start() {
    //Get the tree data and store
    //The tree and its elements are controlled from parameters
    // do this just ONCE
    if(!started)
    {
      addMouseMotionListener(this);
      addMouseListener(this);
      paint(this.getGraphics());
      enc = "8859_1";
      enc = verifystr(getParameter("charset"),"8859_1");
      get_images();
      get_nodedatafromfile();
      get_treedata();
      tree = getsubmenu(nodedata,"root");
      //we set the applet to the graphics page and add the scroll bars in
      this.setLayout(new BorderLayout());
      //create the menu vscro
      vscrollbar = new Scrollbar(Scrollbar.VERTICAL,0,1,0,100);
      vscrollbar.setVisibleAmount(50);
      vscrollbar.setBlockIncrement(25);
      vscrollbar.setUnitIncrement(5);
      vscrollbar.setVisible(true);
      add("East",vscrollbar);
      //horz
      hscrollbar = new Scrollbar(Scrollbar.HORIZONTAL,0,1,0,100);
      hscrollbar.setVisibleAmount(50);
      hscrollbar.setBlockIncrement(25);
      hscrollbar.setUnitIncrement(5);
      hscrollbar.setVisible(true);
      add("South",hscrollbar);
    }
    started = true;
  }

  /**
   * Reads nodedata.txt relative to the code base in the charset from start. Lines beginning "<!-"
   * are skipped and do not count toward the limit of 100 node lines; index starts at 1 and reading
   * stops at 101. On an IO error the message goes to the console and status bar, and nodes read so
   * far are kept.
   */
  private void get_nodedatafromfile()
  {
     URL furl = null;
     //open file
     nodedata = new Vector();

     try{
       furl = new URL(getCodeBase(),"nodedata.txt");
     }catch (MalformedURLException err1){
        System.out.println("Bad URL for File Location : nodedata.txt");
     }

     InputStream in = null;
     try{
       URLConnection connection = furl.openConnection();
       connection.connect();
       in = connection.getInputStream();
       BufferedReader reader = new BufferedReader(new InputStreamReader(in,enc));
       index = 1;
       while(((sTemp = reader.readLine()) != null) && (index < 101))
       {
         if(!sTemp.startsWith("<!-"))//it is NOT an html tag
         {
             create_node(sTemp);
             index++;
         }
       }
     }catch (IOException err1){
       System.out.println("IO Error:" + err1.getMessage());
       showStatus("IO Error:" + err1.getMessage());
     }finally{
       //the stream is closed after a full read and after an error alike
       try{
         if(in != null)
           in.close();
       }catch(IOException err2){
       }
     }
  }

  /**
   * Draws a node and, if it is expanded, its descendants depth-first, each row below the one
   * before it and each level indented by pwidth. It replaces pad and draws the vertical connectors
   * from the parent down to each child. It returns the last row's point, carrying the widest x.
   */
  public SIRpoint DrawMenu(Image buffer, boolean firstp, Color conclr, int contype, int dist, boolean addarea, boolean underline, int startx, int node_y, int pwidth, int nindex, Treenode temp, Color NodeTextHiClr, Color NodeBgHiClr,  Color branchclr, SIRpoint cpos, Vector areadata, Vector nodedata)
  {
    //pick the image for the node's current state
    Image myimage = null;
    int mylength;
    pad.dispose();
    pad = buffer.getGraphics();
    int nheight = 0;
    //get the node base height
    pad.setFont(temp.getNodefont());
    FontMetrics nodefm = pad.getFontMetrics();
    nheight = nodefm.getHeight() + 4;
    int lvgraphic = node_y; //check for line drawing position

    //check if we have any images defined
    try{
      // The expanded image replaces the normal one while the node is expanded, and the mouseover
      // image under the pointer, each only if set.
      myimage = temp.getNormalimage();
      if(temp.getExpanded())
        if(temp.getExpandedimage() != null)
          myimage = temp.getExpandedimage();
      if(temp.getMouseover())
          if(temp.getMouseoverimage() != null)
            myimage = temp.getMouseoverimage();
      // lvgraphic is where the children's vertical connector starts: below the image, or at the
      // row middle when there is no image and the lookup above throws. For example, node_y 10,
      // nheight 16 and a 12 px image give 10 + 8 + 6 = 24.
      lvgraphic = node_y+nheight/2+myimage.getHeight(Iobs)/2;
    }catch(NullPointerException e)
    {
      myimage = null;
      lvgraphic = node_y+nheight/2;
    }


    SIRpoint epos;
    //draw the node
    node_y = node_y + temp.getNodeheight() + dist;
    // A node counts as a branch only when it has at least one child, which decides the box and its
    // toggle area.
    boolean isloop = false;
    if(temp.getTreenode() != null)
        if(temp.getTreenode().elements().hasMoreElements())
            isloop = true;
    epos = Drawnode(buffer, nindex, NodeTextHiClr, NodeBgHiClr,  myimage, startx, node_y, firstp, conclr, contype, pwidth, isloop, branchclr, addarea, underline, cpos, areadata, temp);
    // check if children expanded and node has children

    cpos = epos;
    node_y = epos.getY();
    // Collapsed nodes draw no children, so their subtrees get no rows and no hit rectangles.
    if((temp.getTreenode() != null) && (temp.getExpanded()))
    {
        startx = startx + pwidth;
        Enumeration e = temp.getTreenode().elements();

          Tree etemp;
        //get new subnodes
        int childindex;
        while (e.hasMoreElements())
        {
          etemp = (Tree)e.nextElement();
          childindex = etemp.getNodeindex();
            temp = (Treenode)nodedata.elementAt(childindex);
            pad.setFont(temp.getNodefont());
            nodefm = pad.getFontMetrics();
          nheight = nodefm.getHeight() + 4;
      //check if we draw subnode children?, we only keep the line if children
          boolean ifposline = false;
          // Each connector segment ends at the child's box top or middle and the next one restarts
          // below the box. With node_y 28, nheight 16 and dist 2: branch end 28+16-8-4+2 = 34,
          // restart 43; leaf end 38. That matches the child's centre 46 - 16 + 8 = 38, 46 being
          // its row bottom.
          if((temp.getTreenode().elements()).hasMoreElements())
          {
              ifposline = true;
              mylength = node_y+nheight - (nheight/2) - 4+dist;
              if(firstp)
                drawline(buffer, startx-pwidth/2, lvgraphic, 0,(mylength) - lvgraphic,conclr,contype);
          }
          else
          {
              mylength = (node_y+nheight - (nheight/2)+dist);
              if(firstp)
                drawline(buffer, startx-pwidth/2, lvgraphic, 0,(mylength) - lvgraphic,conclr,contype);
          }
          if(ifposline)
            lvgraphic = (node_y+nheight - (nheight/2) + 5)+dist;
          else
            lvgraphic = (node_y+nheight - (nheight/2)+dist);
          //draw the node
          cpos = DrawMenu(buffer, firstp, conclr, contype, dist, addarea, underline, startx, node_y, pwidth, childindex, temp, NodeTextHiClr, NodeBgHiClr,  branchclr, cpos, areadata, nodedata);
          node_y = cpos.getY();
        }
        startx = startx-pwidth;
    }//end children
    return cpos;
  } //end DrawMenu

  /**
   * Builds child lists by scanning all nodes for a parent id equal to sub, recursing on each match
   * to build that node's own children. It stores the child vector on the node and returns Tree
   * entries holding nodedata indexes. A node whose parent id matches no reachable node is never
   * linked from "root" and never drawn. Each tree level costs a full scan.
   */
  public static Vector getsubmenu(Vector menudata, String sub)
  {
    Enumeration e = menudata.elements();
    Treenode temp;
    int i;
    Vector children = new Vector();

    i = 0;
    while(e.hasMoreElements())
    {
      temp = (Treenode)e.nextElement();
      //find sub
      if(temp.getParentid().equals(sub))
      {
        //go deeper
        //store branch
        Vector subchildren = getsubmenu(menudata,temp.getNodeid());
        temp.setTreenode(subchildren);
        menudata.setElementAt(temp,i);
        children.addElement(new Tree(i));
      }
      i++;
    }
    return children;
  }

  /**
   * Waits with a MediaTracker until the image has loaded, then copies its pixels into an in-memory
   * image. If waiting is interrupted or the grab aborts, it returns a blank image the size of the
   * applet.
   */
  public Image downloadImage(String name) {
     MediaTracker tracker = new MediaTracker(this);

     // get image and start tracking it
     Image i = getImage(getCodeBase(), name);
     tracker.addImage(i, 0);

     // wait for image to load
     try {
        showStatus("Loading Image...");
        tracker.waitForID(0);
        showStatus("");
     } catch (InterruptedException e) {
        // return an empty image
        return(createImage(size().width, size().height));
     }

     // grab the image pixels
     int w = i.getWidth(this);
     int h = i.getHeight(this);
     int pixels[] = new int[w * h];
     PixelGrabber pg = new PixelGrabber(i, 0, 0, w, h, pixels, 0, w);

     try {
         pg.grabPixels();
     } catch (InterruptedException e) {
         System.out.println("interrupted waiting for pixels!");
         System.out.println("Image loading error:" + name);
         return(createImage(size().width, size().height));
     }

     if ((pg.status() & ImageObserver.ABORT) != 0) {
         System.out.println("image fetch aborted or errored");
         System.out.println("Image loading error:" + name);
         return(createImage(size().width, size().height));
     }

     return(createImage(new MemoryImageSource(w, h, pixels, 0, w)));
  }


  /**
   * Linear search by exact, case-sensitive name that stops at the first match. It returns null
   * when nothing matches, leaving that node without the image.
   */
  public static Image getimage(String name, Vector images)
  {
    Enumeration e = images.elements();
    boolean found = false;
    Treeimage et;
    Image tempit = null;
    while((e.hasMoreElements()) && !found)
    {
          et = (Treeimage)e.nextElement();
          if(name.equals(et.getImagename()))
          {
            tempit = et.getImage();
            found = true;
          }
    }

    return tempit;
  }

  //Get the node images
  private void get_images() {
    imagedata = new Vector();

    index = 1;
    boolean ok;
    sTemp = getParameter("image"+index);
    ok = (sTemp != "") & (sTemp != null);
    while(ok)
    {
      st = new StringTokenizer(sTemp,"|");
      String iname;
      Image curimage;
      if (st.hasMoreTokens())
      iname = st.nextToken();
      else
      iname = "";
      if (st.hasMoreTokens())
      {
        curimage = downloadImage(st.nextToken());
      }
      else
      curimage = null;

      imagedata.addElement(new Treeimage(iname,curimage));
      //check for valid loop
      index++;
      sTemp = getParameter("image"+index);
      ok = (sTemp != "") & (sTemp != null);
    }
  }

  /**
   * Reports zero insets on every edge.
   */
  public Insets insets()
  {
  //this is were you get actual applet area (edges)
      return new Insets(0,0,0,0);
  }

  /**
   * Clears the loading flag so the next start loads the data.
   */
  public void init() {
    started = false;
  }

  /**
   * Uses the old AWT event path. A scrollbar move takes the offsets from whichever bars are
   * visible, zeroes the others and repaints at once; other events go to the superclass.
   */
  public boolean handleEvent(Event e)
    {

       if (e.target instanceof Scrollbar) // has scrollbar moved?
       {
          if(vscrollbar.isVisible())
            yoffset = vscrollbar.getValue();
          else
            yoffset = 0;
          if(hscrollbar.isVisible())
            xoffset = hscrollbar.getValue();
          else
            xoffset = 0;

            Graphics g = this.getGraphics();
            paint(g);
            g.dispose();

          return true;
       }
       return super.handleEvent(e);
   }

  /**
   * Missing fields get defaults: empty id, parent and text, black colour, no images, empty URL and
   * target. The colour field goes through verifyclr, so it accepts "r,g,b", "#rrggbb" or a colour
   * name. The font is fixed at Arial, plain, 10.
   */
  private void create_node(String node)
  {
    //line format: id|parent id|text~text|color|normal image|expanded image|mouseover image|url|target
    st = new StringTokenizer(node,"|");
    //get node id
    if (st.hasMoreTokens())
      nodeid = st.nextToken();
    else
      nodeid = "";
    //get its parent
   if (st.hasMoreTokens())
      parentid = st.nextToken();
    else
      parentid = "";
    if (st.hasMoreTokens())
      nodetext = st.nextToken();
    else
      nodetext = "";

    //fixed node font
    nodefont = new Font("Arial",Font.PLAIN,10);
     //find node color
    if (st.hasMoreTokens())
      sTemp2 = st.nextToken();
    else
      sTemp2 = "0,0,0";
    nodecolor = verifyclr(sTemp2,"0,0,0",",");
    //children are filled in later by getsubmenu
        expanded = false;
        mouseover = false;
    if (st.hasMoreTokens())
      normalimage = getimage(st.nextToken(), imagedata);
    else
      normalimage = null;
    if (st.hasMoreTokens())
      expandedimage = getimage(st.nextToken(), imagedata);
    else
      expandedimage = null;
    if (st.hasMoreTokens())
      mouseoverimage = getimage(st.nextToken(), imagedata);
    else
      mouseoverimage = null;
    if (st.hasMoreTokens())
      nodeurl = st.nextToken();
    else
      nodeurl = "";
    if (st.hasMoreTokens())
      nodetarget = st.nextToken();
    else
      nodetarget = "";

    // Row height is one line, the fixed font's height plus 4 (DrawMenu and Drawnode's nheight), for
    // each '~' part of the text that Drawnode draws, and one line for an empty text.
    nodeheight = (getFontMetrics(nodefont).getHeight()+4)*Math.max(1,new StringTokenizer(nodetext,"~").countTokens());

    // The node is appended at the next index, which the Tree entries built later by getsubmenu
    // refer to; it starts collapsed and not highlighted.
    nodedata.addElement(new Treenode(nodeid, parentid, nodetext, nodefont, nodecolor, expanded, mouseover, nodeurl, nodetarget, nodeheight, 0," ", false,normalimage,mouseoverimage, expandedimage, null, false));
  }

}
