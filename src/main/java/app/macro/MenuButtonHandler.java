/*
 * On a primary click that does not end a drag, it opens or closes a Swing frame, MC.Frame, that
 * holds a WebView. The WebView loads an HTML page from lib/Files, chosen by menuId. The frame is
 * 343 px wide and `height` px tall, and is placed beside the toolbar window. After loading starts,
 * the handler passes itself to PageLoadListener and PageInitTask, and, for the "menu" and "menu2"
 * pages, to AlertHandler. It acts only for the "menu2" page or while the box's first child is
 * "Ag". It shares MC.dragged with WindowDragHandler.
 */
package app.macro;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TooltipBuilder;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

class MenuButtonHandler implements EventHandler<MouseEvent> {
    final MC controller;
    final String menuId;
    final int height;
    private final Node button;
    
    MenuButtonHandler(MC controller, String menuId, int height, Node button) {
        this.controller = controller;
        this.menuId = menuId;
        this.height = height;
        this.button = button;
    }
    
    @Override
    public void handle(MouseEvent e) {
        if (e.getButton() == MouseButton.PRIMARY && !MC.dragged) {
            if (("menu2" + MC.addtoname).equals(menuId) || "Ag".equals(MC.box.getChildren().get(0).getId())) {
                if (("menu2" + MC.addtoname).equals(menuId)) {
                    MC.defining = true;
                }
                // && binds before ||. A frame already open at another size is closed if its height
                // is not 412, 389, 259, 236 or 422, or if the requested height is 259 or 236. For
                // example, a frame open at 412 closes for a request of 259 but stays open for 500.
                if (MC.Frame.isVisible() && MC.Frame.getSize().height != height && 
                    (MC.Frame.getHeight() != 412 && MC.Frame.getHeight() != 389 && MC.Frame.getHeight() != 259 && 
                     MC.Frame.getHeight() != 236 && MC.Frame.getHeight() != 422 || height == 259 || height == 236)) {
                    controller.hideFrame(true);
                    controller.stopPolling();
                }
                if (!MC.Frame.isVisible()) {
                    // The "St" child is swapped for Stop2 and playback is paused, by the same
                    // index rule that ButtonClickHandler uses.
                    if (MC.box.getChildren().size() > 4 && "St".equals(MC.box.getChildren().get(MC.box.getChildren().size() - 3).getId())) {
                        MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
                        MC.box.getChildren().add(MC.box.getChildren().size() - 2, MC.Stop2);
                        User33.pause = true;
                        controller.triggerTimeline.stop();
                    }

                    MC.Frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
                    MC.Frame.add(MC.jfxPanel);
                    Group g = new Group();
                    Scene scene = new Scene(g);
                    MC.webView2 = new WebView();
                    final WebView view = MC.webView2;
                    final WebEngine eng = MC.webView2.getEngine();
                    g.getChildren().add(view);
                    
                    // Any showing click tooltips become hover tooltips before the page opens.
                    if (MC.ttp != null && MC.ttp.isShowing()) {
                        MC.ttp.hide();
                        MC.ttp2.hide();
                        MC.ttp2 = TooltipBuilder.create().prefWidth(MC.ttipwidth).wrapText(true).text(MC.keystroke.replace("->", "")).build();
                        Tooltip.install(MC.box.getChildren().get(0), MC.ttp);
                        Tooltip.install(MC.box.getChildren().get(1), MC.ttp2);
                        MC.scheduler.purge();
                    }
                    // The "menu2" button loads the "menu5" page instead of its own. Only these two
                    // pages get AlertHandler.
                    if (("menu2" + MC.addtoname).equals(menuId) || ("menu" + MC.addtoname).equals(menuId)) {
                        if (("menu2" + MC.addtoname).equals(menuId)) {
                            eng.load("file:///" + MC.path3 + "lib/Files/" + "menu5" + MC.addtoname + ".html");
                        } else {
                            eng.load("file:///" + MC.path3 + "lib/Files/" + menuId + ".html");
                        }
                        eng.setOnAlert(new AlertHandler(this));
                    } else {
                        eng.load("file:///" + MC.path3 + "lib/Files/" + menuId + ".html");
                        // Opening "menu4" while "St" is present and "Ag" is not first also
                        // triggers MC.startItem.
                        if (("menu4" + MC.addtoname).equals(menuId) && MC.box.getChildren().size() > 4 && "St".equals(MC.box.getChildren().get(MC.box.getChildren().size() - 3).getId()) && !"Ag".equals(MC.box.getChildren().get(0).getId())) {
                            MC.startItem.doClick();
                        }
                    }

                    MC.jfxPanel.setScene(scene);
                    MC.jfxPanel.setSize(343, height);
                    MC.Frame.setSize(343, height);
                    MC.Frame.setUndecorated(true);
                    // The frame goes 343 px left of the window. If that is off-screen, it goes 43
                    // px right of the window's left edge.
                    int x = (int) button.getScene().getWindow().getX() - 343;
                    int y = (int) button.getScene().getWindow().getY();
                    if (x < 0) {
                        x = ((int) button.getScene().getWindow().getX()) + 43;
                    }
                    // The frame's bottom, plus 40 px, is kept on screen. On a screen 1080 px tall
                    // with height 412, y is capped at 628.
                    if (y > (int) MC.screensize.getHeight() - (height + 40)) {
                        y = (int) MC.screensize.getHeight() - (height + 40);
                    }
                    MC.Frame.setLocation(x, y);
                    MC.webView2 = view;

                    // The listener is attached after load is called, and PageInitTask is queued to
                    // run later on the FX thread, where it shows the frame.
                    eng.getLoadWorker().stateProperty().addListener(new PageLoadListener(this, view, eng));
                    Platform.runLater(new PageInitTask(this, view));
                    
                    // Short frames, such as 259 or 236, swap the first two children for Ag02 and
                    // Ke3 and turn the tooltips into hover tooltips.
                    if (MC.Frame.getHeight() < 300) {
                        MC.box.getChildren().remove(0);
                        MC.box.getChildren().add(0, MC.Ag02);
                        MC.box.getChildren().remove(1);
                        MC.box.getChildren().add(1, MC.Ke3);
                        MC.ttp2 = TooltipBuilder.create().prefWidth(MC.ttipwidth).wrapText(true).text(MC.keystroke.replace("->", "")).build();
                        Tooltip.install(MC.box.getChildren().get(0), MC.ttp);
                        Tooltip.install(MC.box.getChildren().get(1), MC.ttp2);
                        controller.stopPolling();
                    }
                } else if (!"Ke2".equals(MC.box.getChildren().get(1).getId()) && (MC.Frame.getHeight() != 412 && MC.Frame.getHeight() != 389)) {
                    controller.hideFrame(false);
                    controller.stopPolling();
                }
            }
        } else {
            // WindowDragHandler sets dragged while dragging. This click, or any non-primary click,
            // only clears it, so a drag does not also open a menu.
            MC.dragged = false;
        }
    }
}
