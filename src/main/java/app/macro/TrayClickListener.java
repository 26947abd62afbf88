package app.macro;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javafx.application.Platform;

/**
 * A primary click on the tray icon restores the toolbar. The popup click shows the tray menu,
 * whose popup needs a window to belong to: the hidden 10x10 dialog trayDialog, put at the click
 * point. FocusLostListener hides that dialog again.
 */
class TrayClickListener extends MouseAdapter {
    final MC mc;
    final TrayIcon icon;

    TrayClickListener(MC mc, TrayIcon icon) {
        this.mc = mc;
        this.icon = icon;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            SystemTray.getSystemTray().remove(icon);
            MC.TrayIconAux = null;
            Platform.runLater(() -> MC.stage2.show());
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            MC.trayDialog.setLocation(e.getX(), e.getY());
            MC.trayDialog.setVisible(true);
            MC.trayMenu.getPopupMenu().show(MC.trayDialog, 0, 0);
        }
    }
}
