package app.macro;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

/**
 * The toolbar's close request exits like the close icon. The request itself is consumed, so a
 * cancelled exit leaves the toolbar shown.
 */
class WindowCloseListener implements EventHandler<WindowEvent> {
    final MC mc;

    WindowCloseListener(MC mc) {
        this.mc = mc;
    }

    @Override public void handle(WindowEvent event) {
        event.consume();
        mc.quitIfNoSteps();
    }
}
