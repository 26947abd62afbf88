package app.macro;

import java.util.TimerTask;

import javafx.application.Platform;

/**
 * Save was chosen with no file name yet: FileClickTask clicks the File button on the JavaFX
 * thread, so the file page asks for a name.
 */
class ScheduledTask extends TimerTask {
    final ExitTask task;

    ScheduledTask(ExitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Platform.runLater(new FileClickTask(this));
    }
}
