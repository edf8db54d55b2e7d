package Sirius.tree;

import java.awt.Image;

/**
 * An image given by an imageN parameter, under the name the node file uses for it.
 */
public class Treeimage
{
  private String imagename;
  private Image image;

  public Treeimage(String imagename, Image image)
  {
    this.imagename = imagename;
    this.image = image;
  }

  public String getImagename()
  {
    return imagename;
  }

  public Image getImage()
  {
    return image;
  }
}
