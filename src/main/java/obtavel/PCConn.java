/*
 * Holds the streams to a PC over a serial cable or Bluetooth and exchanges framed messages with
 * it. connectToPc must succeed before the other methods, which all use inS or outS. Messages from
 * the PC start with a 15-byte header whose numbers are split into 4-bit nibbles, one per byte.
 * receiveDataFromPC decodes that header into receiveType, the hotspot coordinates and receiveData.
 */
package obtavel;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.CommConnection;
import javax.microedition.io.StreamConnection;

public class PCConn {

  public String pcConnError = "";
  public boolean checkPcConnError = false;

  public StreamConnection commBtCon;
  public CommConnection commCableCon;
  public OutputStream outS;
  public DataInputStream inS;

  public String connStatus = "";

  public byte[] appSignature = {69, 69, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  public byte[] receiveData;

  public int hotspotX = 0;
  public int hotspotY = 0;
  public int receiveType = 0;

  public void connectToPc(int connType, CommConnection commcablecon, StreamConnection commbtcon,
                          int canvasWidth, int canvasHeight) {
    // Type 1 takes the cable connection and type 2 the Bluetooth one. Any other value opens
    // nothing and leaves connStatus unchanged.
    if (connType == 1) {
      // cable connection
      commCableCon = commcablecon;
      try {
        outS = commCableCon.openOutputStream();
        inS = commCableCon.openDataInputStream();

        connStatus = "connected";
      } catch (Exception ee) {
        pcConnError = "PCConn error";
        checkPcConnError = true;
      }
    }
    if (connType == 2) {
      // bt connection
      commBtCon = commbtcon;
      try {
        outS = commBtCon.openDataOutputStream();
        inS = commBtCon.openDataInputStream();

        connStatus = "connected";
      } catch (Exception ee) {
        pcConnError = "PCConn error";
        checkPcConnError = true;
      }
    }
  }

  public boolean checkForToken() {
    boolean retVal = false;
    try {
      // Blocks until one byte arrives. Its value, even -1 at end of stream, is discarded; only an
      // exception gives false.
      inS.read();
      retVal = true;
    } catch (Exception ee) {
    }
    return retVal;
  }

  public boolean receiveDataFromPC() {
    boolean retValue = true;
    byte l1 = 0;
    byte l2 = 0;
    byte l3 = 0;
    byte l4 = 0;
    try {
      // primeste header si verifica daca vor fi primite alte date

      inS.readByte();
      inS.readByte();
      inS.readByte();

      l2 = inS.readByte();
      l3 = inS.readByte();
      l4 = inS.readByte();
      // Only the low nibble of each byte counts. Bytes 0x01, 0x02, 0x03 give (1<<8)+(2<<4)+3 =
      // 291, so coordinates range from 0 to 4095.
      int hotspotXx = ((l2 & 0x0f) << 8) + ((l3 & 0x0f) << 4) + (l4 & 0x0f);
      l2 = inS.readByte();
      l3 = inS.readByte();
      l4 = inS.readByte();
      int hotspotYy = ((l2 & 0x0f) << 8) + ((l3 & 0x0f) << 4) + (l4 & 0x0f);
      inS.readByte();
      receiveType = inS.readByte() & 0x0f;
      // Only type 14 messages update the hotspot; other types keep the previous position.
      if (receiveType == 14) {
        hotspotX = hotspotXx;
        hotspotY = hotspotYy;
      }
      l1 = inS.readByte();
      l2 = inS.readByte();
      l3 = inS.readByte();
      l4 = inS.readByte();
      // Four nibbles give sizes from 0 to 65535. With size 0, receiveData is not replaced and
      // keeps the previous payload.
      int recDataSize = ((l1 & 0x0f) << 12) + ((l2 & 0x0f) << 8) + ((l3 & 0x0f) << 4) + (l4 & 0x0f);
      if (recDataSize > 0) {
        receiveData = new byte[recDataSize];

        for (int yui = 0; yui < recDataSize; yui++) {
          receiveData[yui] = inS.readByte();

        }
      }
    } catch (Exception ee) {
      retValue = false;
    }

    return retValue;
  }

  public boolean sendData(byte[] dtS) {
    boolean retValue = true;
    try {
      // The bytes are copied into a new array before writing. A null array throws inside the try
      // and is reported like a write failure.
      byte[] dataCopy = new byte[dtS.length];
      for (int ooo = 0; ooo < dataCopy.length; ooo++) {
        dataCopy[ooo] = dtS[ooo];
      }

      outS.write(dataCopy);
      outS.flush();
    } catch (Exception ee) {
      pcConnError = "PCConn error data send";
      checkPcConnError = true;
      retValue = false;
    }
    return retValue;
  }

  public void disconnectFromPc() {
    try {
      // Only flushes pending output; the streams and connection are left as they are.
      outS.flush();
    } catch (Exception ee) {
      pcConnError = "PCConn error disconnect";
      checkPcConnError = true;
    }
  }
}
