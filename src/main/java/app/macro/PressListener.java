package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class PressListener implements EventHandler<MouseEvent> {
    final MC mc;

    PressListener(MC mc) {
        this.mc = mc;
    }

    /**
     * Records the pointer offset inside the toolbar window, which WindowDragHandler subtracts
     * from the screen position while dragging.
     */
    @Override public void handle(MouseEvent event) {
        MC.initialX = (int) event.getSceneX();
        MC.initialY = (int) event.getSceneY();
        MC.win = MC.box.getScene().getWindow();
    }
}
