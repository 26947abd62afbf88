package app.macro;

import accesory.DrawCircle;
import accesory.User32;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One step of a macro: a mouse action, or keystrokes when xy is -1, plus what it opens and the
 * other steps it runs. The field names are the keys of a macro file.
 */
public class Step {

    /**
     * True while steps named by others run through MC.execute, so that their own others are not
     * followed. Macro.loopf/loopb clear it around MC.execute, so looped steps follow theirs.
     */
    static boolean toother = true;

    // Windows key codes (keyboardMap indices) whose java.awt.event.KeyEvent code differs
    private static final int[] WINDOWS_KEYS = {6, 13, 14, 44, 45, 46, 47, 91, 92, 93, 160, 161, 162, 163,
        164, 165, 186, 187, 188, 189, 190, 191, 192, 219, 220, 221, 222, 226};
    private static final int[] JAVA_KEYS = {KeyEvent.VK_HELP, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER,
        KeyEvent.VK_PRINTSCREEN, KeyEvent.VK_INSERT, KeyEvent.VK_DELETE, KeyEvent.VK_HELP, KeyEvent.VK_WINDOWS,
        KeyEvent.VK_WINDOWS, KeyEvent.VK_CONTEXT_MENU, KeyEvent.VK_SHIFT, KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL,
        KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_ALT_GRAPH, KeyEvent.VK_SEMICOLON, KeyEvent.VK_EQUALS,
        KeyEvent.VK_COMMA, KeyEvent.VK_MINUS, KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH, KeyEvent.VK_BACK_QUOTE,
        KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_BACK_SLASH, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_QUOTE,
        KeyEvent.VK_LESS};

    public Boolean Sequence = false, DisableCB = false, AsPreviousCB = false, RelativeCoordsCB = false,
            WindowCoordsCB = false, FromRightCB = false, FromBottomCB = false, PropWidthCB = false,
            PropHeightCB = false, RightClickCB = false, DoubleClickCB = false, DragCB = false, RDragCB = false,
            JustMoveCB = false, NotEMoveCB = false, mover = false;
    private int xy, x, y, reps, freq, until;
    private String keys = "", others = "", open = "", restraint = "", sleepTime = "0", comment = "";

