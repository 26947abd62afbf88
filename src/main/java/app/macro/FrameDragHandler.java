package app.macro;

import java.awt.MouseInfo;
import java.awt.Point;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Drags the page frame: keeps it at the pointer minus the offset that getcoord() recorded.
 */
class FrameDragHandler implements EventHandler<ActionEvent> {
    final MC mc;

    FrameDragHandler(MC mc) {
        this.mc = mc;
    }

    @Override public void handle(ActionEvent event) {
        Point p = MouseInfo.getPointerInfo().getLocation();
        MC.Frame.setLocation(p.x - MC.delx, p.y - MC.dely);
    }
}
