package app.macro;

import accesory.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The global keyboard and mouse hook (user32's low-level hooks through User32) and the key state it
 * shares with the timelines. The timelines poll code and reset it to 0.
 */
class User33 {

    // The last key or mouse code pressed, and the key held when it was pressed
    static volatile int code, code2;
    static int code3;
    // retenido: a key was held when code went down; alt/control: left Alt/Ctrl is held now
    static volatile boolean retenido, alt, control, pause, param;
    static boolean ctrlsec, altsec, samerest;
    static String rest;
    // Reinitiate, pause and start/stop shortcuts; toblock2b: their enable flags, then their Caps-Lock flags,
    // then option img5 (stored and shown only)
    static short[] toblock2 = new short[3];
    static boolean[] toblock2b = new boolean[7];
    /**
     * The thread that holds the hooks; null while none is installed.
     */
    static volatile Thread lib;
    // The codes pressed since KeyCaptureHandler took them (up to 64; startkeys empties it), each as
    // code, code2, and 1 if the key pressed before it is still down
    static final ArrayBlockingQueue<int[]> typed = new ArrayBlockingQueue<>(64);
    // Passes of the hook's message loop, for seen
    static volatile int passes;

    private static ArrayList<Integer> codes = new ArrayList<>(), codes2 = new ArrayList<>();
    private static ArrayList<Boolean> blockCB = new ArrayList<>(), disabled = new ArrayList<>();
    private static ArrayList<String> restraints = new ArrayList<>();
    private static final boolean[] down = new boolean[256];
    private static int held, last;
    private static final byte[] title = new byte[512];

    private static final User32.KeyboardProc keys = (nCode, wParam, info) -> {
        int msg = wParam.intValue();
        boolean swallow = false;
        if (nCode >= 0 && (msg == 256 || msg == 260)) {
            swallow = pressed(info.vkCode);
        } else if (nCode >= 0) {
            down[info.vkCode] = false;
            alt = down[164];
            control = down[162];
            if (info.vkCode == held) {
                held = 0;
            }
        }
        return swallow ? new WinDef.LRESULT(1) : User32.INSTANCE.CallNextHookEx(null, nCode, wParam, info.getPointer());
    };

    // Right and middle down keep their message ids; the wheel gives 521 down / 522 up, X buttons 523 / 524
    private static final User32.MouseProc mice = (nCode, wParam, info) -> {
        int msg = wParam.intValue();
        boolean swallow = false;
        if (nCode >= 0 && (msg == 516 || msg == 519)) {
            swallow = pressed(msg);
        } else if (nCode >= 0 && msg == 522) {
            swallow = pressed((short) (info.mouseData >> 16) < 0 ? 521 : 522);
        } else if (nCode >= 0 && msg == 523) {
            swallow = pressed((info.mouseData >> 16) == 2 ? 524 : 523);
        }
        return swallow ? new WinDef.LRESULT(1) : User32.INSTANCE.CallNextHookEx(null, nCode, wParam, info.getPointer());
    };

    /**
     * Installs the hooks on a thread of their own unless they are installed; b sets param.
     */
    static void blockandgetkeys(boolean b) {
        param = b;
        if (lib == null) {
            Thread t = new Thread(User33::hook);
            t.setDaemon(true);
            lib = t;
            t.start();
        }
    }

    static void unblocKeys() {
        lib = null;
    }

    /**
     * Returns once the hook has run for the input sent before the call: after two passes of its loop
     * (the first may have begun before the input), at once when no hook is installed.
     */
    static void seen() throws InterruptedException {
        int n = passes;
        while (lib != null && passes - n < 2) {
            Thread.sleep(1);
        }
    }

    /**
     * Copies the hotkey table (MC refills the same lists): one entry per macro.
     */
    static void gettoblock(ArrayList<Integer> codes, ArrayList<Integer> codes2, ArrayList<Boolean> blockCB, ArrayList<Boolean> disabled, ArrayList<String> restraints) {
        User33.codes = new ArrayList<>(codes);
        User33.codes2 = new ArrayList<>(codes2);
        User33.blockCB = new ArrayList<>(blockCB);
        User33.disabled = new ArrayList<>(disabled);
        User33.restraints = new ArrayList<>(restraints);
    }

    // Pumps messages, which runs the hook procedures, until unblocKeys clears lib
    private static void hook() {
        WinUser.HHOOK k = User32.INSTANCE.SetWindowsHookExA(13, keys, null, 0);
        WinUser.HHOOK m = User32.INSTANCE.SetWindowsHookExA(14, mice, null, 0);
        WinUser.MSG msg = new WinUser.MSG();
        while (lib == Thread.currentThread()) {
            User32.INSTANCE.PeekMessageA(msg, null, 0, 0, 1);
            passes++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(User33.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        User32.INSTANCE.UnhookWindowsHookEx(k);
        User32.INSTANCE.UnhookWindowsHookEx(m);
    }

    /**
     * Reports a key or mouse code (a key's auto-repeat is not reported again), toggles pause on the
     * pause shortcut and tells whether the event is to be swallowed.
     */
    private static boolean pressed(int c) {
        if (c > 255 || !down[c]) {
            if (c < 256) {
                down[c] = true;
            }
            alt = down[164];
            control = down[162];
            retenido = held != 0;
            code2 = held;
            if (held == 0 && c < 256) {
                held = c;
            }
            code = c;
            typed.offer(new int[] {c, code2, last != c && down[last] ? 1 : 0});
            last = c < 256 ? c : 0;
            if (toblock2b[1] && c == toblock2[1] && ((User32.INSTANCE.GetKeyState(20) & 1) != 0) == toblock2b[4]) {
                pause = !pause;
            }
        }
        return param && blocked(c);
    }

    // A hotkey of an enabled macro not marked "do not block" whose restraint the foreground title meets
    private static boolean blocked(int c) {
        for (int i = 0; i < codes.size(); i++) {
            if (codes.get(i) == c && codes2.get(i) == code2 && !disabled.get(i) && !blockCB.get(i)) {
                String r = samerest ? rest : restraints.get(i);
                if (r == null || r.isEmpty()) {
                    return true;
                }
                User32.INSTANCE.GetWindowTextA(User32.INSTANCE.GetForegroundWindow(), title, 512);
                if (!MC.blocks(title, r, true, false)) {
                    return true;
                }
            }
        }
        return false;
    }
}