    /**
     * Mouse step: moves to the target and clicks, drags or only moves. curX/curY is the pointer
     * now: the origin of relative coordinates, and where the pointer goes back when mover is set.
     */
    public void moveOrClick(int curX, int curY, int index, Macro macro) {
        if (xy == -1) {
            return;
        }
        // Mode per axis as the editor shows it: 4 percentage, 3 from the right/bottom edge,
        // 2 from the window's top-left, 1 from the pointer, 0 absolute.
        int codx = PropWidthCB ? 4 : FromRightCB ? 3 : (xy == 4 || xy == 6 || xy == 8) ? 2 : (xy == 1 || xy == 3 || xy == 7) ? 1 : 0;
        int cody = PropHeightCB ? 4 : FromBottomCB ? 3 : (xy == 5 || xy == 6 || xy == 7) ? 2 : (xy == 2 || xy == 3 || xy == 8) ? 1 : 0;
        int[] rect = {0, 0, 0, 0};
        if (codx > 1 || cody > 1) {
            User32.INSTANCE.GetWindowRect(User32.INSTANCE.GetForegroundWindow(), rect);
        }
        int tx = NotEMoveCB ? curX : target(codx, x, curX, rect[0], rect[2]);
        int ty = NotEMoveCB ? curY : target(cody, y, curY, rect[1], rect[3]);
        boolean drag = DragCB || RDragCB;
        int button = RightClickCB || RDragCB ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        try {
            Robot robot = new Robot();
            // A drag presses where the pointer is and releases at the target.
            if (drag) {
                robot.mousePress(button);
            }
            robot.mouseMove(tx, ty);
            if (drag) {
                robot.mouseRelease(button);
            } else if (!JustMoveCB) {
                robot.mousePress(button);
                robot.mouseRelease(button);
                if (DoubleClickCB) {
                    robot.mousePress(button);
                    robot.mouseRelease(button);
                }
            }
            if (mover) {
                robot.mouseMove(curX, curY);
            }
        } catch (AWTException ex) {
            Logger.getLogger(Step.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Shown after the click, so the circle's frame does not take it; on X the frame takes
        // the clicks that follow on it for its 500 ms.
        if (MC.showcircle) {
            DrawCircle.ShowCircle(new Point(tx, ty), 500);
        }
    }

    // The inverse of what codx/cody and CoordsHandler write for each mode
    private static int target(int mode, int value, int pointer, int low, int high) {
        switch (mode) {
            case 1:
                return pointer + value;
            case 2:
                return low + value;
            case 3:
                return high - value;
            case 4:
                return low + value * (high - low) / 100;
            default:
                return value;
        }
    }

    /**
     * Keystroke step: presses the keys, or, for a keys value starting with MC.special, puts the
     * saved clipboard file lib/ClipBoard/(keys without its leading quote).txt on the clipboard and
     * presses Ctrl+V. r is the repetition. It returns once the hook has seen these keys, with
     * User33.code as it was before them.
     */
    public void pasteOrWrite(int r) {
        if ("".equals(keys)) {
            return;
        }
        int code = User33.code;
        try {
            Robot robot = new Robot();
            if (keys.startsWith(MC.special)) {
                String text = Files.readString(Path.of(MC.path3 + "lib/ClipBoard/" + keys.substring(1) + ".txt"));
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
                press(robot, List.of(17, 86));
            } else {
                for (List<Integer> chord : chords(keys)) {
                    press(robot, chord);
                }
            }
            User33.seen();
            User33.code = code;
        } catch (AWTException | IOException | InterruptedException ex) {
            Logger.getLogger(Step.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads keys text into chords of key codes. Chords are separated by a space, the keys of a
     * chord by "+", and each key is a keyboardMap name in any case (index = code, or code - 260
     * past 255). At each place the longest name that ends at a space, a "+" or the end is taken;
     * among equal names the index that the capture writes: one of WINDOWS_KEYS before one that is
     * not (";" gives 192, not 59), else the first. Unknown text drops its chord up to the
     * next space.
     */
    static List<List<Integer>> chords(String keys) {
        List<List<Integer>> chords = new ArrayList<>();
        List<Integer> chord = new ArrayList<>();
        int p = 0;
        while (p < keys.length()) {
            int best = -1;
            for (int k = 0; k < MC.keyboardMap.length; k++) {
                String name = MC.keyboardMap[k];
                int end = p + name.length();
                if (keys.regionMatches(true, p, name, 0, name.length())
                        && (end == keys.length() || keys.charAt(end) == ' ' || keys.charAt(end) == '+')
                        && (best == -1 || name.length() > MC.keyboardMap[best].length()
                        || name.length() == MC.keyboardMap[best].length() && Arrays.binarySearch(WINDOWS_KEYS, best) < 0
                        && Arrays.binarySearch(WINDOWS_KEYS, k) >= 0)) {
                    best = k;
                }
            }
            if (best == -1) {
                int space = keys.indexOf(' ', p);
                chord = new ArrayList<>();
                p = space == -1 ? keys.length() : space + 1;
                continue;
            }
            chord.add(best > 255 ? best + 260 : best);
            p += MC.keyboardMap[best].length();
            if (p == keys.length() || keys.charAt(p) == ' ') {
                chords.add(chord);
                chord = new ArrayList<>();
            }
            p++;
        }
        return chords;
    }

    // Presses the keys of a chord in order and releases them in reverse
    private static void press(Robot robot, List<Integer> chord) {
        for (int code : chord) {
            key(robot, code, true);
        }
        for (int i = chord.size() - 1; i >= 0; i--) {
            key(robot, chord.get(i), false);
        }
    }

    // Codes past 255 are the mouse: right 516, middle 519, wheel down 521 and up 522
    private static void key(Robot robot, int code, boolean down) {
        if (code == 516 || code == 519) {
            int button = code == 516 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON2_DOWN_MASK;
            if (down) {
                robot.mousePress(button);
            } else {
                robot.mouseRelease(button);
            }
        } else if (code == 521 || code == 522) {
            if (down) {
                robot.mouseWheel(code == 521 ? 1 : -1);
            }
        } else if (code < 256) {
            if (down) {
                robot.keyPress(javaKey(code));
            } else {
                robot.keyRelease(javaKey(code));
            }
        }
    }

    // Letters, digits, arrows, F1-F12 and the number pad have the same code in both
    static int javaKey(int code) {
        if (code >= 124 && code <= 135) {
            return KeyEvent.VK_F13 + code - 124;
        }
        for (int i = 0; i < WINDOWS_KEYS.length; i++) {
            if (WINDOWS_KEYS[i] == code) {
                return JAVA_KEYS[i];
            }
        }
        return code;
    }

    /**
     * Runs the steps that others names through MC.execute: "M.S" is step S of macro M, a plain "S"
     * step S of this macro (counted from 1, as the editor lists them), separated by spaces or
     * commas. toother is set meanwhile, so those steps do not run their own others.
     */
    public void doOtherSteps(int index, Macro macro) {
        boolean was = toother;
        toother = true;
        for (String ref : others.split("[ ,]+")) {
            if (!ref.isEmpty()) {
                int dot = ref.indexOf('.');
                Macro m = dot < 0 ? macro : MC.macros.get(Integer.parseInt(ref.substring(0, dot)) - 1);
                MC.execute(m, Integer.parseInt(ref.substring(dot + 1)) - 1);
            }
        }
        toother = was;
    }

    /**
     * doOtherSteps for a step that MC.execute runs: only when it runs in a loop.
     */
    public void doOtherSteps2(int index, Macro macro) {
        if (!toother) {
            doOtherSteps(index, macro);
        }
    }

    /**
     * Opens the address (with "://") or document in open, or runs it as a program. last (the
     * macro's last step) changes nothing here.
     */
    public void openexec(boolean last) {
        if ("".equals(open)) {
            return;
        }
        File file = new File(open);
        try {
            if (open.contains("://") || file.exists() && !(file.isFile() && file.canExecute())) {
                // Documents and addresses go to the Windows shell's opener; its complaints reach the log
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", open).inheritIO().start();
            } else {
                Runtime.getRuntime().exec(new String[] {open});
            }
        } catch (IOException ex) {
            Logger.getLogger(Step.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public int getXy() {
        return xy;
    }

    public void setXy(int xy) {
        this.xy = xy;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getUntil() {
        return until;
    }

    public void setUntil(int until) {
        this.until = until;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getRestraint() {
        return restraint;
    }

    public void setRestraint(String restraint) {
        this.restraint = restraint;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
