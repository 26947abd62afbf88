package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class HoverLeaveListener2 implements EventHandler<MouseEvent> {
    final MC mc;

    HoverLeaveListener2(MC mc) {
        this.mc = mc;
    }

    /**
     * Hides the three small icons again, as ImageHideHandler does.
     */
    @Override public void handle(MouseEvent event) {
        MC.imag1.setVisible(false);
        MC.imag2.setVisible(false);
        MC.imag3.setVisible(false);
    }
}
