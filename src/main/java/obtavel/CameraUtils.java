/*
 * Wraps a camera player. initCamera creates and realizes it, startCamera and stopCamera run it,
 * and snapImage stores a JPEG frame in imgData. Each failure is caught and reported through
 * camError and checkCamError, which no method here clears.
 */
package obtavel;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class CameraUtils {

  public String camError = "";
  public boolean checkCamError = false;

  // camera video control
  public VideoControl videoControl;
  // main player
  public Player p;

  public byte[] imgData;

  public void snapImage(int selmode) {
    try {
      if (selmode == 0) {
        // Mode 0 takes a 160x120 JPEG and mode 1 an 80x60 one; any other mode leaves imgData as it
        // was.
        imgData = videoControl.getSnapshot("encoding=jpeg&width=160&height=120");
      }
      if (selmode == 1) {
        imgData = videoControl.getSnapshot("encoding=jpeg&width=80&height=60");
      }

    } catch (Exception ee) {
      camError = "Camera getSnapshot error: " + ee.getMessage();
      checkCamError = true;
    }

  }

  public void initCamera() {
    try {
      p = null;
      try {
        // If image capture throws, video capture is tried; if that also throws, the outer catch
        // reports "Camera error".
        p = Manager.createPlayer("capture://image");
      } catch (Exception e1) {
        // fall back to video capture
        p = Manager.createPlayer("capture://video");
      }
      if (p == null) {
        camError = "This device do not support Camera Capture";
        checkCamError = true;
      } else {
        // The player must be realized before getControl can return its VideoControl.
        p.realize();
        videoControl = (VideoControl) (p.getControl("VideoControl"));
        // The returned display object is not kept; the control is used only for getSnapshot.
        videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
      }
    } catch (Exception vee) {
      camError = "Camera error";
      checkCamError = true;
    }
  }

  public void startCamera() {
    try {
      // initCamera must run first: with p still null the call throws and is reported as a camera
      // error.
      p.start();
    } catch (Exception vee) {
      camError = "Camera error";
      checkCamError = true;
    }
  }

  public void stopCamera() {
    try {
      p.stop();
    } catch (Exception ee) {
      camError = "Camera error";
      checkCamError = true;
    }
  }
}
