package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class HoverExitListener implements EventHandler<MouseEvent> {
    final MC mc;

    HoverExitListener(MC mc) {
        this.mc = mc;
    }

    /**
     * Hides the small icons when the pointer leaves the options button. Entering one of them
     * shows them again.
     */
    @Override public void handle(MouseEvent event) {
        MC.imag1.setVisible(false);
        MC.imag2.setVisible(false);
        MC.imag3.setVisible(false);
    }
}
