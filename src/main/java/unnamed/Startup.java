/*
 * Starts the MIDlet in two stages. Until the static startMainApp flag of the manager class is set,
 * startApp only builds a configuration table and hands it, once, to a new manager for its start
 * screen. After that, startApp and pauseApp go to startMainApp and pauseMainApp, which build or
 * resume the game screen.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Startup extends MIDlet{
 
   public  GameScreen gs;
   static Hashtable configHashTable;
   static MIDlet vservMidlet;
   static boolean isStartInstanceRunning;
 
    protected void startMainApp() throws MIDletStateChangeException{
     Display d  = Display.getDisplay(this);
      // On resume the screens are already built: the paused screen is shown again.
      if (gs != null) {
          d.setCurrent(gs);
          return;
      }
      gs= new GameScreen();
     // The splash screen becomes current at once and switches to gs when it is dismissed.
     new SplashScreen(d,gs);
     gs.container=this;
   
     
    }
 
    protected void destroyApp(boolean arg0) throws MIDletStateChangeException {

}

protected void pauseMainApp(){
    // The running state is kept in pauseretAppState before appState is overwritten with 111.
    gs.pauseretAppState= gs.appState;
gs.appState=111;
}

  
    
    protected void pauseApp() {
        // gs only exists after startMainApp, so a pause before then must not reach pauseMainApp,
        // which dereferences gs.
        if (!VservManager.startMainApp)
            return;
        pauseMainApp();
    }

    public void constructorMainApp() {
    }
 
    protected void startApp() throws MIDletStateChangeException {
        if (VservManager.startMainApp) {
            startMainApp();
            return;
        }
        // This static guard stops a second startApp call, made before the main app starts, from
        // building another manager.
        if (isStartInstanceRunning) {
            return;
        }

        isStartInstanceRunning = true;
        // ad configuration
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false"); //to show static ad only on failure of ad fetch
        configHashTable.put("staticAdTemplate", "staticAd_start.txt"); //filename of staticAd text file
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");  //position of static ad
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
 
        // Sizes are listed as widthxheight pairs separated by "|".
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");
 
        new VservManager(this, configHashTable).showAtStart();
    }
}
