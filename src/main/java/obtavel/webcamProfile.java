/*
 * Runs a camera session against the PC through a shared PCConn. initProfile starts the camera,
 * sends a header with the canvas size and mode, reads the list of mode names and requests the
 * first images; selectMode asks for the images of another mode. doJobs is then called for each
 * frame: it draws the base image from the PC with the hotspot image on top and sends a new camera
 * snapshot back. Outgoing headers are 15 bytes, with numbers stored one 4-bit nibble per byte.
 */
package obtavel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class webcamProfile {

  public String[] modes = {"poola1", "poola2", "poola3"};
  public int selectedMode = 0;
  /**
   * initProfile fills in bytes 3 to 8 and 10 before sending; the array is changed in place on each
   * call.
   */
  public byte[] profileSignature = {69, 69, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  private PCConn pcConn;
  private Image snapImage;
  private Image baseImage;
  private int canvasWidth = 0;
  private int canvasHeight = 0;


  public CameraUtils cameraUtils = new CameraUtils();

  public webcamProfile() {
  }

  public boolean initProfile(PCConn pcconn, int canvaswidth, int canvasheight) {
    boolean retValue = true;
    pcConn = pcconn;
    // cameraUtils.initCamera must have run first. A camera failure makes the result false, but the
    // PC exchange still goes ahead.
    cameraUtils.startCamera();
    if (cameraUtils.checkCamError) {
      retValue = false;
    }
    try {
      // send signature to PC and start process
      canvasWidth = canvaswidth;
      canvasHeight = canvasheight;
      // Each dimension takes three nibbles, so values up to 4095 fit: a width of 176 (0x0B0) is
      // sent as 0, 11, 0.
      profileSignature[3] = (byte) (canvasWidth >> 8 & 0x0f);
      profileSignature[4] = (byte) (canvasWidth >> 4 & 0x0f);
      profileSignature[5] = (byte) (canvasWidth & 0x0f);
      profileSignature[6] = (byte) (canvasHeight >> 8 & 0x0f);
      profileSignature[7] = (byte) (canvasHeight >> 4 & 0x0f);
      profileSignature[8] = (byte) (canvasHeight & 0x0f);
      profileSignature[10] = (byte) selectedMode;
      pcConn.sendData(profileSignature);
      // receive the list of mode names
      pcConn.receiveDataFromPC();

      // A type 1 payload holds a count byte, then for each name a length byte and that many bytes.
      // For example, 2, 3, 'a', 'b', 'c', 1, 'x' gives "abc" and "x".
      if (pcConn.receiveData != null && pcConn.receiveType == 1) {
        int nModes = pcConn.receiveData[0];
        modes = new String[nModes];
        int cnter = 1;
        int modelen = 0;
        for (int ff = 0; ff < nModes; ff++) {
          modelen = pcConn.receiveData[cnter];
          cnter++;
          modes[ff] = new String(pcConn.receiveData, cnter, modelen);
          cnter += modelen;
        }
      }
      // Requests the images of the current mode so that doJobs has something to draw.
      selectMode(selectedMode);


    } catch (Exception ee) {
      retValue = false;
    }
    return retValue;
  }

  public boolean selectMode(int nMode) {
    boolean retValue = true;
    try {
      selectedMode = nMode;
      byte[] imgHeader = new byte[15];
      imgHeader[0] = 69;
      imgHeader[1] = 70;
      imgHeader[2] = 15;
      // Besides the three leading bytes, the mode is the only field set; the size nibbles at 11 to
      // 14 stay zero because no payload follows.
      imgHeader[10] = (byte) selectedMode;
      imgHeader[11] = 0;
      imgHeader[12] = 0;
      imgHeader[13] = 0;
      imgHeader[14] = 0;
      // send current mode request
      pcConn.sendData(imgHeader);

      // receive images. The last frame's data is dropped first, so that a frame with no payload
      // or a failed receive decodes nothing old.
      pcConn.receiveData = null;
      retValue = pcConn.receiveDataFromPC();
      if (retValue && pcConn.receiveData != null && pcConn.receiveData.length > 0) {
        // base image
        if (pcConn.receiveType == 15) {
          snapImage = null;
          baseImage = Image.createImage(pcConn.receiveData, 0, pcConn.receiveData.length);
        }
        // hotspot image
        if (pcConn.receiveType == 14) {
          snapImage = Image.createImage(pcConn.receiveData, 0, pcConn.receiveData.length);
        }
      }
    } catch (Exception ee) {
      retValue = false;
    }
    return retValue;
  }

  public boolean disposeProfile() {
    boolean retValue = true;
    try {
      cameraUtils.stopCamera();
    } catch (Exception ee) {
      retValue = false;
    }
    return retValue;
  }

  public boolean doJobs(Graphics g) {
    boolean retValue = true;
    try {
      if (baseImage != null) {
        // MIDP treats anchor 0 as top-left.
        g.drawImage(baseImage, 0, 0, 0);
      }
      if (snapImage != null) {
        g.drawImage(snapImage, pcConn.hotspotX, pcConn.hotspotY, 0);
      }
      // selectedMode also picks the snapshot size. For modes other than 0 and 1, imgData keeps its
      // last frame; if no frame was taken yet, reading its length throws and the method returns
      // false.
      cameraUtils.snapImage(selectedMode);
      int imgSize = cameraUtils.imgData.length;
      // The size is split into four nibbles at bytes 11 to 14: 5000 (0x1388) becomes 1, 3, 8, 8.
      // Bits above 65535 are dropped.
      byte l1 = (byte) (imgSize >> 12 & 0x0f);
      byte l2 = (byte) (imgSize >> 8 & 0x0f);
      byte l3 = (byte) (imgSize >> 4 & 0x0f);
      byte l4 = (byte) (imgSize & 0x0f);
      byte[] imgHeader = new byte[15];
      imgHeader[0] = 69;
      imgHeader[1] = 75;
      imgHeader[2] = 15;
      // image size
      imgHeader[11] = l1;
      imgHeader[12] = l2;
      imgHeader[13] = l3;
      imgHeader[14] = l4;
      pcConn.sendData(imgHeader);
      // The JPEG bytes follow the header as a separate write, and no reply is read.
      pcConn.sendData(cameraUtils.imgData);
    } catch (Exception ee) {
      retValue = false;
    }
    return retValue;
  }


  /**
   * Keys are ignored, and every key returns true.
   */
  public boolean keyDown(int keyCode) {
    boolean retValue = true;
    return retValue;
  }


  public boolean keyUp(int keyCode) {
    boolean retValue = true;
    return retValue;
  }
}
