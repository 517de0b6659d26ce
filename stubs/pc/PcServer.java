// Stand-in for the PC program at the other end of the phone's link: it offers the serial-port
// service FCBTCOM, answers the WEBCAM profile's handshake and mode requests, and saves the camera
// frames that the phone sends. Usage: pc.PcServer FILE (each frame is written to FILE).
package pc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.imageio.ImageIO;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class PcServer {

  /** The two snapshot sizes that the phone's CameraUtils knows, as modes 0 and 1. */
  static final String[] MODES = {"160x120", "80x60"};

  private final Path frameFile;
  private int frames = 0;
  private int canvasWidth = 0;
  private int canvasHeight = 0;

  PcServer(Path frameFile) {
    this.frameFile = frameFile;
  }

  public static void main(String[] args) throws IOException {
    LocalDevice local = LocalDevice.getLocalDevice();
    local.setDiscoverable(DiscoveryAgent.GIAC);
    StreamConnectionNotifier service =
        (StreamConnectionNotifier) Connector.open("btspp://localhost:1101;name=FCBTCOM");
    System.out.println("FCBTCOM on " + local.getFriendlyName() + " - 0x" + local.getBluetoothAddress());
    PcServer server = new PcServer(Paths.get(args[0]));
    while (true) {
      StreamConnection phone = service.acceptAndOpen();
      System.out.println("phone connected");
      try {
        server.serve(phone.openDataInputStream(), phone.openOutputStream());
      } catch (IOException ended) {
        System.out.println("phone disconnected");
      } finally {
        phone.close();
      }
    }
  }

  /** Reads the phone's 15-byte frames until the link ends. */
  void serve(DataInputStream in, OutputStream out) throws IOException {
    byte[] header = new byte[15];
    while (true) {
      in.readFully(header);
      switch (header[1]) {
        case 'E':
          canvasWidth = nibbles(header, 3, 3);
          canvasHeight = nibbles(header, 6, 3);
          send(out, 1, modeList());
          break;
        case 'F':
          send(out, 15, baseImage(MODES[header[10]]));
          break;
        case 'K':
          byte[] jpeg = new byte[nibbles(header, 11, 4)];
          in.readFully(jpeg);
          saveFrame(jpeg);
          break;
        default:
          System.out.println("unknown frame " + (char) header[1]);
      }
    }
  }

  /** A number kept one 4-bit nibble a byte, the highest first. */
  static int nibbles(byte[] header, int from, int count) {
    int value = 0;
    for (int i = from; i < from + count; i++) {
      value = (value << 4) + (header[i] & 0x0f);
    }
    return value;
  }

  /** Sends the header that the phone's PCConn.receiveDataFromPC reads, then the payload. */
  static void send(OutputStream out, int type, byte[] payload) throws IOException {
    byte[] header = {69, 69, 15, 0, 0, 0, 0, 0, 0, 0, (byte) type, 0, 0, 0, 0};
    for (int i = 0; i < 4; i++) {
      header[14 - i] = (byte) (payload.length >> (4 * i) & 0x0f);
    }
    out.write(header);
    out.write(payload);
    out.flush();
  }

  /** A count byte, then a length byte and the name's bytes for each mode. */
  static byte[] modeList() {
    ByteArrayOutputStream list = new ByteArrayOutputStream();
    list.write(MODES.length);
    for (String mode : MODES) {
      byte[] name = mode.getBytes();
      list.write(name.length);
      list.write(name, 0, name.length);
    }
    return list.toByteArray();
  }

  /** A PNG of the phone's canvas size that shows the chosen mode's name. */
  byte[] baseImage(String mode) throws IOException {
    BufferedImage image = new BufferedImage(canvasWidth, canvasHeight, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.DARK_GRAY);
    g.fillRect(0, 0, canvasWidth, canvasHeight);
    g.setColor(Color.WHITE);
    g.drawString("PC webcam, mode " + mode, 4, canvasHeight - 4);
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }

  void saveFrame(byte[] jpeg) throws IOException {
    frames++;
    BufferedImage picture = ImageIO.read(new ByteArrayInputStream(jpeg));
    Path part = Paths.get(frameFile + ".part");
    Files.write(part, jpeg);
    Files.move(part, frameFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    System.out.println("frame " + frames + ": " + jpeg.length + " bytes, "
        + (picture == null ? "not a picture" : picture.getWidth() + "x" + picture.getHeight()));
  }
}
