/*
 * Hides MC.trayDialog whenever the AWT window this listener is registered on loses focus; gaining
 * focus does nothing.
 */
package app.macro;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusLostListener implements WindowFocusListener {
    final MC mc;

    FocusLostListener(MC mc) {
        this.mc = mc;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        MC.trayDialog.setVisible(false);
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {

    }
}
