package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.Callable;

import javafx.scene.Node;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Defining macros and re-recording a hotkey through the real toolbar, pages and timelines. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DefineTest {

    @BeforeAll
    static void start() throws Exception {
        for (File f : new File("target/lib").listFiles()) {
            if (f.getName().endsWith(".json")) {
                f.delete();
            }
        }
        Files.write(new File("target/lib/reg.tx").toPath(), List.of("", "", "", ""));
        Thread app = new Thread(() -> MC.main(new String[0]));
        app.setDaemon(true);
        app.start();
        for (int i = 0; i < 300 && (MC.box.getScene() == null || MC.box.getScene().getWindow() == null
                || !MC.box.getScene().getWindow().isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    static <T> T fx(Callable<T> c) throws Exception {
        return PagesTest.fx(c);
    }

    static void click(Node n) throws Exception {
        PagesTest.click(n);
    }

    /** Runs a script in the open page once its bridge is there, and gives its result as text. */
    static String js(String script) throws Exception {
        until("typeof app=='object'");
        return String.valueOf(fx(() -> MC.webView2.getEngine().executeScript(script)));
    }

    static void until(String condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (fx(() -> MC.webView2 != null && (Boolean) MC.webView2.getEngine()
                    .executeScript("(function(){try{return !!(" + condition + ");}catch(e){return false;}})()"))) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("page never reached " + condition);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** A key as the hook reports it, with the key held down for a chord; the poll takes it. */
    static void press(int code, int held) throws Exception {
        User33.code2 = held;
        User33.retenido = held != 0;
        User33.typed.add(new int[] {code, held, 0});
        User33.code = code;
        waitFor(() -> User33.code == 0);
        User33.retenido = false;
    }

    /** Finish, clicked in the page as a user does: the pointer is over the frame. */
    static void finish() throws Exception {
        new Robot().mouseMove(MC.Frame.getX() + 20, MC.Frame.getY() + 20);
        js("done(true)");
    }

    @Test
    @Order(1)
    void aKeyPressedWhilePointingBecomesTheHotkeyOfANewMacro() throws Exception {
        StepTest.window();
        SwingUtilities.invokeAndWait(() -> StepTest.frame.setTitle("A \"b\" <i>c</i>"));
        new Robot().mouseMove(300, 200);
        click(MC.Ag);
        press(117, 0);
        until("mouse");
        assertEquals(412, MC.Frame.getHeight());
        assertEquals("300", js("document.getElementById('x').value"));
        // A window mode shows the title of the window under the point as it is.
        String shown = "Last window: A \"b\" <i>c</i> (before opening this)";
        js("document.getElementById('x2').click()");
        assertEquals(shown, js("document.getElementById('vent').textContent"));
        js("document.getElementById('vent').style.display='none';document.getElementById('y2').click()");
        assertEquals(shown, js("document.getElementById('vent').textContent"));
        js("document.getElementsByName('cx')[0].click();document.getElementsByName('cy')[0].click()");
        finish();
        Macro m = MC.macros.get(MC.macros.size() - 1);
        assertEquals(117, m.getCode());
        assertEquals(300, m.getSteps().get(0).getX());
    }

    @Test
    @Order(2)
    void theKeystrokeViewRecordsTheKeysTextAndAChordHotkey() throws Exception {
        click(MC.Ag);
        click(MC.Ke1);
        js("recordHotkey()");
        press(118, 162);
        assertEquals("F7 + ( Left_Ctrl )", js("document.getElementById('hotkey').textContent"));
        js("recordHotkey();keys()");
        press(72, 0);
        press(162, 0);
        press(65, 162);
        assertEquals("H Left_Ctrl+A", js("document.getElementById('send').value"));
        finish();
        Macro m = MC.macros.get(MC.macros.size() - 1);
        assertEquals(118, m.getCode());
        assertEquals(162, m.getCode2());
        assertEquals("H Left_Ctrl+A", m.getSteps().get(0).getKeys());
    }

    @Test
    @Order(3)
    void reRecordingInTheEditorChangesTheMacrosHotkeyAndItsEntry() throws Exception {
        click(MC.Edit);
        // "Right button +" presets the right mouse button (516) as the key captured.
        js("list1.selectedIndex=1;pick1();document.getElementById('hk').selectedIndex=1;hotkey()");
        waitFor(() -> MC.macros.get(0).getCode() == 516);
        assertEquals(516, MC.macros.get(0).getCode());
        assertTrue(MC.edited);
        assertEquals("1) R Mouse Button | 1step", js("list1.options[1].text"));
    }

    @Test
    @Order(4)
    void theOptionsPageRecordsAShortcutFromTheCapturedKey() throws Exception {
        js("app.close()");
        click(MC.imag);
        js("var f=document.getElementById('t2');f.focus();record(2, f)");
        User33.code = 119;
        waitFor(() -> User33.toblock2[2] == 119);
        assertEquals("F8", MC.stopkeyt);
    }

    @Test
    @Order(5)
    void aFirstKeystrokeStepIsRefusedUntilItsHotkeyIsRecorded() throws Exception {
        int macros = MC.macros.size();
        click(MC.Ag);
        click(MC.Ke1);
        js("send.value='A';done(false);done(true)");
        assertEquals(macros, MC.macros.size());
        // The view stays open with its keys, and the program's warning dialog tells the user.
        assertEquals("A", js("send.value"));
        BooleanSupplier warned = () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
                && w instanceof Dialog && MC.warning.equals(((Dialog) w).getTitle()));
        waitFor(warned);
        assertTrue(warned.getAsBoolean());
    }
}
