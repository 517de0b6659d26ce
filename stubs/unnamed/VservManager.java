// Stand-in for the ad SDK's manager. It fetches and shows no ad: the ad step at the start ends at
// once and hands back to the MIDlet, and the one at the end ends the app.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VservManager {

  public static boolean startMainApp = false;

  private final MIDlet midlet;

  public VservManager(MIDlet midlet, Hashtable config) {
    this.midlet = midlet;
  }

  /** Ends the start-up ad step: the MIDlet's startApp runs again and now starts the main app. */
  public void showAtStart() throws MIDletStateChangeException {
    startMainApp = true;
    ((Startup) midlet).startApp();
  }

  /** Comes after the main loop has ended: the app ends. */
  public void showAtEnd() {
    midlet.notifyDestroyed();
  }
}
