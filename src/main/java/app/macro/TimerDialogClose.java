package app.macro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the "already running" notice when its timer fires, so the modal call returns and the
 * second instance exits.
 */
class TimerDialogClose implements ActionListener {
    final MC mc;
    final JDialog dialog;

    TimerDialogClose(MC mc, JDialog dialog) {
        this.mc = mc;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
