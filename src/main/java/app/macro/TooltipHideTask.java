/*
 * Fires on the scheduler's thread and only posts a TooltipResetRunnable to the JavaFX thread,
 * where tooltip changes must run.
 */
package app.macro;

import java.util.TimerTask;

import javafx.application.Platform;

/**
 * Timer task for tooltip auto-hide functionality
 */
class TooltipHideTask extends TimerTask {
    private final ButtonClickHandler clickHandler;
    
    TooltipHideTask(ButtonClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }
    
    @Override
    public void run() {
        Platform.runLater(new TooltipResetRunnable(this));
    }
}
