/*
 * Drives FreeTreeApplet through AppletHost the way a page would, writing each test's node file
 * into a temporary folder that serves as the code base. page builds the host, and open also starts
 * it and paints once; the tests then click or hover through dispatched mouse events and check the
 * result by painting into an offscreen image and searching it for colours. Row positions come from
 * bottom and centre, which are derived from the measured font height, so pixel checks follow
 * whatever font the platform supplies. Every test calls page or open before close runs, so host is
 * always set by then.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job of shared/JOBS.md, each on a code base of its own, through AppletHost as a user
 * starts the applet: what is asserted is what the applet paints, its scrollbars and what it asks
 * the host to show.
 */
public class FreeTreeAppletJobsTest
{
  /**
   * Text colours the node lines ask for; GREEN matches the "0,150,0" colour column.
   */
  private static final Color RED = new Color(255,0,0), BLUE = new Color(0,0,255), GREEN = new Color(0,150,0);
  /**
   * CONNECTOR is the colour the tests look for on connector lines and boxes; WHITE is the expected
   * default background.
   */
  private static final Color CONNECTOR = new Color(125,125,15), WHITE = new Color(255,255,255);

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private AppletHost host;
  private FreeTreeApplet applet;
  /**
   * Height of one text line in 10pt plain Arial plus 4; a one-line row takes line+2 pixels.
   */
  private int line;

  @After
  public void close()
  {
    host.frame.dispose();
  }

  private AppletHost page(byte[] nodedata, String... params) throws Exception
  {
    // Written as raw bytes, so the charset test can hand in UTF-8.
    Files.write(new File(folder.getRoot(), "nodedata.txt").toPath(), nodedata);
    host = new AppletHost(folder.getRoot().getPath(), params);
    applet = (FreeTreeApplet)host.applet;
    line = applet.getFontMetrics(new Font("Arial",Font.PLAIN,10)).getHeight() + 4;
    return host;
  }

  // The first paint after start, as the shown window gets it, lays out the hit areas.
  private void open(byte[] nodedata, String... params) throws Exception
  {
    // start runs init and start before showing the window, and the shot that follows is the first
    // paint.
    page(nodedata, params).start();
    shot();
  }

  private void open(String nodedata, String... params) throws Exception
  {
    // ISO-8859-1 gives one byte per character of these test strings.
    open(nodedata.getBytes("ISO-8859-1"), params);
  }

  // Bottom of the r-th one-line row, and the centre of its first line, where its box and image sit.
  private int bottom(int r)
  {
    // Rows begin at y=2 and step by line+2; with line=16, bottom(0)=20, bottom(1)=38 and
    // centre(0)=20-16+8=12.
    return 2 + (r+1)*(line+2);
  }

  private int centre(int r)
  {
    return bottom(r) - line + line/2;
  }

  private BufferedImage shot() throws Exception
  {
    final BufferedImage img = new BufferedImage(300,200,BufferedImage.TYPE_INT_RGB);
    // Runs paint on the event dispatch thread, where the dispatched mouse events are also handled,
    // and waits for it to finish.
    EventQueue.invokeAndWait(() -> applet.paint(img.getGraphics()));
    return img;
  }

  private void mouse(final int id, final int x, final int y) throws Exception
  {
    EventQueue.invokeAndWait(() -> applet.dispatchEvent(new MouseEvent(applet,id,0,0,x,y,1,false)));
  }

  private void click(int x, int y) throws Exception
  {
    // Only a press is sent; the tests treat it as a click.
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
  }

