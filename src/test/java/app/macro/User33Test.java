/*
 * Checks that real input reaches User33. Robot sends keys, buttons and wheel turns, and the hook
 * installed once in hook() records them in static fields. Each test polls those fields with await
 * for up to 200 × 10 ms = 2 s. Codes follow Windows virtual-key numbering: F9 120, F10 121, left
 * Ctrl 162, left Shift 160. Tests release every key they press, so later tests start with nothing
 * held.
 */
package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Keys and buttons sent to the X server (XTest through Robot) reach User33 through the user32 stand-in. */
class User33Test {

    static Robot robot;

    @BeforeAll
    static void hook() throws Exception {
        robot = new Robot();
        User33.blockandgetkeys(true);
        // The half-second wait gives the hook time to be in place before the first key is sent.
        Thread.sleep(500);
    }

    @AfterAll
    static void unhook() {
        User33.unblocKeys();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void key(int vk) throws InterruptedException {
        robot.keyPress(vk);
        robot.keyRelease(vk);
    }

    @Test
    void keyReachesCode() throws Exception {
        // Reset first so the await sees the new code and not one left by an earlier test.
        User33.code = 0;
        key(KeyEvent.VK_F9);
        await(() -> User33.code == 120);
        // With no other key held, retenido stays false and code2 stays 0.
        assertFalse(User33.retenido);
        assertEquals(0, User33.code2);
    }

    @Test
    void keyPressedWhileAnotherIsHeld() throws Exception {
        // Ctrl stays down across the F10 press, so code2 holds Ctrl's 162 and retenido and control
        // are set.
        robot.keyPress(KeyEvent.VK_CONTROL);
        key(KeyEvent.VK_F10);
        await(() -> User33.code == 121);
        assertTrue(User33.retenido);
        assertEquals(162, User33.code2);
        assertTrue(User33.control);
        assertFalse(User33.alt);
        robot.keyRelease(KeyEvent.VK_CONTROL);
    }

    @Test
    void releasedCtrlAndAltAreNoLongerHeld() throws Exception {
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_ALT);
        await(() -> User33.control && User33.alt);
        robot.keyRelease(KeyEvent.VK_ALT);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        await(() -> !User33.control && !User33.alt);
    }

    @Test
    void fastKeysAreAllKeptForTheCaptureWithTheirChords() throws Exception {
        User33.seen();
        User33.typed.clear();
        key(KeyEvent.VK_A);
        key(KeyEvent.VK_B);
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_SHIFT);
        key(KeyEvent.VK_X);
        robot.keyRelease(KeyEvent.VK_SHIFT);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        // Five entries, one per key press and none for releases: A and B as [code, 0, 0], and Ctrl
        // alone as [162, 0, 0]. Shift and X come as [code, 162, 1], so the second entry keeps
        // Ctrl's code for X even while Shift is also down.
        await(() -> User33.typed.size() == 5);
        assertEquals("[65, 0, 0] [66, 0, 0] [162, 0, 0] [160, 162, 1] [88, 162, 1]",
                User33.typed.stream().map(Arrays::toString).collect(Collectors.joining(" ")));
    }

    @Test
    void mouseButtonsAndWheelGiveTheirCodes() throws Exception {
        // Away from the windows of the other tests
        robot.mouseMove(5, 1000);
        // Button 3 gives 516 and button 2 gives 519. A wheel turn of 1 gives 521 and -1 gives 522.
        int[][] buttons = {{InputEvent.BUTTON3_DOWN_MASK, 516}, {InputEvent.BUTTON2_DOWN_MASK, 519}};
        for (int[] b : buttons) {
            User33.code = 0;
            robot.mousePress(b[0]);
            robot.mouseRelease(b[0]);
            await(() -> User33.code == b[1]);
        }
        robot.mouseWheel(1);
        await(() -> User33.code == 521);
        robot.mouseWheel(-1);
        await(() -> User33.code == 522);
    }

    @Test
    void pauseShortcutTogglesPauseOnlyWithItsCapsLockState() throws Exception {
        // Slot 1 of toblock2 holds F8's 119, turned on through toblock2b[1], so each F8 press
        // flips pause. toblock2b[4] off means Caps Lock plays no part.
        User33.toblock2[1] = 119;
        User33.toblock2b[1] = true;
        User33.toblock2b[4] = false;
        User33.pause = false;
        key(KeyEvent.VK_F8);
        await(() -> User33.pause);
        key(KeyEvent.VK_F8);
        await(() -> !User33.pause);
        // The Caps-Lock variant: with Caps Lock off the key is reported but does not pause
        User33.toblock2b[4] = true;
        User33.code = 0;
        key(KeyEvent.VK_F8);
        await(() -> User33.code == 119);
        assertFalse(User33.pause);
        // Caps Lock on, F8 now pauses. The second Caps Lock press and the reset fields leave the
        // lock off and pause cleared for later tests.
        key(KeyEvent.VK_CAPS_LOCK);
        key(KeyEvent.VK_F8);
        await(() -> User33.pause);
        key(KeyEvent.VK_CAPS_LOCK);
        User33.toblock2b[1] = false;
        User33.pause = false;
    }
}
