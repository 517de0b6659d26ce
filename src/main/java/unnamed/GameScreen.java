/*
 * Drives a full-screen phone UI that finds a nearby Bluetooth device, connects to a service on it,
 * opens a PC link over that connection and then hands drawing and keys to the active profile,
 * whose only configured entry is "WEBCAM". The constructor starts a thread that calls tick() in a
 * loop; each tick repaints and waits for paint(), and paint() both draws the screen for the
 * numeric appState and polls btConn.loginfo to move the state on. keyPressed() switches states on
 * soft-key and arrow codes, while the profile wrappers forward frames and key events to webcamProf
 * when selectedProfile is "WEBCAM". Once EXIT_FLAG is set the loop ends and an end-of-session ad
 * is configured and shown at most once.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;
import java.util.Random;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import obtavel.BTConn;
import obtavel.CameraUtils;
import obtavel.PCConn;
import obtavel.webcamProfile;

/**
 * The canvas is both the view and the controller: appState is written by paint(), keyPressed() and
 * keyReleased(), and the worker thread only triggers repaints.
 */
public class GameScreen extends FullCanvas implements Runnable {

    //profile vars
    public int noProfiles = 1;
    /**
     * Row highlighted in the mode menu (state 500); it wraps between 0 and profileModes.length -
     * 1.
     */
    public int selectedProfileModeIndex = 0;
    /**
     * Row highlighted in the profile menu (state 505); it wraps within profileConfig.
     */
    public int selectedProfileIndex = 0;
    /**
     * Set by selectProfile() and compared against "WEBCAM" by every profile wrapper; while it
     * holds anything else the wrappers do nothing and report success.
     */
    public String selectedProfile = "";
    /**
     * Index into profileConfig of the profile passed to selectProfile(); with noProfiles at 1 it
     * stays 0.
     */
    public int curProfile = 0;
    /**
     * Profile names offered in state 505; its length bounds selectedProfileIndex.
     */
    public String[] profileConfig = new String[]{"WEBCAM"};
    /**
     * Filled only by getProfileModes(); state 500 reads it, so it must be set before entering that
     * state.
     */
    public String[] profileModes;
    //framework vars
    public int curFrame = 0;
    /**
     * State restored when the pause screen (111) is left with the left soft key.
     */
    public int pauseretAppState = 3;
    /**
     * Counts 0 to 9 and is advanced once per paint; it drives the fading text colour on the
     * searching and connecting screens.
     */
    public int ciclicFrame = 0;
    /**
     * Shared by the device list (67) and the service list (667); a new inquiry resets it to 0
     * before the list is rebuilt.
     */
    public int selectedBTDevIndex = 0;
    /**
     * Updated after every loop pass with the time one tick took, e.g. "1 frame = 40 mSec".
     */
    public String frameTimeString = "";
    public BTConn btConn = new BTConn();
    public PCConn pcConn = new PCConn();
    public CameraUtils cameraUtils = new CameraUtils();
    public Player pll;
    /**
     * Raw code of the last key passed to keyPressed(), stored before any state handling.
     */
    public int codultastei = 0;

    public Image snapImage;
    public Image background;
    public Image importantImg;
    public Image helpscrImg;
    public Image connselectionImg;
    public Image nocableImg;
    public Image btlogoImg;
    public Image nobtdevImg;
    public Image nofchubImg;
    /**
     * Vertical offset of the help image in state 112; kept at or below 0 by the scroll handling,
     * so the image only moves up.
     */
    public int scrollHelp = 0;
    public int cyclicFrame = 0;
    /**
     * Current screen; 3 is the main menu and the start state. Error states 660 to 665 hand over to
     * 66 after one frame.
     */
    public int appState = 3;
    public String aPPState = "disconnected";
    /**
     * Checked at the top of each loop pass in run(); setting it from any key handler ends the loop
     * and starts the end-of-session ad.
     */
    public boolean EXIT_FLAG = false;
    public int curKey = 0;
    public int[] keyTable = new int[30];
    public int noKeys = 0;
    
