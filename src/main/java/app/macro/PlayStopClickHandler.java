package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Play, Stop1 and Stop2: a primary click enables or disables the macros through the tray item,
 * as the start/stop shortcut does.
 */
class PlayStopClickHandler implements EventHandler<MouseEvent> {
    final MC mc;

    PlayStopClickHandler(MC mc) {
        this.mc = mc;
    }

    @Override public void handle(MouseEvent event) {
        if (event.getButton() == MouseButton.PRIMARY) {
            MC.startItem.doClick();
        }
    }
}
