/*
 * On drags with any button except the middle one, it moves the toolbar window to the pointer
 * position minus the offset in MC.initialX and MC.initialY, clamped to the screen. It sets
 * MC.dragged so that MenuButtonHandler ignores the click that ends the drag. Showing tooltips and
 * a short frame follow the window.
 */
package app.macro;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Handler class for window dragging functionality
 */
class WindowDragHandler implements EventHandler<MouseEvent> {
    private final MC controller;
    private final Node node;
    
    WindowDragHandler(MC controller, Node node) {
        this.controller = controller;
        this.node = node;
    }
    
    @Override
    public void handle(MouseEvent e) {
        if (!e.getButton().equals(MouseButton.MIDDLE)) {
            MC.dragged = true;
            if (MC.Frame.isVisible() && !MC.defining) {
                // An open frame closes during a drag, unless a macro is being defined.
                MC.enclose = true;
                controller.hideFrame(false);
            }
            
            // X position handling
            if (e.getScreenX() - MC.initialX > 0 && e.getScreenX() - MC.initialX < MC.screensize.getWidth() - 43) {
                node.getScene().getWindow().setX(e.getScreenX() - MC.initialX);
            } else if (e.getScreenX() - MC.initialX > 0) {
                node.getScene().getWindow().setX(MC.screensize.getWidth() - 43);
                // Reaching an edge clears dragged, so the next click is handled as a normal click.
                MC.dragged = false;
            } else {
                node.getScene().getWindow().setX(0);
                MC.dragged = false;
            }
            
            // Y position handling
            if (e.getScreenY() - MC.initialY > 0 && (e.getScreenY() - MC.initialY) < (MC.screensize.getHeight() - node.getScene().getWindow().getHeight() - 8)) {
                node.getScene().getWindow().setY(e.getScreenY() - MC.initialY);
            } else if (e.getScreenY() - MC.initialY > 0) {
                node.getScene().getWindow().setY(MC.screensize.getHeight() - node.getScene().getWindow().getHeight() - 8);
                MC.dragged = false;
            } else {
                node.getScene().getWindow().setY(0);
                MC.dragged = false;
            }
            
            // Tooltips are shown again at their offsets from MC.win, which ButtonClickHandler
            // stored.
            if (MC.ttp != null && MC.ttp.isShowing()) {
                MC.ttp.show(MC.Ag01, MC.win.getX() - 3 - MC.ttipwidth, MC.win.getY() - 6);
                MC.ttp2.show(MC.Ag01, MC.win.getX() - 3 - MC.ttipwidth, MC.win.getY() + 40);
            } else if (MC.ttp2 != null && MC.ttp2.isShowing()) {
                MC.ttp2.show(MC.Ke1, MC.win.getX() - 43 - MC.ttipwidth, MC.win.getY() + 36);
            }
            
            int height = MC.Frame.getHeight();
            // Frames shorter than 253 px follow the window, using the same placement rule as
            // MenuButtonHandler.
            if (MC.Frame.isVisible() && height < 253) {
                int x = (int) MC.win.getX() - 343;
                int y = (int) MC.win.getY();
                if (x < 0) {
                    x = ((int) MC.win.getX()) + 43;
                }
                if (y > (int) MC.screensize.getHeight() - (height + 40)) {
                    y = (int) MC.screensize.getHeight() - (height + 40);
                }
                MC.Frame.setLocation(x, y);
            }
        }
    }
}
