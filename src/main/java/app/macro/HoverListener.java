package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class HoverListener implements EventHandler<MouseEvent> {
    final MC mc;

    HoverListener(MC mc) {
        this.mc = mc;
    }

    /**
     * Shows the three small icons next to the options button. While mentered is false the
     * toolbar is about to be iconified, and they stay hidden.
     */
    @Override public void handle(MouseEvent event) {
        if (MC.mentered) {
            MC.imag1.setVisible(true);
            MC.imag2.setVisible(true);
            MC.imag3.setVisible(true);
        }
    }
}
