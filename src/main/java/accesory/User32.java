package accesory;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

//This user32.dll interface will implement all the function that necessary for the application to run
public interface User32 extends Library {

    /**
     * Bound to User32 when this interface is first used. The A-suffixed methods take ANSI byte
     * buffers.
     */
    User32 INSTANCE = (User32) Native.loadLibrary("User32", User32.class);

    short GetAsyncKeyState(int vk);

    short GetKeyState(int vk);

    int GetWindowTextA(WinDef.HWND window, byte[] buffer, int count);

    /**
     * lpRect receives left, top, right and bottom as four ints.
     */
    Boolean GetWindowRect(WinDef.HWND window, int[] lpRect);

    int SendMessageTimeoutA(WinDef.HWND hwnd, int window, int wparam, int lparam, int fuFlags, int uTimeout, WinDef.DWORD dwExtraInfo);

    WinDef.DWORD SendInput(int numberofinputs, WinUser.INPUT[] inputs, int cbSize);

    Boolean SetWindowPos(Pointer window, Pointer lpRect, int w, int h, int x, int y, int v);

    WinDef.HWND GetForegroundWindow();

    WinDef.HWND WindowFromPoint(WinDef.POINT.ByValue point);

    /**
     * gaFlags 2 (GA_ROOT) gives the top-level window that holds hwnd.
     */
    WinDef.HWND GetAncestor(WinDef.HWND hwnd, int gaFlags);

    void PostQuitMessage(int exitCode);

    /**
     * idHook 13 is the low-level keyboard hook (lpfn a KeyboardProc), 14 the low-level mouse hook
     * (a MouseProc). The procedure runs on the installing thread while it pumps messages.
     */
    WinUser.HHOOK SetWindowsHookExA(int idHook, Callback lpfn, WinDef.HINSTANCE hMod, int threadId);

    WinDef.LRESULT CallNextHookEx(WinUser.HHOOK hook, int nCode, WinDef.WPARAM wParam, Pointer lParam);

    boolean UnhookWindowsHookEx(WinUser.HHOOK hook);

    boolean PeekMessageA(WinUser.MSG msg, WinDef.HWND window, int filterMin, int filterMax, int remove);

    /**
     * wParam is the key message (256/257 down/up, 260/261 with Alt).
     */
    interface KeyboardProc extends Callback {
        WinDef.LRESULT callback(int nCode, WinDef.WPARAM wParam, WinUser.KBDLLHOOKSTRUCT info);
    }

    /**
     * wParam is the mouse message (516 right down, 519 middle down, 522 wheel, 523 X button down...).
     */
    interface MouseProc extends Callback {
        WinDef.LRESULT callback(int nCode, WinDef.WPARAM wParam, WinUser.MSLLHOOKSTRUCT info);
    }

}
