package app.macro;

import accesory.User32;

import com.sun.jna.platform.win32.WinDef;

import java.awt.MouseInfo;
import java.awt.Point;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Definition poll: a key pressed marks the point to click. It records the pointer, the window
 * under it and that window's rectangle, makes the key (with the held key for a chord) the hotkey
 * of a new macro, and opens the mouse-step view of the step page: 412 high for a first step, 389
 * for later ones.
 */
class DefineHandler implements EventHandler<ActionEvent> {
    final MC owner;

    DefineHandler(final MC owner) {
        this.owner = owner;
    }

    @Override
    public void handle(ActionEvent event) {
        int code = User33.code;
        if (code != 0) {
            Point p = MouseInfo.getPointerInfo().getLocation();
            MC.x = p.x;
            MC.y = p.y;
            // 2 (GA_ROOT): the top-level window that holds the control under the pointer.
            MC.hwnd3 = User32.INSTANCE.GetAncestor(User32.INSTANCE.WindowFromPoint(new WinDef.POINT.ByValue(p.x, p.y)), 2);
            User32.INSTANCE.GetWindowRect(MC.hwnd3, MC.rectan);
            if (MC.first) {
                MC.code1 = code;
                MC.code2 = User33.retenido ? User33.code2 : 0;
            }
            User33.code = 0;
            // Keys typed into the view's fields must not mark a new point: the poll stops here,
            // and enshort plays it again for the next step.
            owner.defineTimeline.stop();
            new MenuButtonHandler(owner, "menu2" + MC.addtoname, MC.first ? 412 : 389, MC.box).handle(
                    new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                            false, false, false, false, true, false, false, false, false, true, null));
        }
    }
}
