/*
 * Plays macros through the running program's trigger: each test installs macros in the shared
 * MC.macros, then `press` posts a hotkey code in User33.code the way the hook would and waits
 * until the trigger has consumed it. The typed result lands in StepTest's focused text field, so
 * StepTest.window must have run first. `program` builds one MC that SpecialPasteTest also reuses,
 * and it starts its trigger timeline. Tests replace MC.macros wholesale, so no macro outlives the
 * test that added it.
 */
package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MouseInfo;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.image.ImageView;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayMacroTest {

    /**
     * Shared across test classes: SpecialPasteTest calls program() and builds its Functions on
     * this instance.
     */
    static MC mc;

    /** The program's trigger running, macros enabled, and the text field of StepTest focused. */
    @BeforeAll
    static void program() throws Exception {
        StepTest.window();
        // A second call, as from SpecialPasteTest, only refocuses the window and keeps the
        // existing MC and timeline.
        if (mc != null) {
            return;
        }
        // Platform.startup throws IllegalStateException when the JavaFX toolkit is already
        // running, for example when another class in the same JVM started it first, so that case
        // is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
        }
        fx(() -> {
            mc = new MC();
            MC.box.getChildren().setAll(new ImageView());
            MC.box.getChildren().get(0).setId("Ag");
            // A cycle count of -1 is Animation.INDEFINITE, so the trigger keeps polling for
            // hotkeys for the whole run.
            mc.triggerTimeline.setCycleCount(-1);
            mc.triggerTimeline.play();
        });
        // The toolbar is not built here, so loadMacro adds no buttons to it.
        MC.opens = true;
        // The tray's start item is given the text ToolbarTest sees on it while macros are on.
        MC.startItem.setText(MC.stops);
    }

    /**
     * Runs r on the FX thread and blocks until it has run, with no timeout. Passing an empty
     * runnable therefore waits for everything queued on the FX thread before it.
     */
    static void fx(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Platform.runLater(() -> {
            r.run();
            done.countDown();
        });
        done.await();
    }

    // Presses the hotkey as the hook reports it and waits (20 s at most) until the trigger, on the FX
    // thread, is done
    static long press(int code) throws Exception {
        long start = System.currentTimeMillis();
        User33.code = code;
        // The loop ends when the trigger resets the code to 0, or after 20 s so a code that is
        // never taken cannot hang the run.
        while (User33.code != 0 && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(20);
        }
        // The trigger may still have work queued on the FX thread after it cleared the code, so
        // this waits for that work to finish.
        fx(() -> { });
        StepTest.idle();
        // The elapsed time includes the 300 ms pause in StepTest.idle.
        return System.currentTimeMillis() - start;
    }

    /**
     * Builds a keystroke step (xy -1). A sleep of "-" leaves it out of the running sequence:
     * key("B", "-") gives Sequence false, and key("A", "0") gives true.
     */
    static Step key(String keys, String sleep) {
        Step s = StepTest.step(-1, 0, 0);
        s.setKeys(keys);
        s.setSleepTime(sleep);
        s.Sequence = !"-".equals(sleep);
        return s;
    }

    @Test
    void hotkeyPlaysAMacroFile() throws Exception {
        Path file = Path.of(MC.path3 + "lib/PlayTest.json");
        // The first step moves the pointer to 300,200. The second types "H i" after a 400 ms sleep
        // without moving the pointer first. Hotkey 119 is the code User33Test sees for F8.
        Files.writeString(file, "{\"macros\":[{\"steps\":["
                + "{\"Sequence\":true,\"xy\":0,\"x\":300,\"y\":200,\"sleepTime\":\"0\"},"
                + "{\"Sequence\":true,\"NotEMoveCB\":true,\"xy\":-1,\"keys\":\"H i\",\"sleepTime\":\"400\"}],"
                + "\"code\":119,\"code2\":0,\"index\":-1,\"orig\":-1,\"dest\":0,\"blockCB\":false}]}");
        fx(() -> mc.loadMacro("PlayTest"));
        // The file is gone before the press, so the run depends only on what loadMacro already
        // read.
        Files.delete(file);
        SwingUtilities.invokeAndWait(() -> StepTest.field.setText(""));
        // The 400 ms sleep of the second step makes the run last at least that long.
        assertTrue(press(119) >= 400);
        assertEquals(new Point(300, 200), MouseInfo.getPointerInfo().getLocation());
        assertEquals("hi", StepTest.field.getText());
    }

    @Test
    void sequencesRepetitionsAndRestraints() throws Exception {
        Macro m = new Macro(120, 0, false);
        // First press: A runs, and B's "-" ends the sequence, giving "a". Second press: B with 2
        // reps types "bbb", C is skipped under "!Typing" because the foreground title is Typing,
        // then D, giving "abbbd".
        m.getSteps().addAll(List.of(key("A", "0"), key("B", "-"), key("C", "0"), key("D", "0")));
        m.getSteps().get(1).setReps(2);
        m.getSteps().get(2).setRestraint("!Typing");
        MC.macros.clear();
        MC.macros.add(m);
        // An empty restraint for all macros leaves each step its own.
        MC.restraint = "";
        SwingUtilities.invokeAndWait(() -> StepTest.field.setText(""));
        press(120);
        assertEquals("a", StepTest.field.getText());
        press(120);
        assertEquals("abbbd", StepTest.field.getText());
        // With the title changed, "!Typing" no longer blocks C: the third press adds "a" and the
        // fourth adds "bbbcd".
        SwingUtilities.invokeAndWait(() -> StepTest.frame.setTitle("Other"));
        press(120);
        press(120);
        // The title is restored so later tests find the window as StepTest.window left it.
        SwingUtilities.invokeAndWait(() -> StepTest.frame.setTitle("Typing"));
        assertEquals("abbbdabbbcd", StepTest.field.getText());
    }

    @Test
    void aKeystrokeStepEndsItsSequenceThoughTheHookSeesItsKeys() throws Exception {
        Macro m = new Macro(121, 0, false);
        m.getSteps().addAll(List.of(key("K", "0"), key("J", "300"), key("I", "-")));
        MC.macros.clear();
        MC.macros.add(m);
        SwingUtilities.invokeAndWait(() -> StepTest.field.setText(""));
        // Installs the hook and gives it 500 ms to take effect, as User33Test does.
        User33.blockandgetkeys(true);
        Thread.sleep(500);
        press(121);
        assertEquals("kj", StepTest.field.getText());
        press(121);
        User33.unblocKeys();
        assertEquals("kji", StepTest.field.getText());
    }

    @Test
    void plainPressesPlayForwardAgainAfterACtrlRun() throws Exception {
        Macro m = new Macro(121, 0, false);
        // A first step is always in the sequence, here with the "-" placeholder for its sleep.
        m.getSteps().addAll(List.of(key("A", "-"), key("B", "0"), key("C", "0"), key("D", "0")));
        // key() left this false because of the "-" sleep.
        m.getSteps().get(0).Sequence = true;
        MC.macros.clear();
        MC.macros.add(m);
        SwingUtilities.invokeAndWait(() -> StepTest.field.setText(""));
        User33.ctrlsec = true;
        press(121);
        User33.control = true;
        press(121);
        User33.control = false;
        press(121);
        User33.ctrlsec = false;
        // Across the plain, control-held and plain presses the field reads "abcdcbabcd". The "cb"
        // comes from the run with control held, going backward, and the last press types forward
        // to "d" again.
        assertEquals("abcdcbabcd", StepTest.field.getText());
    }
}