    Random generator;
    Graphics buffer;
    public webcamProfile webcamProf = new webcamProfile();
   
    /**
     * Packs three channels into 0xRRGGBB, e.g. (255, 128, 0) gives 0xFF8000. Addition is used, so
     * a channel outside 0..255 carries into its neighbour.
     */
    public int MAKE_RGB(int r, int g, int b) {
        return ((r << 16) + (g << 8) + b);
    }

    /**
     * Stores the name before initialising, so selectedProfile stays set even when initProfile()
     * fails. Names other than "WEBCAM" return true with nothing initialised.
     */
    public boolean selectProfile(String profileName) {
        boolean retValue = true;
        selectedProfile = profileName;
        if (profileName == "WEBCAM") {
            // The webcam profile is given the PC link and the canvas size; a false result sends
            // state 505 to 660.
            retValue = webcamProf.initProfile(pcConn, getWidth(), getHeight());
        }
        return retValue;
    }

    /**
     * Releases the webcam profile when it is the selected one; selectedProfile itself is left
     * unchanged.
     */
    public boolean deselectProfile() {
        boolean retValue = true;
        if (selectedProfile == "WEBCAM") {
            retValue = webcamProf.disposeProfile();
        }
        return retValue;
    }

    /**
     * Forwards the chosen mode row to the webcam profile; state 500 goes to 5 on true and 660 on
     * false.
     */
    public boolean selectProfileMode(int modeIndex) {
        boolean retValue = true;
        if (selectedProfile == "WEBCAM") {
            retValue = webcamProf.selectMode(modeIndex);
        }
        return retValue;
    }

    /**
     * Copies webcamProf.modes into a new profileModes array element by element, so later
     * reassignment of webcamProf.modes does not change the menu; always returns true.
     */
    public boolean getProfileModes() {
        boolean retValue = true;
        if (selectedProfile == "WEBCAM") {
            profileModes = new String[webcamProf.modes.length];
            for (int i = 0; i < profileModes.length; i++) {
                profileModes[i] = webcamProf.modes[i];
            }
        }
        return retValue;
    }

    /**
     * Key-release forwarder; a false result puts the canvas in error state 664.
     */
    public boolean profileKeyUp(int keyCode) {
        boolean retValue = true;
        if (selectedProfile == "WEBCAM") {
            retValue = webcamProf.keyUp(keyCode);
        }
        return retValue;
    }

    /**
     * Key-press forwarder used in state 5; a false result leads to error state 663.
     */
    public boolean profilekeyDown(int keyCode) {
        boolean retValue = true;
        if (selectedProfile == "WEBCAM") {
            retValue = webcamProf.keyDown(keyCode);
        }
        return retValue;
    }

    /**
     * Called on every paint in state 5 so the profile draws the whole frame; a false result leads
     * to error state 662.
     */
    public boolean profileDoJobs(Graphics g) {
        boolean retValue = true;
        if (selectedProfile == "WEBCAM") {
            retValue = webcamProf.doJobs(g);
        }
        return retValue;
    }

    Startup container;

    /**
     * Runs once: full screen mode, camera setup, a time-seeded random source and the images, and
     * only then the worker thread, so the first paint already sees the loaded images.
     */
    public GameScreen() {
        setFullScreenMode(true);
        webcamProf.cameraUtils.initCamera();
        generator = new Random(System.currentTimeMillis());
        try {
            // All loads share one try block, so a failure leaves that image and every image after
            // it null, and the error is swallowed.
            btlogoImg = Image.createImage("/btlogo.png");
            nofchubImg = Image.createImage("/nofchub.png");
            nobtdevImg = Image.createImage("/nobtdev.png");
            background = Image.createImage("/splash_128x128.png");
            helpscrImg = Image.createImage("/helpscr.png");
        } catch (Throwable e) {
        }
        // The thread runs run() on this canvas until EXIT_FLAG is set.
        new Thread(this).start();
    }

