package app.macro;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

/**
 * Listener for WebView load state changes (menu pages)
 */
class PageLoadListener implements ChangeListener<State> {
    private final MenuButtonHandler parent;
    private final WebView webView;
    private final WebEngine engine;
    /** WebView holds the "app" object only weakly, so this listener keeps it alive. */
    private Functions app;
    
    PageLoadListener(MenuButtonHandler parent, WebView webView, WebEngine engine) {
        this.parent = parent;
        this.webView = webView;
        this.engine = engine;
    }
    
    @Override
    public void changed(ObservableValue<? extends State> ov, State oldState, 
                       State newState) {
        // Only a successful load fills the page. The "app" bridge object is set after the switch
        // for every page, including ids that match no case.
        if (newState == Worker.State.SUCCEEDED) {
            // The case is chosen by menuId with the addtoname suffix removed.
            String menuType = parent.menuId.replace(MC.addtoname, "");
            switch (menuType) {
                case "menu4":
                    // For each of toblock2b[0..2], a set flag shows the checked image together
                    // with the key text. Otherwise the text is written only when it is non-empty.
                    if (User33.toblock2b[0]) {
                        webView.getEngine().executeScript("document.getElementById('img0').setAttribute('src', 'c+.png');document.getElementById('t0').value=\"" + MC.escapeJs(MC.reinitiatekeyt) + "\";");
                    } else if (!"".equals(MC.reinitiatekeyt)) {
                        webView.getEngine().executeScript("document.getElementById('t0').value=\"" + MC.escapeJs(MC.reinitiatekeyt) + "\";");
                    }
                    if (User33.toblock2b[1]) {
                        webView.getEngine().executeScript("document.getElementById('img').setAttribute('src', 'c+.png');document.getElementById('t').value=\"" + MC.escapeJs(MC.pausekeyt) + "\";");
                    } else if (!"".equals(MC.pausekeyt)) {
                        webView.getEngine().executeScript("document.getElementById('t').value=\"" + MC.escapeJs(MC.pausekeyt) + "\";");
                    }
                    if (User33.toblock2b[2]) {
                        webView.getEngine().executeScript("document.getElementById('img2').setAttribute('src', 'c+.png');document.getElementById('t2').value=\"" + MC.escapeJs(MC.stopkeyt) + "\";");
                    } else if (!"".equals(MC.stopkeyt)) {
                        webView.getEngine().executeScript("document.getElementById('t2').value=\"" + MC.escapeJs(MC.stopkeyt) + "\";");
                    }
                    if (User33.ctrlsec) {
                        webView.getEngine().executeScript("document.getElementById('img3').setAttribute('src', 'c+.png');");
                    }
                    if (User33.altsec) {
                        webView.getEngine().executeScript("document.getElementById('img4').setAttribute('src', 'c+.png');");
                    }
                    if (User33.toblock2b[6]) {
                        webView.getEngine().executeScript("document.getElementById('img5').setAttribute('src', 'c+.png');");
                    }
                    if (MC.showcircle) {
                        webView.getEngine().executeScript("document.getElementById('img6').setAttribute('src', 'c+.png');");
                    }
                    if (MC.pausewrestraints) {
                        webView.getEngine().executeScript("document.getElementById('img7').setAttribute('src', 'c+.png');");
                    }
                    if (MC.start) {
                        webView.getEngine().executeScript("document.getElementById('img8').setAttribute('src', 'c+.png');");
                    }
                    break;
                case "menu3":
                    // Words are pushed first and sorted by the script below. Model entries past
                    // words.size() are pushed afterwards, so they miss that sort. model must hold
                    // at least words.size() entries, or subList throws.
                    for (String s : MC.words.subList(0, MC.words.size())) {
                        webView.getEngine().executeScript("files.push('" + MC.escapeJs(s) + "');");
                    }
                    boolean boola = MC.d, boola0 = MC.d0;
                    // With no macros, both d and d0 are shown checked whenever either one is off.
                    if (MC.macros.size() < 1 && (!MC.d || !MC.d0)) {
                        boola = true;
                        boola0 = true;
                    }
                    webView.getEngine().executeScript("if(files.length>0){files.sort(function(a, b){return a.toLowerCase().localeCompare(b.toLowerCase());})}document.getElementById('Filename').textContent=\"" + MC.escapeJs(MC.title2) + "\";if(document.getElementById('Filename').innerHTML){document.getElementById('nextt').className='';}document.getElementById('d0').checked=" + boola0 + ";document.getElementById('d').checked=" + boola + ";document.getElementById('d2').checked=" + MC.d2 + ";document.getElementById('d3').checked=" + MC.d3 + ";");
                    for (String s : MC.model.subList(MC.words.size(), MC.model.size())) {
                        webView.getEngine().executeScript("files.push('" + MC.escapeJs(s) + "');");
                    }
                    webView.getEngine().executeScript("if(files.length>0){load();gray();}");
                    if (!"".equals(MC.title3)) {
                        webView.getEngine().executeScript("toopen(\"" + MC.escapeJs(MC.title3) + "\");");
                    }
                    break;
                case "menu2":
                    if (!MC.first) {
                        webView.getEngine().executeScript("hidesc0();");
                        // This needs at least one macro. n is the last macro's step count plus
                        // one, e.g. 3 steps give 4.
                        int n = MC.macros.get(MC.macros.size() - 1).getSteps().size() + 1;
                        webView.getEngine().executeScript("document.getElementById('titk').innerHTML+=" + MC.stepnu + n + "';");
                    }
                    // loa() runs once per height: the ms3 flag for 259, ms4 for 236, ms1 for 412
                    // and ms2 for 389 are cleared after the first run.
                    if ((parent.height == 259 && MC.ms3) || (parent.height == 236 && MC.ms4)
                            || (parent.height == 412 && MC.ms1) || (parent.height == 389 && MC.ms2)) {
                        webView.getEngine().executeScript("loa();");
                        if (parent.height == 259) {
                            MC.ms3 = false;
                        } else if (parent.height == 236) {
                            MC.ms4 = false;
                        } else if (parent.height == 412) {
                            MC.ms1 = false;
                        } else {
                            MC.ms2 = false;
                        }
                    }
                    if (MC.restraint != null) {
                        webView.getEngine().executeScript("document.getElementById('rest').placeholder='';document.getElementById('rest').disabled=true;document.getElementById('rest').value=\"" + MC.escapeJs(MC.restraint) + "\";document.getElementsByName('To all')[0].checked=" + true + ";document.getElementsByName('To all')[0].title=\"" + MC.restrained + "\";");
                    }
                    break;
                case "menu":
                    // With fewer than 2 steps, the label is cut to its first four characters, e.g.
                    // "1step" or "1paso".
                    String word = MC.ingles ? "steps" : "pasos";
                    for (short i = 0; i < MC.macros.size(); i++) {
                        short sequence = (short) MC.macros.get(i).getCode(), sequence1 = (short) MC.macros.get(i).getCode2();
                        String stps = word;
                        if (MC.macros.get(i).getSteps().size() < 2) {
                            stps = word.substring(0, 4);
                        }
                        String keystrokes = MC.macros.get(i).getSteps().size() + stps;
                        // Codes above 255 are cut to short and lowered by 260 before they index
                        // keyboardMap, e.g. 300 becomes 40.
                        if (MC.macros.get(i).getCode() > 255) {
                            sequence -= 260;
                        }
                        if (MC.macros.get(i).getCode2() > 255) {
                            sequence1 -= 260;
                        }
                        // A zero second code shows a single key; a code2 of 260 also becomes zero
                        // after the shift.
                        if (sequence1 == 0) {
                            webView.getEngine().executeScript("add(\"" + (i + 1) + ") " + MC.escapeJs(MC.keyboardMap[sequence]) + " | " + keystrokes + "\");");
                        } else {
                            webView.getEngine().executeScript("add(\"" + (i + 1) + ") " + MC.escapeJs(MC.keyboardMap[sequence]) + " + ( " + MC.escapeJs(MC.keyboardMap[sequence1]) + " ) | " + keystrokes + "\");");
                        }
                    }
                    // select1 is zero-based while the page is given select1 + 1, matching the
                    // one-based entry numbers above.
                    webView.getEngine().executeScript("list1.selectedIndex=\"" + (MC.select1 + 1) + "\";");
                    break;
            }
            JSObject win = (JSObject) engine.executeScript("window");
            win.setMember("app", app = new Functions(parent.controller));
        }
    }
}
