/*
 * Runs PcServer on one emulated device alongside a second discoverable device that leaves on
 * request. The test then searches twice, so that only the PC remains, streams, and changes mode
 * from the mode menu. Progress is read from the frame file that PcServer overwrites with each
 * picture it receives.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.imageio.ImageIO;

import org.junit.Test;

import pc.PcServer;

public class WebcamTest {

  @Test
  public void listsThePcStreamsTheCameraAndChangesMode() throws Exception {
    MidletRun.radio();
    File frames = File.createTempFile("frame", ".jpg");
    // The file is deleted so that size(...) gives "" until PcServer saves its first frame.
    frames.delete();
    MidletRun.device(() -> PcServer.main(new String[] {frames.getPath()}));
    CountDownLatch leave = new CountDownLatch(1);
    CountDownLatch gone = new CountDownLatch(1);
    MidletRun.device(() -> {
      LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
      leave.await();
      LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
      gone.countDown();
    });
    MidletRun run = new MidletRun();
    run.searchDevices();
    GameScreen gs = run.screen();
    run.press(-2);
    run.pressUntil(-7, "the title screen", () -> gs.appState == 3);
    leave.countDown();
    // This ensures the second search can find only the PC.
    gone.await();
    run.pressUntil(-6, "the device list again", () -> gs.appState == 67);
    assertEquals(1, gs.btConn.deviceList.size());
    assertEquals(gs.btConn.deviceList.size(), gs.btConn.devNameList.size());
    assertEquals("EmuDevice", ((String) gs.btConn.devNameList.elementAt(0)).substring(0, 9));

    run.pressUntil(-6, "streaming", () -> gs.appState == 5);
    MidletRun.waitFor("160x120 frames", () -> size(frames).equals("160x120"));

    run.pressUntil(-10, "the mode menu", () -> gs.appState == 500);
    assertArrayEquals(new String[] {"160x120", "80x60"}, gs.profileModes);
    // One press of -2 in the mode menu before -6 picks the second mode, so the frames drop to
    // 80x60.
    run.press(-2);
    run.pressUntil(-6, "streaming", () -> gs.appState == 5);
    MidletRun.waitFor("80x60 frames", () -> size(frames).equals("80x60"));
  }

  /**
   * Any failure to read the file, as before the first frame or with a null picture, gives "" so
   * that the wait keeps polling.
   */
  private static String size(File frame) {
    try {
      BufferedImage picture = ImageIO.read(frame);
      return picture.getWidth() + "x" + picture.getHeight();
    } catch (Exception notYet) {
      return "";
    }
  }
}
