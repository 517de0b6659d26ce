/*
 * Pauses and resumes the MIDlet from the test thread through MicroEmulator's MIDletAccess while
 * help is open, and checks the state and the screen it comes back to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseResumeTest {

  @Test
  public void resumeShowsThePausedScreenAndResumeKeyReturns() throws Exception {
    MidletRun run = new MidletRun();
    run.title();
    GameScreen gs = run.screen();
    run.pressUntil(-5, "help", () -> gs.appState == 112);
    MIDletAccess host = MIDletBridge.getMIDletAccess(run.midlet);
    host.pauseApp();
    // This is read at once, with no wait, so pauseApp must set appState 111 before it returns.
    assertEquals(111, gs.appState);
    host.startApp();
    assertSame(gs, run.midlet.gs);
    MidletRun.waitFor("the paused screen", () -> run.shown() == gs);
    run.pressUntil(-6, "the paused state", () -> gs.appState == 112);
  }
}
