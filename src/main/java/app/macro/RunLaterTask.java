/*
 * Timer task that moves the iconify step onto the JavaFX thread by posting an IconifyTask through
 * Platform.runLater.
 */
package app.macro;

import java.util.TimerTask;

import javafx.application.Platform;

class RunLaterTask extends TimerTask {
    final MinimizeHandler handler;

    RunLaterTask(MinimizeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Platform.runLater(new IconifyTask(this));
    }
}
