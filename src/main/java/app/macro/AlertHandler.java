package app.macro;

import javafx.event.EventHandler;
import javafx.scene.web.WebEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows a page's alert() text in a message dialog. The dialog belongs to the always-on-top
 * Frame, so it stays above it.
 */
class AlertHandler implements EventHandler<WebEvent<String>> {
    final MenuButtonHandler handler;

    AlertHandler(MenuButtonHandler handler) {
        this.handler = handler;
    }

    @Override public void handle(WebEvent<String> event) {
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(MC.Frame, event.getData(), MC.warning, JOptionPane.WARNING_MESSAGE));
    }
}
