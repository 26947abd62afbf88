package app.macro;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MinimizeHandler implements EventHandler<MouseEvent> {
    final MC mc;

    MinimizeHandler(MC mc) {
        this.mc = mc;
    }

    public void minimize(MouseEvent mouseEvent) {
        MC.mentered = false;
        MC.imag1.setVisible(false);
        MC.imag2.setVisible(false);
        MC.imag3.setVisible(false);
        // Only a visible Frame is touched. It is disposed, or just iconified while defining is
        // set.
        if (MC.Frame.isVisible()) {
            if (!MC.defining) {
                MC.Frame.dispose();
                MC.webView2 = null;
                Runtime.getRuntime().gc();
                MC.updatecwenter = false;
            } else {
                MC.Frame.setState(java.awt.Frame.ICONIFIED);
            }
        }
        // mentered stays false until IconifyTask sets it back.
        MC.scheduler.schedule(new RunLaterTask(this), 50);
    }

    @Override public void handle(MouseEvent event) {
        minimize(event);
    }
}