    //--- Main loop------
    public void run() {
        // The loop has no sleep; its pace is set by how long tick() waits for paint() to finish.
        while (!EXIT_FLAG) {
            long loopStartTime = System.currentTimeMillis();
            tick();
            long loopEndTime = System.currentTimeMillis();
            // The difference fits in an int for any realistic paint time; it only feeds the
            // display string.
            int loopTime = (int) (loopEndTime - loopStartTime);
            
            frameTimeString = "1 frame = " + loopTime + " mSec";

        }

        // From here on the code runs once per thread, after the main loop has ended.
        vservMidlet = container;
		
		//Show interstitial ad at end
	 if(isEndInstanceRunning) {
        return;
    }
	// The flag is static and set before the table is built, so a second instance ending later
	// returns at the check above instead of showing the ad again.
	isEndInstanceRunning = true;
        
                        // Ad settings are passed as string pairs; supportedScreens lists sizes
                        // joined by "|".
                        configHashTable = new Hashtable();
                        configHashTable.put("staticAdOnlyOnFailure","false");
	configHashTable.put("zoneId","YOUR_ZONE_ID");
	configHashTable.put("viewMandatory","true");
	configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
	configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
	configHashTable.put("staticAdPosition","0");
	configHashTable.put("staticAdTemplate","staticAd_end.txt");
	configHashTable.put("showAds","true");

		// The ad manager is built from the static MIDlet and settings and asked to show its
		// end-of-session ad.
		VservManager vservManager = new VservManager(vservMidlet, configHashTable);
		vservManager.showAtEnd();
    }
     /**
      * Static, so the ad settings, MIDlet and run-once flag are shared by all instances of this
      * canvas.
      */
     static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning;

    /**
     * serviceRepaints() blocks until the requested paint has completed, so each loop pass is
     * exactly one full paint and its state polling.
     */
    public void tick() {
        repaint();
        serviceRepaints();
    }

    /**
     * Returns a value from 1 to n - 1 for n above 1, and 1 for n of 1; n must not be 0, as the
     * remainder would throw ArithmeticException.
     */
    int randRange(int n) {

        // The remainder takes the sign of nextInt(), e.g. -7 % 5 is -2, which the next step shifts
        // to 3.
        int r = generator.nextInt() % n;
        if (r < 0) {
        r += n;
        }
        // A result of 0 is lifted to 1, so 1 is twice as likely as any other value.
        if (r == 0) {
            r = 1;
        }
        return r;
    }
   
    /**
     * Tiles the background image on an 18-pixel grid from the top-left corner.
     */
    public void drawBackground(Graphics g) {
        int wid = getWidth();
        int heid = getHeight();
        // One extra tile per axis covers the remainder, e.g. a width of 128 gives 128 / 18 + 1 = 8
        // tiles spanning 144 pixels.
        int xTimes = (wid / 18) + 1;
        int yTimes = (heid / 18) + 1;

        for (int jj = 0; jj < yTimes; jj++) {
            for (int ii = 0; ii < xTimes; ii++) {
                g.drawImage(background, ii * 18, jj * 18, 0);
            }
        }
    }

   
    /**
     * The states are tested by separate ifs in this order, so a state changed in one block is
     * drawn in the same call when its block comes later: 68 can turn into 67 and be drawn at once,
     * and 65 can run on through 505 into 5.
     */
    protected void paint(Graphics g) {
        // Main menu; the three labels match the keys handled for state 3: left soft key starts,
        // middle shows help, right exits.
        if (appState == 3) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("Mobile BT Webcam V1.0", getWidth() / 2, 1, Graphics.TOP |
                    Graphics.HCENTER);
            g.drawImage(background, getWidth() / 2 - (background.getWidth() / 2), getHeight() /
                    2 - (background.getHeight() / 2), 0);

            g.drawString("START", 1, getHeight() - 1, Graphics.BOTTOM |
                    Graphics.LEFT);
            g.drawString("HELP", getWidth() / 2, getHeight() - 1, Graphics.BOTTOM |
                    Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM |
                    Graphics.RIGHT);

        }
        // Searching screen; it keeps polling until BTConn's status text reports the inquiry as
        // done.
        if (appState == 68) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(background, getWidth() / 2 - (background.getWidth() / 2), getHeight() /
                    2 - (background.getHeight() / 2), 0);
            // Fades the text one step per frame, from 0xFFFFFF at frame 0 to 0x666666 at frame 9,
            // then jumps back to white.
            g.setColor((0xFFFFFF - (0x111111 * ciclicFrame)));
            g.drawString("Searching BT Devices", getWidth() / 2, getHeight(), Graphics.BOTTOM |
                    Graphics.HCENTER);

