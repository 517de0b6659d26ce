/*
 * With an emulated radio but no other device, a search shows the no-device screen (appState 69),
 * and key -7 returns to the title.
 */
package unnamed;

import org.junit.Test;

public class NoDeviceTest {

  @Test
  public void searchWithNoDeviceShowsNoDeviceScreenAndBackReturns() throws Exception {
    MidletRun.radio();
    MidletRun run = new MidletRun();
    run.title();
    GameScreen gs = run.screen();
    run.pressUntil(-6, "the no-device screen", () -> gs.appState == 69);
    run.pressUntil(-7, "the title screen", () -> gs.appState == 3);
  }
}
