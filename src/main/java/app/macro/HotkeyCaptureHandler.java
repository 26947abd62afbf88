package app.macro;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Captures a hotkey: the key pressed, with the held key for a chord, shown as "F6" or
 * "F6 + ( Left_Ctrl )". In the editor it becomes the selected macro's hotkey and its list entry is
 * redrawn; during a definition it becomes the new macro's hotkey and is shown in the view.
 */
class HotkeyCaptureHandler implements EventHandler<ActionEvent> {
    final MC owner;

    HotkeyCaptureHandler(final MC owner) {
        this.owner = owner;
    }

    @Override
    public void handle(ActionEvent event) {
        int code = User33.code;
        if (code != 0) {
            int code2 = User33.retenido ? User33.code2 : 0;
            String label = KeyCaptureHandler.name(code);
            if (code2 != 0) {
                label += " + ( " + KeyCaptureHandler.name(code2) + " )";
            }
            if (MC.Frame.getHeight() == MC.edhei || MC.Frame.getHeight() == 422) {
                MC.macros.get(MC.select1).setCode(code);
                MC.macros.get(MC.select1).setCode2(code2);
                MC.edited = true;
                // The entry keeps its number and its " | n steps" part.
                MC.webView2.getEngine().executeScript("var o=list1.options[" + (MC.select1 + 1) + "];o.text='"
                        + (MC.select1 + 1) + ") " + label + "'+o.text.substring(o.text.indexOf(' | '));");
            } else {
                MC.code1 = code;
                MC.code2 = code2;
                MC.webView2.getEngine().executeScript("document.getElementById('hotkey').textContent='" + label + "';");
            }
            User33.code = 0;
        }
    }
}
