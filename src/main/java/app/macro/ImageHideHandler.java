/*
 * Mouse handler that makes MC.imag1, imag2 and imag3 invisible on every event it receives, without
 * looking at the event itself.
 */
package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class ImageHideHandler implements EventHandler<MouseEvent> {
    final MC mc;

    ImageHideHandler(MC mc) {
        this.mc = mc;
    }

    public void hideImages( MouseEvent event ) {
        MC.imag1.setVisible(false);
        MC.imag2.setVisible(false);
        MC.imag3.setVisible(false);
    }

    @Override public void handle(MouseEvent event) {
        hideImages(event);
    }
}