  /** Clicks the text of each row and returns what the host printed meanwhile. */
  private String clickTexts(int... rows) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // AppletHost prints showDocument and showStatus to standard output, so that stream is
    // captured; finally restores it even if a click throws.
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try{
      for(int r : rows)
        click(30, bottom(r) - line/2);
    }finally{
      System.setOut(stdout);
    }
    return out.toString("UTF-8");
  }

  /** The box {left, top, right, bottom} of the pixels in colour c, or null when there are none. */
  private static int[] box(BufferedImage img, Color c)
  {
    int[] b = null;
    for(int y = 0; y < img.getHeight(); y++)
      for(int x = 0; x < img.getWidth(); x++)
        if(img.getRGB(x,y) == c.getRGB())
          b = b == null ? new int[]{x,y,x,y} : new int[]{Math.min(b[0],x),Math.min(b[1],y),Math.max(b[2],x),y};
    return b;
  }

  private static Color at(BufferedImage img, int x, int y)
  {
    return new Color(img.getRGB(x,y));
  }

  @Test
  public void loadShowsLoadingMessageThenTopLevelNodesCollapsed() throws Exception
  {
    page("<!-- skipped -->\n1|root|Top|red\n2|1|Child|blue\n3|root|Link|0,150,0| | | |a.html|_self\n".getBytes("ISO-8859-1"));
    // Before start, the expected paint contains the grey of the loading message.
    assertNotNull(box(shot(), new Color(75,75,75)));
    host.start();
    BufferedImage img = shot();
    assertNull(box(img, new Color(75,75,75)));
    assertTrue(box(img, RED)[3] < bottom(0));
    assertNull(box(img, BLUE));
    assertEquals(bottom(1), box(img, GREEN)[3]);
    // The connector is expected just above the first box, down between the two top-level rows and
    // at row 1's centre.
    assertEquals(CONNECTOR, at(img, 14, centre(0)-1));
    assertNotNull(box(img.getSubimage(14, centre(0)+5, 1, centre(1)-centre(0)-5), CONNECTOR));
    assertEquals(CONNECTOR, at(img, 14, centre(1)));
    assertEquals(WHITE, at(img, 250, 150));
  }

  @Test
  public void loadSkipsCommentLinesAndReadsAtMostHundredNodes() throws Exception
  {
    StringBuilder data = new StringBuilder("<!-- one -->\n<!-- two -->\n");
    for(int i = 1; i <= 101; i++)
      data.append(i).append("|root|node ").append(i).append("|black\n");
    open(data.toString());
    // Of the 101 nodes only 100 rows count toward the scroll range, and the comment lines add
    // none.
    assertEquals(100*(line+2) + 30, applet.vscrollbar.getMaximum());
  }

  @Test
  public void colorsComeFromParamsAndTheColourColumn() throws Exception
  {
    open("1|root|Named|dark red\n2|root|Triple|0,150,0\n3|root|Bad|no colour\n", "backgroundColor=#102030");
    BufferedImage img = shot();
    assertEquals(new Color(16,32,48), at(img, 250, 150));
    assertTrue(box(img, new Color(100,0,0))[3] < bottom(0));
    assertTrue(box(img, GREEN)[1] > bottom(0));
    // "no colour" is expected to fall back to black, placing black text in the third row.
    assertTrue(box(img, new Color(0,0,0))[1] > bottom(1));
  }

  @Test
  public void clickingBoxOrTextExpandsAndCollapses() throws Exception
  {
    open("1|root|Top|red\n2|1|Child|blue\n");
    click(14, centre(0));
    BufferedImage img = shot();
    // After the box is clicked, the child is drawn indented and below row 0, and the connector
    // pixel above the box is gone.
    assertTrue(box(img, BLUE)[0] >= 53);
    assertTrue(box(img, BLUE)[1] > bottom(0));
    assertEquals(WHITE, at(img, 14, centre(0)-1));
    click(30, bottom(0) - line/2);
    img = shot();
    assertNull(box(img, BLUE));
    assertEquals(CONNECTOR, at(img, 14, centre(0)-1));
  }

  @Test
  public void hoverHighlightsTheNodeUnderThePointer() throws Exception
  {
    open("1|root|Top|red\n2|root|Other|0,150,0\n", "highTextColor=yellow", "highBgColor=0,0,255");
    mouse(MouseEvent.MOUSE_MOVED, 30, bottom(0) - line/2);
    BufferedImage img = shot();
    // The hovered row is expected to get the blue highlight background and yellow text in place of
    // red.
    assertTrue(box(img, BLUE)[3] < bottom(0));
    assertNotNull(box(img, new Color(255,255,0)));
    assertNull(box(img, RED));
    assertNotNull(box(img, GREEN));
    mouse(MouseEvent.MOUSE_MOVED, 250, 150);
    img = shot();
    assertNull(box(img, BLUE));
    assertNotNull(box(img, RED));
  }

  @Test
  public void clickingALinkAsksTheHostToShowIt() throws Exception
  {
    open("1|root|Page|red| | | |docs/page.html|_blank\n2|root|Script|red| | | |go()|javascript\n");
    // Both rows are clicked but only one line is expected, so the javascript-target row prints
    // nothing.
    assertEquals("showDocument " + new URL(folder.getRoot().toURI().toURL(), "docs/page.html") + " _blank" + System.lineSeparator(), clickTexts(0, 1));
  }

  @Test
  public void scrollbarScrollsATallTreeAndHidesWhenItFits() throws Exception
  {
    StringBuilder data = new StringBuilder("1|root|Top|red\n");
    for(int i = 2; i <= 20; i++)
      data.append(i).append("|1|child ").append(i).append("|black\n");
    open(data.toString());
    final Scrollbar bar = applet.vscrollbar;
    assertFalse(bar.isVisible());
    click(14, centre(0));
    int top = box(shot(), RED)[1];
    assertTrue(bar.isVisible());
    EventQueue.invokeAndWait(() -> {
      // Scrollbar.setValue fires no AdjustmentEvent, so one is dispatched by hand to reach the
      // applet.
      bar.setValue(10);
      bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 10));
    });
    assertEquals(top - 10, box(shot(), RED)[1]);
    // The box has moved up 10 pixels with the scroll; collapsing is expected to hide the bar and
    // bring the tree back to the top.
    click(14, centre(0) - 10);
    assertFalse(bar.isVisible());
    assertEquals(top, box(shot(), RED)[1]);
  }

  @Test
  public void nodeImagesFollowTheNodeState() throws Exception
  {
    Color[] colours = {RED, GREEN, BLUE};
    String[] names = {"closed", "open", "hover"};
    for(int i = 0; i < 3; i++)
    {
      // Three solid 8x8 PNGs, one per state, named to match the imageN parameters.
      BufferedImage icon = new BufferedImage(8,8,BufferedImage.TYPE_INT_RGB);
      Graphics g = icon.getGraphics();
      g.setColor(colours[i]);
      g.fillRect(0,0,8,8);
      ImageIO.write(icon, "png", new File(folder.getRoot(), names[i] + ".png"));
    }
    // Node B has only a closed image; after it expands it is expected to stay red while its child
    // still appears below.
    open("1|root|A|black|closed|open|hover\n2|1|A1|black\n3|root|B|black|closed| | \n4|3|B1|black\n",
        "image1=closed|closed.png", "image2=open|open.png", "image3=hover|hover.png");
    assertEquals(RED, at(shot(), 29, centre(0)));
    mouse(MouseEvent.MOUSE_MOVED, 40, bottom(0) - line/2);
    assertEquals(BLUE, at(shot(), 29, centre(0)));
    click(29, centre(0));
    assertEquals(GREEN, at(shot(), 29, centre(0)));
    click(29, centre(2));
    BufferedImage img = shot();
    assertEquals(RED, at(img, 29, centre(2)));
    assertNotNull(box(img.getSubimage(0, bottom(2)+1, 300, line), new Color(0,0,0)));
  }

  @Test
  public void charsetParamReadsTheNodeFile() throws Exception
  {
    // The bytes are UTF-8, and the charset parameter must be honoured for the umlaut to survive
    // into the printed link.
    open("1|root|Äpfel|red| | | |Äpfel.html|_self\n".getBytes("UTF-8"), "charset=UTF-8");
    assertTrue(clickTexts(0).contains("/Äpfel.html _self"));
  }

  @Test
  public void multiLineTextTakesOneLineAPart() throws Exception
  {
    open("1|root|Fruit|red\n2|1|Apple~Green apple|blue\n3|1|Fig|0,150,0\n");
    click(14, centre(0));
    BufferedImage img = shot();
    assertTrue(box(img, BLUE)[1] > box(img, RED)[3]);
    // Apple's "~" gives it two lines, so Fig starts (line+2)+(2*line+2) below Fruit.
    assertEquals(3*line + 4, box(img, GREEN)[1] - box(img, RED)[1]);
  }
}
