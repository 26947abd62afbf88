package app.macro;

import java.util.TimerTask;

import javafx.application.Platform;

/**
 * Second half of enabling the macros, on the JavaFX thread: Play gives its slot to Stop1 and
 * the trigger timeline starts.
 */
class PlaybackTask extends TimerTask {
    final MC mc;

    PlaybackTask(MC mc) {
        this.mc = mc;
    }

    @Override
    public void run() {
        Platform.runLater(() -> {
            MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
            MC.box.getChildren().add(MC.box.getChildren().size() - 2, MC.Stop1);
            mc.resumeSchedule();
        });
    }
}
