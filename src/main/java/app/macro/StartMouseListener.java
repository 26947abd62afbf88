package app.macro;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Swing fires the Start/Stop item on the release of any button. A press with another button
 * than the first sets justclick, so updateTrayState skips the action that follows.
 */
class StartMouseListener extends MouseAdapter {
    final MC mc;

    StartMouseListener(MC mc) {
        this.mc = mc;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1) {
            MC.justclick = true;
        }
    }
}
