package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * The small close icon: exits, asking first when there are unsaved steps.
 */
class ClickListener implements EventHandler<MouseEvent> {
    final MC mc;

    ClickListener(MC mc) {
        this.mc = mc;
    }

    @Override public void handle(MouseEvent event) {
        mc.quitIfNoSteps();
    }
}
