// Stand-in for the MMAPI Manager: createPlayer("capture://...") gives a camera whose snapshots
// are JPEG pictures drawn here, each one different from the last. Other locators are not served.
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

public final class Manager {

  public static Player createPlayer(String locator) throws IOException, MediaException {
    if (!locator.startsWith("capture://")) {
      throw new MediaException("Unsupported locator: " + locator);
    }
    return new Camera();
  }

  private static final class Camera implements Player, VideoControl {

    private int shots = 0;

    public void realize() {
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * This works in any player state here, unlike MMAPI, which throws IllegalStateException before
     * realize.
     */
    public Control getControl(String controlType) {
      return controlType.endsWith("VideoControl") ? this : null;
    }

    /**
     * This stub returns null for every mode, whereas MMAPI gives a GUI object, such as an lcdui
     * Item, for USE_GUI_PRIMITIVE.
     */
    public Object initDisplayMode(int mode, Object arg) {
      return null;
    }

    /** imageType as in "encoding=jpeg&width=160&height=120". */
    public byte[] getSnapshot(String imageType) throws MediaException {
      int width = 160;
      int height = 120;
      for (String part : String.valueOf(imageType).split("&")) {
        if (part.startsWith("width=")) {
          width = Integer.parseInt(part.substring(6));
        } else if (part.startsWith("height=")) {
          height = Integer.parseInt(part.substring(7));
        }
      }
      shots++;
      BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = picture.createGraphics();
      g.setColor(Color.getHSBColor((shots % 36) / 36f, 0.5f, 0.9f));
      g.fillRect(0, 0, width, height);
      g.setColor(Color.BLACK);
      g.fillOval(shots * 4 % width, height / 4, width / 4, height / 2);
      g.drawString("#" + shots, 2, height - 2);
      g.dispose();
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      try {
        ImageIO.write(picture, "jpeg", jpeg);
      } catch (IOException e) {
        throw new MediaException(e.getMessage());
      }
      return jpeg.toByteArray();
    }
  }
}
