/*
 * Clicks the shared start item when run, letting MacroTrigger queue the click on Swing's event
 * thread.
 */
package app.macro;

class ClickTask implements Runnable {

    final MacroTrigger owner;

    ClickTask(final MacroTrigger owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MC.startItem.doClick();
    }
}
