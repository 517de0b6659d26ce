// Stand-in for the phone maker's full-screen Canvas (Nokia UI API), which no registry serves.
// It is a plain MIDP Canvas that takes the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * addCommand is inherited and accepts commands here, while the Nokia UI FullCanvas throws
 * IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
