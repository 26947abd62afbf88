package app.macro;

import java.util.TimerTask;

import javafx.application.Platform;

/**
 * Hides the congratulation tooltip on the JavaFX thread once its time is up.
 */
class CongratsHideTask extends TimerTask {
    final Functions functions;

    CongratsHideTask(Functions functions) {
        this.functions = functions;
    }

    @Override
    public void run() {
        Platform.runLater(() -> MC.ttp2.hide());
    }
}
