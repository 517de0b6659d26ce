/*
 * Feeds PCConn an in-memory stream of PC frames and captures what it writes. The tests check how
 * receiveDataFromPC parses frame headers and how webcamProfile's handshake, snapshot sending and
 * drawing use them, with no Bluetooth involved.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import obtavel.PCConn;
import obtavel.webcamProfile;

/** The PC link's frames as PCConn and webcamProfile read and write them. */
public class ProfileRulesTest {

  /**
   * A mode list in PcServer.modeList's layout: count 2, then length 7 and "160x120", then length 5
   * and "80x60".
   */
  private static final byte[] MODES = {2, 7, '1', '6', '0', 'x', '1', '2', '0', 5, '8', '0', 'x', '6', '0'};

  @BeforeClass
  public static void host() throws Exception {
    new MidletRun(); // MicroEmulator's lcdui, for the images
  }

  /** A PC frame: hotspot and size in nibbles, the type in byte 10. */
  private static byte[] frame(int type, int x, int y, byte[] payload) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int n = payload.length;
    // Three nibbles each for x and y hold values up to 4095, and four for the size hold up to
    // 65535; x = 320 = 0x140 gives bytes 1, 4, 0.
    byte[] header = {69, 69, 15, (byte) (x >> 8), (byte) (x >> 4 & 15), (byte) (x & 15),
        (byte) (y >> 8), (byte) (y >> 4 & 15), (byte) (y & 15), 0, (byte) type,
        (byte) (n >> 12), (byte) (n >> 8 & 15), (byte) (n >> 4 & 15), (byte) (n & 15)};
    out.write(header, 0, 15);
    out.write(payload, 0, n);
    return out.toByteArray();
  }

  /**
   * Concatenates the frames so that successive receiveDataFromPC calls read them in order; the
   * tests cast outS back to read what was sent.
   */
  private static PCConn link(byte[]... frames) {
    ByteArrayOutputStream in = new ByteArrayOutputStream();
    for (byte[] f : frames) {
      in.write(f, 0, f.length);
    }
    PCConn pc = new PCConn();
    pc.inS = new DataInputStream(new ByteArrayInputStream(in.toByteArray()));
    pc.outS = new ByteArrayOutputStream();
    return pc;
  }

  private static byte[] png(Color color, int size) throws Exception {
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = image.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, size, size);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  @Test
  public void hotspotIsKeptOnlyForType14() {
    PCConn pc = link(frame(15, 9, 9, new byte[0]), frame(14, 320, 10, new byte[] {7, 8}));
    assertTrue(pc.receiveDataFromPC());
    assertEquals(15, pc.receiveType);
    // Type 15 does not take the frame's 9, 9 as its hotspot, and its empty payload gives null
    // data.
    assertEquals(0, pc.hotspotX + pc.hotspotY);
    assertNull(pc.receiveData);
    assertTrue(pc.receiveDataFromPC());
    assertEquals(320, pc.hotspotX);
    assertEquals(10, pc.hotspotY);
    assertArrayEquals(new byte[] {7, 8}, pc.receiveData);
    assertFalse(pc.receiveDataFromPC());
  }

  @Test
  public void handshakeSendsTheCanvasSizeAndReadsTheModeList() {
    PCConn pc = link(frame(1, 0, 0, MODES), frame(15, 0, 0, new byte[0]));
    webcamProfile profile = new webcamProfile();
    profile.initProfile(pc, 176, 220);
    assertArrayEquals(new String[] {"160x120", "80x60"}, profile.modes);
    byte[] sent = ((ByteArrayOutputStream) pc.outS).toByteArray();
    // The canvas size is sent in nibbles: 176 = 0x0B0 gives 0, 11, 0 and 220 = 0x0DC gives 0, 13,
    // 12.
    assertArrayEquals(new byte[] {69, 69, 15, 0, 11, 0, 0, 13, 12, 0, 0}, Arrays.copyOf(sent, 11));
    // Byte 16 is byte 1 of the second frame written, which must be an 'F' request.
    assertEquals('F', sent[16]);
  }

  @Test
  public void doJobsSendsTheSnapshotAfterItsSizeInNibbles() {
    webcamProfile profile = new webcamProfile();
    profile.cameraUtils.initCamera();
    PCConn pc = link(frame(1, 0, 0, MODES), frame(15, 0, 0, new byte[0]));
    profile.initProfile(pc, 176, 220);
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    // This stream is swapped in after initProfile so that only what doJobs sends is captured.
    pc.outS = sent;
    assertTrue(profile.doJobs(null));
    byte[] b = sent.toByteArray();
    assertEquals('K', b[1]);
    // A 3000-byte payload, 0x0BB8, would read 0, 11, 11, 8 in bytes 11 to 14.
    assertEquals(b.length - 15, (b[11] << 12) + (b[12] << 8) + (b[13] << 4) + b[14]);
    // 0xFF 0xD8 is the JPEG start-of-image marker, so the snapshot follows the header directly.
    assertEquals((byte) 0xFF, b[15]);
    assertEquals((byte) 0xD8, b[16]);
  }

  @Test
  public void baseImageClearsTheHotspotImage() throws Exception {
    byte[] base = png(Color.BLUE, 20);
    PCConn pc = link(frame(1, 0, 0, MODES), frame(15, 0, 0, base),
        frame(14, 5, 5, png(Color.RED, 4)), frame(15, 0, 0, base));
    webcamProfile profile = new webcamProfile();
    profile.initProfile(pc, 20, 20);
    Image screen = Image.createImage(20, 20);
    int[] pixel = new int[1];

    profile.selectMode(0);
    profile.doJobs(screen.getGraphics());
    screen.getRGB(pixel, 0, 1, 6, 6, 1, 1);
    // Pixel (6, 6) lies in the red 4 by 4 image drawn at hotspot (5, 5), which covers 5 to 8.
    assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);

    profile.selectMode(0);
    profile.doJobs(screen.getGraphics());
    screen.getRGB(pixel, 0, 1, 6, 6, 1, 1);
    // After the last frame, which is a base image, the pixel is blue again, so the red hotspot
    // image is no longer drawn over it.
    assertEquals(0x0000FF, pixel[0] & 0xFFFFFF);
  }
}
