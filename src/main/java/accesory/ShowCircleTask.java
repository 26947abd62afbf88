package accesory;

import java.awt.Point;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Show a circle in specific milliseconds.
 *
 */
final class ShowCircleTask implements Runnable {

    /** One daemon thread runs every hide. */
    static final Timer timer = new Timer(true);

    final Point p;
    final int time;

    ShowCircleTask(Point p, int time) {
        this.p = p;
        this.time = time;
    }

    @Override
    public void run() {
        // The hide task counts down on the timer thread, under the same lock.
        synchronized (DrawCircle.class) {
            DrawCircle.count++;
        }
        DrawCircle.setOpaque(DrawCircle.frame, true);
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            Logger.getLogger(DrawCircle.class.getName()).log(Level.SEVERE, null, ex);
        }
        DrawCircle.frame.dispose();
        // setUndecorated is only allowed on a frame that is not displayable, so dispose must come
        // first.
        DrawCircle.frame.setUndecorated(true);
        DrawCircle.setOpaque(DrawCircle.frame, false);
        DrawCircle.frame.setSize(18, 18);
        DrawCircle.frame.setFocusableWindowState(false);
        // Offsetting by half the 18-pixel size centers the circle on p. For example, p=(100,50)
        // places the frame at (91,41).
        DrawCircle.frame.setLocation(p.x - 9, p.y - 9);
        DrawCircle.frame.setVisible(true);
        DrawCircle.frame.setAlwaysOnTop(true);
        // The hide runs on the shared timer's thread after time milliseconds.
        timer.schedule(new HideCircleTask(this), time);

    }
}
