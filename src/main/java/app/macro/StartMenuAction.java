package app.macro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Start/Stop tray item, also fired by the Play/Stop button and the start/stop shortcut.
 */
class StartMenuAction implements ActionListener {
    final MC mc;

    StartMenuAction(MC mc) {
        this.mc = mc;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mc.updateTrayState();
    }
}
