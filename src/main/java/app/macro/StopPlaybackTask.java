package app.macro;

import java.util.TimerTask;

import javafx.animation.Animation;
import javafx.application.Platform;

/**
 * Second half of disabling the macros, on the JavaFX thread: the Stop button gives its slot
 * back to Play and, as in stopPolling, the keys are unblocked unless the start/stop shortcut
 * still needs the trigger timeline. A definition in progress keeps its key hook; stopPolling
 * decides when it ends.
 */
class StopPlaybackTask extends TimerTask {
    final MC mc;

    StopPlaybackTask(MC mc) {
        this.mc = mc;
    }

    @Override
    public void run() {
        Platform.runLater(() -> {
            MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
            MC.box.getChildren().add(MC.box.getChildren().size() - 2, MC.Play);
            if (!User33.toblock2b[2] && !MC.defining
                    && !mc.defineTimeline.getStatus().equals(Animation.Status.RUNNING)) {
                mc.triggerTimeline.stop();
                User33.unblocKeys();
            }
        });
    }
}
