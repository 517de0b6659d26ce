/*
 * Checks that key -11, pressed in help (appState 112), sets EXIT_FLAG and that the emulator no
 * longer holds this MIDlet as its current one.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class EndKeyTest {

  @Test
  public void endKeyInHelpDestroysTheMidlet() throws Exception {
    MidletRun run = new MidletRun();
    run.title();
    run.pressUntil(-5, "help", () -> run.screen().appState == 112);
    run.pressUntil(-11, "the MIDlet to end",
        () -> run.screen().EXIT_FLAG && MIDletBridge.getCurrentMIDlet() != run.midlet);
  }
}
