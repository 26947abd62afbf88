package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class HoverEnterListener implements EventHandler<MouseEvent> {
    final MC mc;

    HoverEnterListener(MC mc) {
        this.mc = mc;
    }

    /**
     * Keeps the three small icons shown while the pointer is on this one, as ImageShowHandler
     * does.
     */
    @Override public void handle(MouseEvent event) {
        MC.imag1.setVisible(true);
        MC.imag2.setVisible(true);
        MC.imag3.setVisible(true);
    }
}
