/*
 * Runs the MIDlet without MidletRun.radio(), so the search has no emulated radio behind it; the
 * test expects "Connection refused" in loginfo at appState 68, and then key -11 must still end the
 * MIDlet.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BluetoothOffTest {

  @Test
  public void searchWithNoRadioReportsInLoginfoAndEndStillWorks() throws Exception {
    MidletRun run = new MidletRun();
    run.title();
    GameScreen gs = run.screen();
    run.pressUntil(-6, "the failure in loginfo",
        () -> gs.appState == 68 && gs.btConn.loginfo.indexOf("Connection refused") >= 0);
    run.pressUntil(-11, "the MIDlet to end",
        () -> gs.EXIT_FLAG && MIDletBridge.getCurrentMIDlet() != run.midlet);
  }
}
