/*
 * Finds nearby Bluetooth devices, searches one of them for services and opens a stream connection
 * to a service whose name starts with "FCBTCOM". Discovery is asynchronous. startDeviceInquiry and
 * startServiceSearch only start the work, and the stack then calls deviceDiscovered,
 * servicesDiscovered and the completion methods, which fill deviceList and serviceList and set
 * loginfo. Callers run an inquiry, pick a RemoteDevice from deviceList, search its services and
 * only then call connect, which reads serviceList.
 */
package obtavel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class BTConn implements DiscoveryListener {

  /**
   * Every step overwrites this text, so it only shows the most recent event or error.
   */
  public String loginfo = "";
  public String BTurl = "";
  public ServiceRecord[] recs;
  public StreamConnection comCon;
  public boolean DEBUG = false;
  final static String DEBUG_address = "001122334455";

  protected UUID uuid = new UUID(0x0100);
  /**
   * These attribute IDs are requested with each service record. 0x0100 is included because
   * findServiceName reads that attribute; a record returned without it gives an empty name.
   */
  public int[] attr = new int[] { 0x0000, 0x0001, 0x0100, };
  protected int inquiryMode = DiscoveryAgent.GIAC;
  protected int connectionOptions = ServiceRecord.NOAUTHENTICATE_NOENCRYPT;
  /**
   * A byte value of 255 ends the echo loop in handleConnection.
   */
  protected int stopToken = 0xff;

  public Vector deviceList = new Vector();
  public Vector serviceList = new Vector();
  public Vector devNameList = new Vector();

  /**
   * Each discovered device increments this, but startDeviceInquiry does not reset it, so it counts
   * across inquiries while deviceList holds only the latest one.
   */
  public int devs = 0;
  
  /**
   * Rebuilds devNameList in the same order as deviceList, so an index chosen in the name list
   * selects the matching RemoteDevice.
   */
  public void getNames() {
      int uuu = 0;
      // The names are listed anew for the devices of the last inquiry.
      devNameList.removeAllElements();
      for (uuu = 0; uuu < deviceList.size(); uuu++) {
          devNameList.addElement(getDeviceStr((RemoteDevice) deviceList.elementAt(uuu)));
      }
  }
  
  public void connect() {
      try {
          // -1 means no matching record. The loop keeps overwriting this value, so with several
          // "FCBTCOM" records the last one in serviceList is used.
          int servIndex = -1;
          int yyy = 0;
          for (yyy = 0; yyy < serviceList.size(); yyy++) {
              String servName = findServiceName((ServiceRecord) serviceList.elementAt(yyy));
              if (servName.startsWith("FCBTCOM")) {
                  servIndex = yyy;
              }
          }
          if (servIndex >= 0) {
              // The options ask for neither authentication nor encryption, and false means the
              // local device need not be master. On success comCon holds the open connection for
              // the caller.
              BTurl = ((ServiceRecord) serviceList.elementAt(servIndex)).getConnectionURL(connectionOptions, false);
              comCon = (StreamConnection) Connector.open(BTurl);
          } else {
              loginfo = "bt conn error";
          }
      } catch (Exception ee) {
          loginfo = "bt conn error";
      }
  }   

//<editor-fold defaultstate="collapsed" desc="Main Code">
  public void startDeviceInquiry() {
    // Clears the previous inquiry's results before the stack starts calling deviceDiscovered.
    deviceList.removeAllElements();
    try {
      loginfo = "Start inquiry method - this will take few seconds...";
      DiscoveryAgent agent = getAgent();
      // Returns at once; results arrive later through the DiscoveryListener callbacks.
      agent.startInquiry(inquiryMode, this);
    } catch (Exception e) {
      loginfo = e.toString();
    }
  }

  public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
    loginfo = "A device discovered (" + getDeviceStr(btDevice) + ")";
    deviceList.addElement(btDevice);
    devs++;
  }

  public void inquiryCompleted(int discType) {
    loginfo = "Inquiry compeleted";
  }

  public void startServiceSearch(RemoteDevice device) {
    // Only records from this search remain, which connect relies on.
    serviceList.removeAllElements();
    try {
      loginfo =
          "Start search for Serial Port Profile service from " + getDeviceStr(device);
      // Only records containing this UUID match the search.
      UUID[] uuids = new UUID[] { uuid, };
      getAgent().searchServices(attr, uuids, device, this);
    } catch (Exception e) {
      loginfo = e.toString();
    }
  }

  public void servicesDiscovered(int transId, ServiceRecord[] records) {
    loginfo = "Service discovered.";
    // Records are appended in arrival order when one search delivers them in several callbacks.
    for (int i = 0; i < records.length; i++) {
      serviceList.addElement(records[i]);
    }
  }

  //</editor-fold>
 public String findServiceName(ServiceRecord sr) {
      String sName = "";
      try {
          // A missing or non-string attribute gives "". A throw, for example on a null record,
          // gives "ERROR", which never matches the "FCBTCOM" prefix.
          DataElement elm = sr.getAttributeValue(0x0100);
          if (elm != null) {
              if (elm.getDataType() == DataElement.STRING) {
                  sName = elm.getValue().toString();
              }
          }
      } catch (Throwable tt) {
          sName = "ERROR";
      }
      return sName;
  }
  public void serviceSearchCompleted(int transID, int respCode) {
    String msg = null;
    // A code not listed here leaves msg null, so loginfo becomes null.
    switch (respCode) {
    case DiscoveryListener.SERVICE_SEARCH_COMPLETED:
      msg = "the service search completed normally";
      break;
    case DiscoveryListener.SERVICE_SEARCH_TERMINATED:
      msg =
          "the service search request was cancelled by a call to DiscoveryAgent.cancelServiceSearch()";
      break;
    case DiscoveryListener.SERVICE_SEARCH_ERROR:
      msg = "an error occurred while processing the request";
      break;
    case DiscoveryListener.SERVICE_SEARCH_NO_RECORDS:
      msg = "no records were found during the service search";
      break;
    case DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE:
      msg =
          "the device specified in the search request could not be reached or the local device could not establish a connection to the remote device";
      break;
    }
    loginfo = msg;
  }

  /**
   * Opens url on a new thread and writes back each byte read until a byte of 255 arrives. Any
   * IOException ends the loop quietly, and the finally block closes the connection if it was
   * opened.
   */
  private void handleConnection(final String url) {
    Thread echo = new Thread() {
      public void run() {
        StreamConnection stream = null;
        try {
          stream = (StreamConnection) Connector.open(url);
          InputStream in = stream.openInputStream();
          OutputStream out = stream.openOutputStream();
          int r;
          // echo every byte back until the stop token arrives
          do {
            r = in.read();
            out.write(r);
            out.flush();
          } while (r != stopToken);
        } catch (IOException e) {
        } finally {
          try {
            if (stream != null) {
              stream.close();
            }
          } catch (IOException e) {
          }
        }
      }
    };
    echo.start();
  }

  private DiscoveryAgent getAgent() {
    DiscoveryAgent agent;
    try {
      agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
    } catch (BluetoothStateException e) {
      // A Bluetooth stack that is off or missing becomes an unchecked exception, which the
      // callers' catch (Exception) reports in loginfo.
      throw new RuntimeException(e.getMessage());
    }
    return agent;
  }

  //<editor-fold defaultstate="collapsed" desc="Get Name From Device">
  public String getDeviceStr(RemoteDevice btDevice) {
    // The result is the friendly name, then " - 0x", then the hex address string from the stack.
    // It is used both for log text and for devNameList.
    return (getFriendlyName(btDevice) + " - 0x" + btDevice.getBluetoothAddress());
  }

  private String getFriendlyName(RemoteDevice btDevice) {
    try {
      // false lets the stack answer from its cached name instead of asking the device again. A
      // failed lookup is shown as "no name available" instead of stopping the listing.
      return btDevice.getFriendlyName(false);
    } catch (IOException e) {
      return "no name available";
    }
  }
  //</editor-fold>
}
