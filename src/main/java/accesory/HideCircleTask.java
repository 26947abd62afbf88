package accesory;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

class HideCircleTask extends TimerTask {

    final ShowCircleTask loc;

    HideCircleTask(ShowCircleTask loc) {
        this.loc = loc;
    }

    @Override
    public void run() {
        // Only the last outstanding show hides the frame. Earlier hides just decrement, so
        // overlapping shows keep the circle visible.
        synchronized (DrawCircle.class) {
            if (DrawCircle.count == 1) {
                DrawCircle.count--;
                DrawCircle.setOpaque(DrawCircle.frame, true);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    Logger.getLogger(DrawCircle.class.getName()).log(Level.SEVERE, null, ex);
                }
                DrawCircle.frame.dispose();
            }
            if (DrawCircle.count > 0) {
                DrawCircle.count--;
            }
        }
    }
}
