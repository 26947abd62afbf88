package accesory;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

//This user32.dll interface will implement all the function that necessary for the application to run
public interface User31 extends Library {

    /**
     * Bound to User32 when this interface is first used. The A-suffixed methods take ANSI byte
     * buffers.
     */
    User31 INSTANCE = (User31) Native.loadLibrary("User32", User31.class);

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

}
