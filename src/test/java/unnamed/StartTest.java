/*
 * Checks that the splash screen comes first and that the title screen follows more than 2000 ms
 * after the splash was seen.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

  @Test
  public void splashThenTitleScreen() throws Exception {
    MidletRun run = new MidletRun();
    assertTrue(run.shown() instanceof SplashScreen);
    long shownAt = System.currentTimeMillis();
    run.title();
    assertTrue(System.currentTimeMillis() - shownAt > 2000);
  }
}
