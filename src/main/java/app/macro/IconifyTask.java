package app.macro;

class IconifyTask implements Runnable {
    final RunLaterTask task;

    IconifyTask(RunLaterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on the JavaFX thread and ends the mentered=false window that MinimizeHandler opened.
        MC.stage2.setIconified(true);
        MC.mentered = true;
    }
}
