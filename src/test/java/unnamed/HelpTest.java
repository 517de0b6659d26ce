/*
 * Drives help to both scroll ends with sixty presses each and checks that scrollHelp is held at
 * its bounds, still set after key -7 returns to the title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

  @Test
  public void helpScrollsWithinTheImageAndGoesBack() throws Exception {
    MidletRun run = new MidletRun();
    run.title();
    GameScreen gs = run.screen();
    run.pressUntil(-5, "help", () -> gs.appState == 112);
    for (int i = 0; i < 60; i++) {
      run.press(-2);
    }
    run.pressUntil(-7, "back to the title", () -> gs.appState == 3);
    // Lower bound: with an image 600 high on a 320 screen, scrollHelp stops at -(600 - 320 + 20) =
    // -300.
    assertEquals(-(gs.helpscrImg.getHeight() - gs.getHeight() + 20), gs.scrollHelp);

    run.pressUntil(-5, "help", () -> gs.appState == 112);
    for (int i = 0; i < 60; i++) {
      run.press(-1);
    }
    run.pressUntil(-7, "back to the title", () -> gs.appState == 3);
    assertEquals(0, gs.scrollHelp);
  }
}
