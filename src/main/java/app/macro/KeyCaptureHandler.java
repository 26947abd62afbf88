package app.macro;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Hands each captured key to the open page. The keystroke view gets the keyboardMap name of each
 * key pressed since the last tick appended to the send field, a chord as held name + "+" + key name
 * in place of the held key's own entry, or in place of the last chord that starts with the held key
 * while the key before is still down, e.g. "H I Enter Left_Ctrl+A Left_Ctrl+Left_Shift+X". The
 * options page gets the name in the shortcut field being recorded, and reads the code itself
 * through app.keyCode.
 */
class KeyCaptureHandler implements EventHandler<ActionEvent> {
    final MC owner;

    KeyCaptureHandler(final MC owner) {
        this.owner = owner;
    }

    /**
     * The keyboardMap name of a key or mouse code, escaped for a quoted script string. Codes past
     * 255 sit 260 above their index, e.g. 516 reads "R Mouse Button".
     */
    static String name(int code) {
        return MC.escapeJs(MC.keyboardMap[code > 255 ? code - 260 : code]);
    }

    @Override
    public void handle(ActionEvent event) {
        int code = User33.code;
        if (code != 0) {
            if (MC.Frame.getHeight() == 362) {
                MC.webView2.getEngine().executeScript("document.activeElement.value='" + name(code) + "';");
            } else {
                User33.code = 0;
                for (int[] key; (key = User33.typed.poll()) != null;) {
                    String held = key[1] != 0 ? name(key[1]) : "";
                    MC.webView2.getEngine().executeScript("var s=document.getElementById('send'),v=s.value,h='"
                            + held + "',k='" + name(key[0]) + "',w=v.substring(v.lastIndexOf(' ')+1);"
                            + "if(h!=''){if(" + key[2] + "&&w.startsWith(h+'+')){h=w;}"
                            + "if(v==h||v.endsWith(' '+h)){v=v.substring(0,v.length-h.length).trim();}k=h+'+'+k;}"
                            + "s.value=(v==''?'':v+' ')+k;");
                }
            }
        }
    }
}
