/*
 * The device is discoverable but holds PcServer back until the retry screen (appState 659)
 * appears, so the first connection fails; a retry made after the server starts must reach
 * streaming, appState 5.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

import org.junit.Test;

import pc.PcServer;

public class RetryTest {

  @Test
  public void failedSearchOffersRetryAndSelectSearchesAgain() throws Exception {
    CountDownLatch serve = new CountDownLatch(1);
    File frames = File.createTempFile("frame", ".jpg");
    MidletRun.radio();
    MidletRun.device(() -> {
      LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
      serve.await();
      PcServer.main(new String[] {frames.getPath()});
    });
    MidletRun run = new MidletRun();
    run.searchDevices();
    GameScreen gs = run.screen();
    run.pressUntil(-6, "the retry screen", () -> gs.appState == 659);
    serve.countDown();
    // Key -6 is pressed again on each poll that still sees 659, since a retry can run before
    // PcServer is listening.
    MidletRun.waitFor("a retry that connects", () -> {
      if (gs.appState == 659) {
        run.press(-6);
      }
      return gs.appState == 5;
    });
  }
}
