package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/** Starts unnamed.Startup in MicroEmulator, headless and in-process, and drives it as its keypad. */
class MidletRun {

  final Startup midlet;

  MidletRun() throws InterruptedException {
    // --usesystemclassloader keeps the MIDlet in the test's class loader; without it, the cast to
    // Startup and the reads of gs would fail.
    Thread host = new Thread(() -> Headless.main(new String[] {
        "--device", "org/microemu/device/default/phone.xml", "--usesystemclassloader",
        "unnamed.Startup"}));
    // A daemon thread, so the emulator's thread does not keep the test JVM alive.
    host.setDaemon(true);
    host.start();
    // This also waits for gs, because screen() reads midlet.gs with no check.
    waitFor("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof Startup
        && ((Startup) MIDletBridge.getCurrentMIDlet()).gs != null);
    midlet = (Startup) MIDletBridge.getCurrentMIDlet();
    waitFor("a screen", () -> shown() != null);
  }

  /**
   * Puts this JVM on an emulated radio of its own: the phone is the device of every thread that
   * has none, and each call of device(...) adds another device, run on a thread of its own.
   */
  static void radio() throws BluetoothStateException {
    EmulatorTestsHelper.startInProcessServer();
    EmulatorTestsHelper.useThreadLocalEmulator();
    BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
  }

  interface Device {
    void run() throws Exception;
  }

  static void device(Device device) throws BluetoothStateException {
    EmulatorTestsHelper.runNewEmulatorStack(() -> {
      try {
        device.run();
      } catch (Exception e) {
        // The wrapping is needed because the Runnable cannot throw checked exceptions.
        throw new RuntimeException(e);
      }
    });
  }

  GameScreen screen() {
    return midlet.gs;
  }

  DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  Displayable shown() {
    return display().getCurrent();
  }

  /**
   * Both press and release are sent, so handlers of either see one whole key stroke.
   */
  void press(int keyCode) {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
  }

  /**
   * The key is sent once; after that, done is only polled and the key is not repeated.
   */
  void pressUntil(int keyCode, String what, BooleanSupplier done) throws InterruptedException {
    press(keyCode);
    waitFor(what, done);
  }

  void title() throws InterruptedException {
    // The GameScreen must also be the current Displayable, not only be in state 3.
    waitFor("the title screen", () -> shown() == screen() && screen().appState == 3);
  }

  /** From the title screen, START and the list of the devices found. */
  void searchDevices() throws InterruptedException {
    title();
    pressUntil(-6, "the device list", () -> screen().appState == 67);
  }

  static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    // The limit is 30 s, polled every 20 ms; done is checked first, so a state already reached
    // returns at once.
    long end = System.currentTimeMillis() + 30000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }
}
