package app.macro;

import java.util.Calendar;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * The autosave, 2 s after the page that made edits closes (Finish or cancel of a definition, the
 * editor closed after edits): the macros go to "lib/BackUp <date time>.json" (saveMacros
 * drops the older backups) and calend records that a backup of unsaved changes exists. The
 * file list is reloaded, so the backup is listed and kept if an exit is cancelled.
 */
class AutoSaveHandler implements EventHandler<ActionEvent> {
    final MC mc;

    AutoSaveHandler(MC mc) {
        this.mc = mc;
    }

    @Override public void handle(ActionEvent event) {
        if (!MC.macros.isEmpty()) {
            MC.calend = Calendar.getInstance();
            mc.saveMacros(String.format("BackUp %1$tF %1$tH.%1$tM.%1$tS", MC.calend), false);
        }
    }
}
