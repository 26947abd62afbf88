/*
 * Mouse handler that calls mc.showTrayIcon only when the event's button is the primary one; events
 * from any other button pass through without effect.
 */
package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

class PrimaryClickHandler implements EventHandler<MouseEvent> {
    final MC mc;

    PrimaryClickHandler(MC mc) {
        this.mc = mc;
    }

    public void onPrimaryClick( MouseEvent mouseEvent ) {
        if (mouseEvent.getButton() == MouseButton.PRIMARY) {
            mc.showTrayIcon();
        }
    }

    @Override public void handle(MouseEvent event) {
        onPrimaryClick(event);
    }
}
