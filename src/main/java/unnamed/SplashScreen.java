package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas shown first for about three seconds or until a key or pointer press, then it hands the
 * display to the screen given as next.
 */
public class SplashScreen extends Canvas {
    private Display d;
    private Displayable nxt;
    private Timer t = null;
    private static class CountDown extends TimerTask {
        private final SplashScreen splashScreen;
        private CountDown(SplashScreen splashScreen) {
            this.splashScreen = splashScreen;
        }
        public void run() {
            splashScreen.dismiss();
        }
    }
    public SplashScreen(Display display, Displayable next) {
        t = new Timer();
        d = display;
        nxt = next;
        // The canvas is made current before the image loads, so paint can run while jnokia is
        // still null.
        d.setCurrent(this);
        setFullScreenMode(true);
        try {
            // A failed load is swallowed and leaves jnokia null.
            jnokia = Image.createImage("/splash_128x128.png");
            // A paint that ran before the load is done again with the image.
            repaint();
        } catch (Exception ex) {
        }
    }

    protected void keyPressed(int keyCode) {
        dismiss();
    }
    public Image jpowered,jnokia;
    public int curImg=0;
    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // jnokia is read once: it is null before the load, after a failed load and after dismiss,
        // and then only the texts are drawn.
        Image img = jnokia;
        // The image is centred on the screen, where the title screen draws it too.
        if (img != null)
        g.drawImage(img, getWidth() / 2 - img.getWidth() / 2,
        getHeight() / 2 - img.getHeight() / 2, 0);

        g.setColor(0xffffff);
        g.drawString("MOBILE GADGET V1.0", getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("WWW.VENDOR.EXAMPLE", getWidth() / 2, getHeight() - 1, Graphics.BOTTOM | Graphics.HCENTER);
    }

protected void pointerPressed(int x, int y) {
    dismiss();
}

protected void showNotify() {
    // The countdown is scheduled on each showNotify, with a 3000 ms delay.
    t.schedule(new SplashScreen.CountDown(this), 3000);
}
    private void dismiss() {
        jnokia = null;
        // After cancel the Timer accepts no more tasks, so a later showNotify on this instance
        // would throw from schedule.
        t.cancel();
        d.setCurrent(nxt);
    }
}