            // Once the inquiry is done the names are fetched, then an empty list goes to 69 and
            // any device to the list screen 67.
            if (btConn.loginfo == "Inquiry compeleted") {
                btConn.getNames();
                if (btConn.deviceList.size() == 0) {
                    appState = 69;
                }
                if (btConn.deviceList.size() > 0) {
                    appState = 67;
                }
            }



        }
        // Device list drawn from devNameList with 15-pixel rows starting at y = 40; the selected
        // row gets a blue bar first, so names and deviceList must stay index-aligned.
        if (appState == 67) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("Select BT Device:", getWidth() / 2, 1, Graphics.TOP |
                    Graphics.HCENTER);
            for (int yy = 0; yy < btConn.deviceList.size(); yy++) {
                if (yy == selectedBTDevIndex) {
                    g.setColor(0x0000FF);
                    // The bar starts one pixel above the text row and is 17 high, covering the
                    // 15-pixel row with a pixel of overlap at each edge.
                    g.fillRect(1, 39 + (yy * 15), getWidth() - 1, 17);
                    g.setColor(0xFFFFFF);
                    g.drawString((String) btConn.devNameList.elementAt(yy), getWidth() / 2, 40 + (yy *
                            15), Graphics.TOP | Graphics.HCENTER);
                }
                g.drawString((String) btConn.devNameList.elementAt(yy), getWidth() / 2, 40 + (yy *
                        15), Graphics.TOP | Graphics.HCENTER);
            }

            g.drawString("Select", 1, getHeight(), Graphics.BOTTOM |
                    Graphics.LEFT);
            g.drawString("^v", getWidth() / 2, getHeight(), Graphics.BOTTOM |
                    Graphics.HCENTER);
            g.drawString("Back", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);
        }
        // Same list layout as state 67, but listing the found service records by their names.
        if (appState == 667) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("Select BT Device:", getWidth() / 2, 1, Graphics.TOP |
                    Graphics.HCENTER);
            for (int yy = 0; yy < btConn.serviceList.size(); yy++) {
                if (yy == selectedBTDevIndex) {
                    g.setColor(0x0000FF);
                    g.fillRect(1, 39 + (yy * 15), getWidth() - 1, 17);
                    g.setColor(0xFFFFFF);
                    g.drawString(btConn.findServiceName(((ServiceRecord) btConn.serviceList.elementAt(yy))), getWidth() / 2, 40 + (yy * 15), Graphics.TOP | Graphics.HCENTER);
                }
                g.drawString(btConn.findServiceName(((ServiceRecord) btConn.serviceList.elementAt(yy))), getWidth() / 2, 40 + (yy * 15), Graphics.TOP | Graphics.HCENTER);
            }

            g.drawString("Select", 1, getHeight(), Graphics.BOTTOM |
                    Graphics.LEFT);
            g.drawString("^v", getWidth() / 2, getHeight(), Graphics.BOTTOM |
                    Graphics.HCENTER);
            g.drawString("Exit", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);
        }

        // Terminal screen that every error state ends in; only the right soft key (exit) is
        // handled for it.
        if (appState == 66) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);

            g.drawImage(nofchubImg, getWidth() / 2 - (nofchubImg.getWidth() / 2), 40, 0);

            g.drawString("EXIT", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);

        }


        // Connecting screen; paint polls BTConn's status text set by the service search started
        // from state 67 or 659.
        if (appState == 65) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(background, getWidth() / 2 - (background.getWidth() / 2), getHeight() /
                    2 - (background.getHeight() / 2), 0);
            g.setColor(0xFFFFFF);
            g.drawString("Connecting", getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor((0xFFFFFF - (0x111111 * ciclicFrame)));
            g.drawString("Please Wait...", getWidth() / 2, getHeight() - 1, Graphics.BOTTOM |
                    Graphics.HCENTER);

            // On a completed search the Bluetooth link is opened, and then the PC link is opened
            // over btConn.comCon with the screen size.
            if (btConn.loginfo == "the service search completed normally") {

                btConn.connect();
                if (btConn.loginfo == "bt conn error") {
                    appState = 665;
                }
                // A new PCConn replaces the one built with the field, so the profile later gets
                // the connected instance.
                if (btConn.loginfo != "bt conn error") {
                    pcConn = new PCConn();
                    pcConn.connectToPc(2, null, btConn.comCon, getWidth(), getHeight());

                    // A good PC link leads to profile selection (505); a failed one to the
                    // connection error screen (661).
                    if (pcConn.checkPcConnError == false) {
                        appState = 505;
                    } else {
                        appState = 661;
                    }
                }
            } else if (btConn.loginfo == "an error occurred while processing the request" ||
                    btConn.loginfo == "no records were found during the service search"||btConn.loginfo=="the device specified in the search request could not be reached or the local device could not establish a connection to the remote device") {
                // Search failure, no records or an unreachable device all lead to the retry
                // screen.
                appState = 659;
            }


        }

        // With more than one profile a menu is drawn; otherwise the single profile is selected
        // here without waiting for a key.
        if (appState == 505) {

            if (noProfiles > 1) {
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xFFFFFF);
                g.drawString("SELECT PROFILE:", getWidth() / 2, 1, Graphics.TOP |
                        Graphics.HCENTER);
                for (int yy = 0; yy < profileConfig.length; yy++) {
                    if (yy == selectedProfileIndex) {
                        g.setColor(0x0000FF);
                        g.fillRect(1, 39 + (yy * 15), getWidth() - 1, 17);
                        g.setColor(0xFFFFFF);
                        g.drawString(profileConfig[yy], getWidth() / 2, 40 + (yy *
                                15), Graphics.TOP | Graphics.HCENTER);
                    }
                    g.drawString(profileConfig[yy], getWidth() / 2, 40 + (yy *
                            15), Graphics.TOP | Graphics.HCENTER);
                }

                g.drawString("Select", 1, getHeight(), Graphics.BOTTOM |
                        Graphics.LEFT);
                g.drawString("^v", getWidth() / 2, getHeight(), Graphics.BOTTOM |
                        Graphics.HCENTER);

                g.drawString("MAIN MENU", getWidth() - 1, getHeight() - 1,
                        Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                // Selection happens inside paint, so the webcam profile is initialised on the
                // drawing thread and its doJobs() runs in this same call.
                if (selectProfile(profileConfig[curProfile])) {
                    appState = 5;
                } else {
                    appState = 660;
                }
            }


        }
        // Drawn from importantImg; the right soft key returns to the main menu.
        if (appState == 33) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);

            g.drawImage(importantImg, getWidth() / 2 - (importantImg.getWidth() / 2), 5, 0);

            g.drawString("OK", 1, getHeight(), Graphics.BOTTOM |
                    Graphics.LEFT);
            g.drawString("BACK", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);

        }
        // Drawn from nocableImg; the right soft key returns to the main menu.
        if (appState == 59) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);

            g.drawImage(nocableImg, getWidth() / 2 - (nocableImg.getWidth() / 2), 40, 0);

            g.drawString("BACK", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);

        }
        // No device was found by the inquiry; the right soft key returns to the main menu.
        if (appState == 69) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);

            g.drawImage(nobtdevImg, getWidth() / 2 - (nobtdevImg.getWidth() / 2), 40, 0);

            g.drawString("BACK", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);

        }

        // Help screen; the image is drawn at scrollHelp, then a 20-pixel black bar at the bottom
        // holds the labels over it.
        if (appState == 112) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(helpscrImg, getWidth() / 2 - (helpscrImg.getWidth() / 2), scrollHelp, 0);

            // The colour is still black from the clear above, so this bar hides the lower part of
            // the help image.
            g.fillRect(0, getHeight() - 20, getWidth(), 20);
            g.setColor(0xFFFFFF);
            g.drawString("^v", getWidth() / 2, getHeight(), Graphics.BOTTOM |
                    Graphics.HCENTER);
            g.drawString("BACK", getWidth() - 1, getHeight(), Graphics.BOTTOM |
                    Graphics.RIGHT);

        }

        // Pause screen; the left soft key returns to pauseretAppState.
        if (appState == 111) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("APPLICATION PAUSED", getWidth() / 2, getHeight() /
                    2, Graphics.BOTTOM | Graphics.HCENTER);

            g.drawString("RESUME", 1, getHeight(), Graphics.BOTTOM |
                    Graphics.LEFT);

        }
        // Running state: the profile draws the whole frame, and a false result moves to error
        // state 662.
        if (appState == 5) {
            if (!profileDoJobs(g)) {
                appState = 662;
            }
        }
        // Mode menu built from profileModes, in the same row layout as the device list.
        if (appState == 500) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("CHOOSE MODE:", getWidth() / 2, 1, Graphics.TOP |
                    Graphics.HCENTER);
            for (int yy = 0; yy < profileModes.length; yy++) {
                if (yy == selectedProfileModeIndex) {
                    g.setColor(0x0000FF);
                    g.fillRect(1, 39 + (yy * 15), getWidth() - 1, 17);
                    g.setColor(0xFFFFFF);
                    g.drawString(profileModes[yy], getWidth() / 2, 40 + (yy *
                            15), Graphics.TOP | Graphics.HCENTER);
                }
                g.drawString(profileModes[yy], getWidth() / 2, 40 + (yy * 15),
                        Graphics.TOP | Graphics.HCENTER);
            }

            g.drawString("Select", 1, getHeight(), Graphics.BOTTOM |
                    Graphics.LEFT);
            g.drawString("^v", getWidth() / 2, getHeight(), Graphics.BOTTOM |
                    Graphics.HCENTER);

            g.drawString("QUIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);

        }
        // Reached when the service search fails; the left soft key searches the same device again
        // and the right soft key exits.
        if (appState == 659) // retry
        {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("COULD NOT CONNECT", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("TRY AGAIN?", getWidth() / 2, getHeight() / 2 + 20, Graphics.TOP |
                    Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        // Each error state from here on switches to 66 before drawing, so its message is shown for
        // one frame and state 66's screen follows.
        if (appState == 660)
        {
        	appState=66;
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("PROF NOT SUPPORTED", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        // PC link error after a good Bluetooth connection.
        if (appState == 661)
        {
        	appState=66;
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("CONNECTION ERROR", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        // Set when the profile's doJobs() returns false in state 5.
        if (appState == 662)
        {
        	appState=66;
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("PROF DOJOBS ERROR", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        // Set when the profile rejects a key press in state 5.
        if (appState == 663)
        {
        	appState=66;
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("PROF KEYDOWN ERROR", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        // Set when the profile rejects a key release in state 5.
        if (appState == 664)
        {
        	appState=66;
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("PROF KEYUP ERROR", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        
        // Set when btConn.connect() reports "bt conn error".
        if (appState == 665)
        {
        	appState=66;
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.drawString("BT CONN ERROR", getWidth() / 2, getHeight() /
                    2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("EXIT", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);
            
        }
        // advances the blinking text color cycle
        ciclicFrame = (ciclicFrame + 1) % 10;
    }
/**
 * Sends a 15-byte packet whose first three bytes are 'E' and the rest 0, then blocks the calling
 * thread for five seconds.
 */
public void sendterminationPacket(){
byte[] disconnectPacket = new byte[15];
disconnectPacket[0] = 'E';disconnectPacket[1] = 'E';disconnectPacket[2] = 'E';
pcConn.sendData(disconnectPacket);
try {
	      	// The wait gives the packet time to leave before the caller goes on; an interrupt just
	      	// ends it early.
	      	Thread.sleep(5000);
	   	} catch (Exception e) {
	       
	    	}
	 
}
    /**
     * Key codes follow the FullCanvas constants: -6 and -7 are the left and right soft keys, -5
     * the middle one, -1 and -2 up and down, -10 send and -11 end.
     */
    protected void keyPressed(int keyCode) {
      codultastei = keyCode;

        // Only the case for the current state reacts; the end-key check after the switch applies
        // in every state.
        switch (appState) {



            // Main menu keys; the right soft key closes the PC link before ending the loop.
            case 3: {
                    if (keyCode == -6) {
                        // The new inquiry replaces the device list, so the selection starts again
                        // at its first row.
                        selectedBTDevIndex = 0;
                        btConn.startDeviceInquiry();
                        appState = 68;
                    }
                    // Help starts at whatever scrollHelp was left at, as the offset is not reset
                    // here.
                    if (keyCode == -5) {
                        appState = 112;
                    }

                    if (keyCode == -7) {
                    	               pcConn.disconnectFromPc();
                        EXIT_FLAG = true;
                    }

                }
                break;
            case 4: {

                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }

                }
                break;
            // In the running state the send key opens the mode menu; every other key goes to the
            // profile.
            case 5: {
                    if (keyCode == -10) {
                        // Fills profileModes, which state 500 needs before it can draw.
                        getProfileModes();
                        appState = 500;
                    }
                    if (keyCode != -10) {
                        if (!profilekeyDown(keyCode)) {
                            appState = 663;
                        }
                    }

                }
                break;
            case 33: {

                    if (keyCode == -7) {
                        appState = 3;
                    }

                }
                break;
                case 59: {

                    if (keyCode == -7) {
                        appState = 3;
                    }

                }
                break;
                case 66: {

                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }

                }
                break;
            case 99: {

                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }

            // Up and down wrap around the device list, e.g. up from row 0 in a three-device list
            // lands on row 2.
            case 67: {
                    if (keyCode == -1) {
                        selectedBTDevIndex--;
                        if (selectedBTDevIndex < 0) {
                            selectedBTDevIndex = btConn.deviceList.size() - 1;
                        }
                    }
                    if (keyCode == -2) {
                        selectedBTDevIndex++;
                        if (selectedBTDevIndex > btConn.deviceList.size() - 1) {
                            selectedBTDevIndex = 0;
                        }

                    }

                    if (keyCode == -7) {
                        appState = 3;
                    }
                    // Starts the service search on the highlighted device; the connecting screen
                    // then polls its result.
                    if (keyCode == -6) {
                        btConn.startServiceSearch(((RemoteDevice) btConn.deviceList.elementAt(
                                selectedBTDevIndex)));
                        appState = 65;
                    }
                    
                }
            break;
            case 69: {

                    if (keyCode == -7) {
                        appState = 3;
                    }
                }
                break;
            // Resume uses the state stored in pauseretAppState, 3 unless it is changed elsewhere.
            case 111: {

                    if (keyCode == -6) {
                        appState = pauseretAppState;
                    }

                }
                break;
            // Down moves the image up by 5 pixels, stopping where its bottom meets the 20-pixel
            // bar, e.g. a 300-pixel image on a 160-pixel screen stops at -160.
            case 112: {
                    if (keyCode == -2) {
                        scrollHelp -= 5;
                        if (-scrollHelp > helpscrImg.getHeight() -
                                getHeight() + 20) {
                            scrollHelp = -(helpscrImg.getHeight() -
                                    getHeight() + 20);
                        }
                    }
                    // Up moves the image down by 5 and clamps at 0, so its top never leaves the
                    // screen edge.
                    if (keyCode == -1) {
                        scrollHelp += 5;
                        if (scrollHelp >= 0) {
                            scrollHelp = 0;
                        }
                    }
                    if (keyCode == -7) //back
                    {
                        appState = 3;
                    }
                }
                break;

            // Only reachable as a key state with more than one profile, since paint leaves 505 at
            // once otherwise.
            case 505: {
                    if (keyCode == -1) {
                        selectedProfileIndex--;
                        if (selectedProfileIndex < 0) {
                            selectedProfileIndex = profileConfig.length - 1;
                        }
                    }
                    if (keyCode == -2) {
                        selectedProfileIndex++;
                        if (selectedProfileIndex > profileConfig.length - 1) {
                            selectedProfileIndex = 0;
                        }
                    }
                    if (keyCode == -6) {
                        curProfile = selectedProfileIndex;
                        if (selectProfile(profileConfig[curProfile])) {
                            appState = 5;
                        } else {
                            appState = 660;
                        }

                    }
                    // With several profiles this closes the PC link and ends the app; with one it
                    // returns to the main menu.
                    if (keyCode == -7) {
                        deselectProfile();
                        if (noProfiles > 1) {
                        pcConn.disconnectFromPc();
                            appState = 111;
                            EXIT_FLAG = true;
                        } else {
                            appState = 3;
                        }
                    }


                }
                break;
            // Mode menu keys; up and down wrap within profileModes.
            case 500: {
                    if (keyCode == -1) {
                        selectedProfileModeIndex--;
                        if (selectedProfileModeIndex < 0) {
                            selectedProfileModeIndex = profileModes.length - 1;
                        }
                    }
                    if (keyCode == -2) {
                        selectedProfileModeIndex++;
                        if (selectedProfileModeIndex > profileModes.length - 1) {
                            selectedProfileModeIndex = 0;
                        }
                    }
                    if (keyCode == -6) {
                        if (selectProfileMode(selectedProfileModeIndex)) {
                            appState = 5;
                        } else {
                            appState = 660;
                        }
                    }
                    // Leaving the mode menu releases the profile; with a single profile this also
                    // ends the loop.
                    if (keyCode == -7) {
                        deselectProfile();
                        if (noProfiles > 1) {
                            appState = 505;
                        } else {
                            appState = 3;
                            EXIT_FLAG = true;
                        }
                    }

                }
                break;

            // The status text is cleared before searching again, so the connecting screen does not
            // act on the old failure message.
            case 659: {
                    if (keyCode == -6) {
                    	btConn.loginfo = "";
                        btConn.startServiceSearch(((RemoteDevice) btConn.deviceList.elementAt(
                                selectedBTDevIndex)));
                        appState = 65;
                    }

                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }
                break;
                case 660: {
                   
                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }
                break;
                case 661: {
                   
                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }
                break;
                case 662: {
                   
                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }
                break;
                case 663: {
                   
                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }
                break;
                case 664: {
                   
                    if (keyCode == -7) {
                        EXIT_FLAG = true;
                    }
                }
                break;
        }

        // The end key exits from any state, after the state's own handling has run.
        if (keyCode == -11) {
            EXIT_FLAG = true;
        }
        // Kept alongside codultastei, both holding the last pressed code.
        curKey = keyCode;
        
        
    }

    /**
     * Releases matter only while a profile is running; in all other states they are ignored.
     */
    protected void keyReleased(int keyCode) {
        if (appState == 5) {
            if (!profileKeyUp(keyCode)) {
                appState = 664;
            }
        }
    }
}
