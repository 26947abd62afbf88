/*
 * Mouse handler that makes MC.imag1, imag2 and imag3 visible on every event; ImageHideHandler
 * hides the same three nodes.
 */
package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class ImageShowHandler implements EventHandler<MouseEvent> {
    final MC mc;

    ImageShowHandler(MC mc) {
        this.mc = mc;
    }

    public void showImages( MouseEvent event ) {
        MC.imag1.setVisible(true);
        MC.imag2.setVisible(true);
        MC.imag3.setVisible(true);
    }



    @Override public void handle(MouseEvent event) {
        showImages(event);
    }
}
