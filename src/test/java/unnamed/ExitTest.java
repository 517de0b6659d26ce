/*
 * Checks that key -7 on the title screen sets EXIT_FLAG and that the emulator's current MIDlet is
 * no longer this one.
 */
package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Test
  public void exitOnTheTitleScreenDestroysTheMidlet() throws Exception {
    MidletRun run = new MidletRun();
    run.title();
    run.pressUntil(-7, "the MIDlet to end",
        () -> run.screen().EXIT_FLAG && MIDletBridge.getCurrentMIDlet() != run.midlet);
  }
}
