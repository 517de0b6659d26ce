// Stand-in for the MMAPI Player, with the members that CameraUtils calls (MicroEmulator's media
// API has no camera).
package javax.microedition.media;

public interface Player {

  void realize() throws MediaException;

  void start() throws MediaException;

  void stop() throws MediaException;

  Control getControl(String controlType);
}
