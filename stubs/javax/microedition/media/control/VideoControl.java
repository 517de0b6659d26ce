// Stand-in for the MMAPI VideoControl, with the members that CameraUtils calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

  int USE_GUI_PRIMITIVE = 0;

  Object initDisplayMode(int mode, Object arg);

  byte[] getSnapshot(String imageType) throws MediaException;
}
