/*
 * Writes the pointer's screen position, and its offset from the foreground window, into the page
 * shown in MC.webView2. The window title is refreshed only when the foreground window changes.
 * When the pending key code is Enter (13) and MC.updatecwenter is set, it converts the pointer
 * position by the codx/cody modes and writes it into the page's x and y fields. It then shows a
 * circle whose color reflects those modes and clears the key so one press fills the fields once.
 */
package app.macro;

import accesory.DrawCircle;
import accesory.User32;

import com.sun.jna.Native;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Shows the pointer coordinates and the foreground window title, and fills in
 * the x/y fields when Enter is pressed
 *
 */
class CoordsHandler implements EventHandler<ActionEvent> {

    final MC owner;

    CoordsHandler(final MC owner) {
        this.owner = owner;
    }

    // Escapes text placed inside a double-quoted script string assigned to innerHTML
    static String escapeForScript(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
    }

    @Override
    public void handle(ActionEvent event2) {
        //FOR COORDINATES//
        MC.hwnd1 = User32.INSTANCE.GetForegroundWindow();
        // MC.rectan receives left, top, right and bottom in indices 0 to 3, which the offsets and
        // modes below rely on.
        User32.INSTANCE.GetWindowRect(MC.hwnd1, MC.rectan);
        MC.webView2.getEngine().executeScript(
                ("document.getElementById('cords').innerHTML=\"" + MC.cucords
                        + MouseInfo.getPointerInfo().getLocation().x + " "
                        + (MouseInfo.getPointerInfo().getLocation().y)
                        + MC.atlast + (MouseInfo.getPointerInfo().getLocation().x - MC.rectan[0])
                        + " " + (MouseInfo.getPointerInfo().getLocation().y - MC.rectan[1]) + "\";"));
        // MC.hwnd2 remembers the window whose title was last shown, so the title is read and the
        // page updated only on a change; titles longer than 66 characters are cut to 66.
        if (MC.hwnd1 != MC.hwnd2) {
            User32.INSTANCE.GetWindowTextA(MC.hwnd1, MC.windowtext, 512);
            if (Native.toString(MC.windowtext).length() > 66) {
                MC.windowtitle = Native.toString(MC.windowtext).substring(0, 66);
            } else {
                MC.windowtitle = Native.toString(MC.windowtext);
            }
            MC.webView2.getEngine().executeScript("document.getElementById('vent').innerHTML=\"" + MC.lastwi + escapeForScript(MC.windowtitle) + "\";");
            MC.hwnd2 = MC.hwnd1;
        }
        if (User33.code == 13 && MC.updatecwenter) {
            MC.codenedit = true;
            Point point = MouseInfo.getPointerInfo().getLocation();
            int temp1 = point.x;
            int temp2 = point.y;
            MC.hwnd3 = MC.hwnd1;
            MC.x = temp1;
            MC.y = temp2;

            // Mode 1 changes only the circle's position, not the value written. Mode 2 makes it
            // window-relative, mode 3 measures from the right or bottom edge, and mode 4 gives a
            // percentage: left 100, right 500, pointer 300 gives 50.
            if (MC.codx == 1) {
                point.x *= 2;
            } else if (MC.codx == 2) {
                temp1 -= MC.rectan[0];
            } else if (MC.codx == 3) {
                temp1 = MC.rectan[2] - temp1;
            } else if (MC.codx == 4) {
                temp1 = (temp1 - MC.rectan[0]) * 100 / (MC.rectan[2] - MC.rectan[0]);
            }
            if (MC.cody == 1) {
                point.y *= 2;
            } else if (MC.cody == 2) {
                temp2 -= MC.rectan[1];
            } else if (MC.cody == 3) {
                temp2 = MC.rectan[3] - temp2;
            } else if (MC.cody == 4) {
                temp2 = (temp2 - MC.rectan[1]) * 100 / (MC.rectan[3] - MC.rectan[1]);
            }

            // Red when both modes are 0 or less, blue when both are at most 1, magenta when both
            // are at most 2, otherwise black.
            if (MC.codx <= 2 && MC.cody <= 2) {
                if (MC.codx <= 1 && MC.cody <= 1) {
                    if (MC.codx <= 0 && MC.cody <= 0) {
                        DrawCircle.colored = Color.RED;
                    } else {
                        DrawCircle.colored = Color.BLUE;
                    }
                } else {
                    DrawCircle.colored = Color.MAGENTA;
                }
            } else {
                DrawCircle.colored = Color.BLACK;
            }
            MC.webView2.getEngine().executeScript("document.getElementById('x').value="
                    + temp1 + ";document."
                    + "getElementById('y').value=" + temp2 + ";document.getElementById('y').focus();");
            DrawCircle.ShowCircle(point, 3000);
            User33.code = 0;
        }
    }

}
