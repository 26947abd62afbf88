/*
 * Runs on the FX thread after MenuButtonHandler has built the frame: it sets MC.Frame
 * always-on-top and makes it visible. For the plain "menu" page, found by stripping MC.addtoname
 * from menuId, it clicks the frame's top-left corner with a Robot and puts the pointer back. Then,
 * if MC.select1 is set, it runs a script that selects the stored entries.
 */
package app.macro;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javafx.scene.web.WebView;

class PageInitTask implements Runnable {
    private final MenuButtonHandler parent;
    private final WebView webView;
    
    PageInitTask(MenuButtonHandler parent, WebView webView) {
        this.parent = parent;
        this.webView = webView;
    }
    
    @Override
    public void run() {
        MC.Frame.setAlwaysOnTop(true);
        MC.Frame.setVisible(true);
        final String key = parent.menuId.replace(MC.addtoname, "");
        if ("menu".equals(key)) {
            Point p = MC.Frame.getLocation();
            Point p1 = MouseInfo.getPointerInfo().getLocation();
            try {
                // Click the frame's corner to focus it, then restore the pointer
                Robot r = new Robot();
                r.mouseMove((int) p.getX(), (int) p.getY());
                r.mousePress(InputEvent.BUTTON1_MASK);
                r.mouseRelease(InputEvent.BUTTON1_MASK);
                r.mouseMove((int) p1.getX(), (int) p1.getY());
            } catch (AWTException e) {
                // If the Robot cannot be created, the error is printed and the selection script
                // still runs.
                System.out.println(e.toString());
            }
            if (MC.select1 != -1) {
                // Indexes are passed 1-based. With select1=0 and select2=3, the script calls
                // app.getstps(1) and sets sel2 to "4" before firing list2's onchange.
                webView.getEngine().executeScript("var sel2=\"" + (MC.select2 + 1) + "\";app.getstps(" + (MC.select1 + 1) + ");list2.selectedIndex=sel2;list2.onchange();");
            }
        }
    }
}
