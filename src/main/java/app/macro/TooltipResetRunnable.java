/*
 * After the delay, if the click tooltip is still showing, it hides both tooltips and rebuilds the
 * keystroke one without "->". It then installs both on the box's first two children, so they
 * appear on hover.
 */
package app.macro;

import javafx.scene.control.Tooltip;
import javafx.scene.control.TooltipBuilder;

/**
 * Runnable for tooltip reset functionality
 */
class TooltipResetRunnable implements Runnable {
    @SuppressWarnings("unused")
    private final TooltipHideTask task;
    
    TooltipResetRunnable(TooltipHideTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // If ttp was already hidden, for example by the cancel path, nothing changes.
        if (MC.ttp.isShowing()) {
            MC.ttp.hide();
            MC.ttp2.hide();
            MC.ttp2 = TooltipBuilder.create().prefWidth(MC.ttipwidth).wrapText(true).text(MC.keystroke.replace("->", "")).build();
            Tooltip.install(MC.box.getChildren().get(0), MC.ttp);
            Tooltip.install(MC.box.getChildren().get(1), MC.ttp2);
            MC.scheduler.purge();
        }
    }
}
