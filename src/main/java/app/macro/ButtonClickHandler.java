/*
 * Handles primary-button clicks on a button of the toolbar held in MC.box, and chooses one of
 * three paths from the box's first child and the target's id. When the first child is "Ag", it
 * swaps in the Ag01 and Ke1 nodes, shows two tooltips beside the window, schedules a
 * TooltipHideTask and starts defineTimeline. When the target's id is "cancel", it undoes that
 * mode: it closes the frame, restores the children, restarts autosave and resets the static flags
 * in MC and User33. Otherwise it resumes or ends defining and turns any showing tooltips into
 * hover tooltips.
 */
package app.macro;

import java.io.File;

import javafx.animation.Animation;
import javafx.animation.Timeline;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TooltipBuilder;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Handler class for button click functionality
 */
class ButtonClickHandler implements EventHandler<MouseEvent> {
    private final MC controller;
    /**
     * Its id is checked only once, to pick the "cancel" path.
     */
    private final Node target;
    /** The tooltips' hide task of the last click, cancelled by the next one. */
    private TooltipHideTask hideTask;
    
    ButtonClickHandler(MC controller, Node target) {
        this.controller = controller;
        this.target = target;
    }
    
    @Override
    public void handle(final MouseEvent e) {
        if (e.getButton() == MouseButton.PRIMARY) {
            MC.updatecwenter = false;
            if (MC.box.getChildren().get(0).getId().equals("Ag")) {
                // MC.times counts the clicks that keep the current MC.time before the delay drops
                // to 2200. With times=2 and time=5000, the first two clicks use 5000 and bring
                // times to 0, and the third sets time to 2200.
                if (MC.times == 0 || MC.time == 2200) {
                    if (MC.time != 2200) {
                        MC.time = 2200;
                    }
                } else {
                    MC.times--;
                }
                // MC.win is used below to place the tooltips, and WindowDragHandler later reads it
                // to move them and the frame.
                MC.win = MC.box.getScene().getWindow();
                MC.box.getChildren().remove(0);
                if (MC.Frame.isVisible()) {
                    MC.Frame.dispose();
                    MC.webView2 = null;
                    Runtime.getRuntime().gc();
                } else if (MC.box.getChildren().size() > 3 && MC.box.getChildren().get(MC.box.getChildren().size() - 3).getId().equals("St")) {
                    MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
                    MC.box.getChildren().add(MC.box.getChildren().size() - 2, MC.Stop2);
                    User33.pause = true;
                    controller.triggerTimeline.stop();
                }
                MC.box.getChildren().add(0, MC.Ag01);
                if (!MC.ingles) {
                    // In the other language mode, ttipwidth keeps the value it already has.
                    MC.ttipwidth = 176;
                }
                MC.ttp = TooltipBuilder.create().prefWidth(MC.ttipwidth).wrapText(true).text(MC.cursorloc).build();
                // The tooltip's right edge sits 5 px left of the window. With the window at x=500
                // and a width of 176, it is shown at x=319.
                MC.ttp.show(MC.Ag01, MC.win.getX() - 5 - MC.ttipwidth, MC.win.getY() - 6);
                MC.box.getChildren().add(1, MC.Ke1);
                if (MC.ttp2 != null && MC.ttp2.isShowing()) {
                    MC.ttp2.hide();
                    // purge drops the cancelled tasks from the scheduler's queue.
                    MC.scheduler.purge();
                }
                MC.ttp2 = TooltipBuilder.create().prefWidth(MC.ttipwidth).wrapText(true).text(MC.keystroke).build();
                MC.ttp2.show(MC.Ke1, MC.win.getX() - 5 - MC.ttipwidth, MC.win.getY() + 40);
                // After MC.time the task resets both tooltips to hover mode on the FX thread. A task
                // still pending from an earlier click is cancelled, so it cannot reset these early.
                if (hideTask != null) {
                    hideTask.cancel();
                }
                // The new task is kept in hideTask so that the next click can cancel it.
                MC.scheduler.schedule(hideTask = new TooltipHideTask(this), MC.time);
                // The size bound is 4 here because Ag01 and Ke1 have just been added. If either
                // condition holds, triggerTimeline stops; otherwise User33.blockandgetkeys(false)
                // runs instead.
                if ((MC.box.getChildren().size() > 4 && MC.box.getChildren().get(MC.box.getChildren().size() - 3).getId().equals("St")) 
                    || User33.toblock2b[2]) {
                    controller.triggerTimeline.stop();
                    User33.param = false;
                } else {
                    User33.blockandgetkeys(false);
                }
                controller.defineTimeline.setCycleCount(Timeline.INDEFINITE);
                // code is reset before defineTimeline starts repeating without end, so it begins
                // from 0.
                User33.code = 0;
                controller.defineTimeline.play();
            } else if ("cancel".equals(target.getId())) {
                controller.keyCaptureTimeline.stop();
                MC.Frame.dispose();
                MC.webView2 = null;
                Runtime.getRuntime().gc();
                // Inserting Ag at index 0 moves the two nodes added by the "Ag" path to indexes 1
                // and 2. Index 2 is removed first, because removing index 1 first would shift the
                // second node down to 1.
                MC.box.getChildren().add(0, MC.Ag);
                MC.box.getChildren().remove(2);
                MC.box.getChildren().remove(1);
                // This restores Stop1 in place of the "St" child, using the same index rule as the
                // Stop2 swap, and clears the pause.
                if (MC.box.getChildren().size() > 4 && MC.box.getChildren().get(MC.box.getChildren().size() - 3).getId().equals("St")) {
                    MC.box.getChildren().remove(MC.box.getChildren().size() - 3);
                    MC.box.getChildren().add(MC.box.getChildren().size() - 2, MC.Stop1);
                    User33.pause = false;
                    if (!MC.first) {
                        controller.syncBlocks();
                    }
                } else if (!MC.first) {
                    MC.toupdate = true;
                }
                // These tests read MC.first before it is set to true below, so autosave restarts
                // only when first was false.
                if (!controller.autoSaveTimeline.getStatus().equals(Animation.Status.RUNNING) && !MC.first) {
                    controller.autoSaveTimeline.play();
                }
                User33.code = 0;
                MC.first = true;
                MC.defining = false;
                if (MC.onpasting) {
                    // The file name drops the first character of special.
                    String path = MC.path3 + "lib/ClipBoard/" + MC.special.substring(1) + new Functions(controller).getpoints() + ".txt";
                    new File(path).delete();
                    MC.onpasting = false;
                }
                controller.stopPolling();
                // newMac is called only when at least one macro exists.
                if (MC.macros.size() > 0) {
                    controller.newMac();
                }
                if (MC.ttp != null && MC.ttp.isShowing()) {
                    MC.ttp.hide();
                    MC.ttp2.hide();
                    MC.scheduler.purge();
                }
            } else {
                // Unless the first child is "Ag2", defining resumes before the frame checks.
                if (!"Ag2".equals(MC.box.getChildren().get(0).getId())) {
                    controller.resumeDefining();
                }
                // A hidden frame, or one shorter than 300 px, is closed and defining ends.
                if (!MC.Frame.isVisible() || MC.Frame.getHeight() < 300) {
                    controller.hideFrame(true);
                    MC.defining = false;
                    controller.triggerTimeline.stop();
                    if ("Ag2".equals(MC.box.getChildren().get(0).getId()) && MC.Frame.getHeight() < 300) {
                        User33.blockandgetkeys(false);
                        // If either again flag is set, both are cleared, and hotkey capture is
                        // swapped back to defineTimeline.
                        if (MC.again || MC.again2) {
                            MC.again = MC.again2 = false;
                            controller.defineTimeline.setCycleCount(Timeline.INDEFINITE);
                            controller.hotkeyCaptureTimeline.stop();
                            controller.defineTimeline.play();
                        }
                    }
                }
                // The click-time tooltips are hidden and then installed on the first two children,
                // so they appear only on hover. The keystroke text drops its "->" arrows.
                if (MC.ttp != null && MC.ttp.isShowing()) {
                    MC.ttp.hide();
                    MC.ttp2.hide();
                    MC.ttp2 = TooltipBuilder.create().prefWidth(MC.ttipwidth).wrapText(true).text(MC.keystroke.replace("->", "")).build();
                    Tooltip.install(MC.box.getChildren().get(0), MC.ttp);
                    Tooltip.install(MC.box.getChildren().get(1), MC.ttp2);
                    MC.scheduler.purge();
                }
            }
        }
    }
}
