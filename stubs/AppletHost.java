/*
 * Stand-in for the web browser that hosts FreeTreeApplet, since no browser here can load applets.
 * It plays the page's part (code base, size and <param> values) and the host's (init, start, a
 * window, images, showDocument and showStatus on standard output), and no more.
 * Run: java -cp target/classes stubs/AppletHost.java <code base folder> [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext
{
  private URL base;
  private Map<String,String> params = new HashMap<String,String>();
  Frame frame = new Frame("FreeTreeApplet");
  Applet applet = new FreeTreeApplet();

  public static void main(String[] args) throws Exception
  {
    new AppletHost(args[0], Arrays.copyOfRange(args, 1, args.length)).start();
  }

  /**
   * Lays out the page: the folder is the code and document base, each name=value a parameter;
   * width and height size the applet.
   */
  AppletHost(String folder, String[] pairs) throws Exception
  {
    base = new File(folder).getAbsoluteFile().toURI().toURL();
    for(String pair : pairs)
      params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=')+1));
    applet.setStub(this);
    applet.setPreferredSize(new Dimension(size("width", 300), size("height", 200)));
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        frame.dispose();
      }
    });
    frame.pack();
  }

  private int size(String name, int def)
  {
    return params.containsKey(name) ? Integer.parseInt(params.get(name)) : def;
  }

  /**
   * As an applet viewer does: the applet has its size before init and start, and the window shows
   * after them.
   */
  void start()
  {
    applet.init();
    applet.start();
    frame.setVisible(true);
  }

  public boolean isActive()
  {
    return true;
  }

  public URL getDocumentBase()
  {
    return base;
  }

  public URL getCodeBase()
  {
    return base;
  }

  public String getParameter(String name)
  {
    return params.get(name);
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
  }

  public Image getImage(URL url)
  {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  public void showDocument(URL url, String target)
  {
    System.out.println("showDocument " + url + " " + target);
  }

  public void showDocument(URL url)
  {
    showDocument(url, "_self");
  }

  public void showStatus(String status)
  {
    System.out.println("status: " + status);
  }

  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<Applet> getApplets()
  {
    return Collections.enumeration(Collections.<Applet>emptyList());
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return Collections.<String>emptyList().iterator();
  }
}
