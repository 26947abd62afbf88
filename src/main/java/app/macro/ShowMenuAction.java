package app.macro;

import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * "Show Main View": leaves the tray and shows the toolbar again.
 */
class ShowMenuAction implements ActionListener {
    final MC mc;
    final Stage stage;

    ShowMenuAction(MC mc, Stage stage) {
        this.mc = mc;
        this.stage = stage;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SystemTray.getSystemTray().remove(MC.TrayIconAux);
        MC.TrayIconAux = null;
        MC.trayDialog.setVisible(false);
        Platform.runLater(() -> stage.show());
    }
}
