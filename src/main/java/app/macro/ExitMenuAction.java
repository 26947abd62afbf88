package app.macro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.application.Platform;

/**
 * "Close": exits like the close icon. quitIfNoSteps waits for the save question to become
 * active, so it runs on the JavaFX thread and leaves the Swing thread free to show it.
 */
class ExitMenuAction implements ActionListener {
    final MC mc;

    ExitMenuAction(MC mc) {
        this.mc = mc;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Platform.runLater(() -> mc.quitIfNoSteps());
    }
}
