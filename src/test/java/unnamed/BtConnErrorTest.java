/*
 * Checks that a discoverable device whose only service is named OTHER, not FCBTCOM, leads from the
 * device list to the error screen, appState 66, with loginfo exactly "bt conn error".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Test;

public class BtConnErrorTest {

  @Test
  public void deviceWithoutFcbtcomGivesBtConnError() throws Exception {
    MidletRun.radio();
    MidletRun.device(() -> {
      // The acceptAndOpen that follows blocks on the device's own thread, which keeps the OTHER
      // service registered for the whole search.
      LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
      ((StreamConnectionNotifier) Connector.open("btspp://localhost:1101;name=OTHER"))
          .acceptAndOpen();
    });
    MidletRun run = new MidletRun();
    run.searchDevices();
    GameScreen gs = run.screen();
    run.pressUntil(-6, "the error screen", () -> gs.appState == 66);
    assertEquals("bt conn error", gs.btConn.loginfo);
  }
}
