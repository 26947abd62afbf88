/*
 * Stand-in for Windows' user32.dll on Linux: exactly the functions accesory.User32 declares,
 * over the X server (Xlib, XKB, XTest and RECORD). JNA loads it as "User32" (libUser32.so).
 * - Windows are X window ids; the foreground window is the top-level window holding the input
 *   focus, or the one under the pointer when the focus is PointerRoot.
 * - The low-level hooks (13 keyboard, 14 mouse) are fed from the server's real key and button
 *   events through RECORD and run, like on Windows, on the installing thread inside PeekMessageA.
 *   Keysyms are mapped to Windows virtual-key codes. A hook cannot swallow an event here: its
 *   answer is ignored.
 * Build: gcc -shared -fPIC -O2 -o libUser32.so user32.c -lX11 -lXtst -lpthread
 */
#include <X11/Xlib.h>
#include <X11/XKBlib.h>
#include <X11/Xproto.h>
#include <X11/keysym.h>
#include <X11/extensions/XTest.h>
#include <X11/extensions/record.h>
#include <pthread.h>
#include <stdint.h>
#include <string.h>

typedef intptr_t (*HOOKPROC)(int code, uintptr_t wParam, void *lParam);

typedef struct { uint32_t vkCode, scanCode, flags, time; uintptr_t extra; } KBDLLHOOKSTRUCT;
typedef struct { int32_t x, y; uint32_t mouseData, flags, time; uintptr_t extra; } MSLLHOOKSTRUCT;
typedef struct {
    uint32_t type;
    union {
        struct { int32_t dx, dy; uint32_t mouseData, flags, time; uintptr_t extra; } mi;
        struct { uint16_t vk, scan; uint32_t flags, time; uintptr_t extra; } ki;
    } u;
} INPUT;

/* One connection for the window and key-state calls, shared by the Java threads */
static Display *dpy;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int (*old_handler)(Display *, XErrorEvent *);

/* Each hooking thread has its own RECORD connections, like a Windows thread its own hooks */
static __thread Display *ctrl, *data;
static __thread XRecordContext ctx;
static __thread HOOKPROC kb_proc, ms_proc;
static __thread int alt_down;

static const struct { unsigned vk; KeySym ks; } keys[] = {
    {8, XK_BackSpace}, {9, XK_Tab}, {12, XK_KP_Begin}, {13, XK_Return}, {13, XK_KP_Enter},
    {19, XK_Pause}, {20, XK_Caps_Lock}, {27, XK_Escape}, {32, XK_space}, {33, XK_Prior},
    {34, XK_Next}, {35, XK_End}, {36, XK_Home}, {37, XK_Left}, {38, XK_Up}, {39, XK_Right},
    {40, XK_Down}, {44, XK_Print}, {45, XK_Insert}, {46, XK_Delete}, {33, XK_KP_Prior},
    {34, XK_KP_Next}, {35, XK_KP_End}, {36, XK_KP_Home}, {37, XK_KP_Left}, {38, XK_KP_Up},
    {39, XK_KP_Right}, {40, XK_KP_Down}, {45, XK_KP_Insert}, {46, XK_KP_Delete},
    {91, XK_Super_L}, {92, XK_Super_R}, {93, XK_Menu}, {106, XK_KP_Multiply}, {107, XK_KP_Add},
    {108, XK_KP_Separator}, {109, XK_KP_Subtract}, {110, XK_KP_Decimal}, {111, XK_KP_Divide},
    {144, XK_Num_Lock}, {145, XK_Scroll_Lock}, {16, XK_Shift_L}, {17, XK_Control_L},
    {18, XK_Alt_L}, {160, XK_Shift_L}, {161, XK_Shift_R}, {162, XK_Control_L},
    {163, XK_Control_R}, {164, XK_Alt_L}, {165, XK_Alt_R}, {165, XK_ISO_Level3_Shift},
    {186, XK_semicolon}, {187, XK_equal}, {188, XK_comma}, {189, XK_minus}, {190, XK_period},
    {191, XK_slash}, {192, XK_grave}, {219, XK_bracketleft}, {220, XK_backslash},
    {221, XK_bracketright}, {222, XK_apostrophe}, {226, XK_less},
};

/* Later entries win, so Shift_L gives 160, not the generic 16 */
static unsigned sym2vk(KeySym ks)
{
    unsigned vk = 0;
    if (ks >= XK_a && ks <= XK_z) return 'A' + (ks - XK_a);
    if ((ks >= XK_A && ks <= XK_Z) || (ks >= XK_0 && ks <= XK_9)) return ks;
    if (ks >= XK_KP_0 && ks <= XK_KP_9) return 96 + (ks - XK_KP_0);
    if (ks >= XK_F1 && ks <= XK_F24) return 112 + (ks - XK_F1);
    for (unsigned i = 0; i < sizeof keys / sizeof keys[0]; i++)
        if (keys[i].ks == ks) vk = keys[i].vk;
    return vk;
}

/* The first entry wins, so a generic or a shared code gives the main key */
static KeySym vk2sym(unsigned vk)
{
    if (vk >= 'A' && vk <= 'Z') return XK_a + (vk - 'A');
    if (vk >= '0' && vk <= '9') return vk;
    if (vk >= 96 && vk <= 105) return XK_KP_0 + (vk - 96);
    if (vk >= 112 && vk <= 135) return XK_F1 + (vk - 112);
    for (unsigned i = 0; i < sizeof keys / sizeof keys[0]; i++)
        if (keys[i].vk == vk) return keys[i].ks;
    return NoSymbol;
}

static int ignore_error(Display *d, XErrorEvent *e) { (void) d; (void) e; return 0; }

/* Errors (a window gone meanwhile) are ignored while the lock is held */
static void enter(void)
{
    pthread_mutex_lock(&lock);
    if (!dpy) dpy = XOpenDisplay(NULL);
    old_handler = XSetErrorHandler(ignore_error);
}

static void leave(void)
{
    XSync(dpy, False);
    XSetErrorHandler(old_handler);
    pthread_mutex_unlock(&lock);
}

static int indicator(Display *d, const char *name)
{
    Bool on = False;
    XkbGetNamedIndicator(d, XInternAtom(d, name, False), NULL, &on, NULL, NULL);
    return on;
}

static short key_state(int vk, int toggle)
{
    char map[32];
    short r = 0;
    enter();
    KeyCode kc = XKeysymToKeycode(dpy, vk2sym(vk));
    XQueryKeymap(dpy, map);
    if (kc && (map[kc / 8] & (1 << (kc % 8)))) r = (short) 0x8000;
    if (toggle && ((vk == 20 && indicator(dpy, "Caps Lock")) || (vk == 144 && indicator(dpy, "Num Lock"))
                   || (vk == 145 && indicator(dpy, "Scroll Lock"))))
        r |= 1;
    leave();
    return r;
}

short GetAsyncKeyState(int vk) { return key_state(vk, 0); }

short GetKeyState(int vk) { return key_state(vk, 1); }

/* Up from w to the child of the root: the top-level window (or its frame); called under enter() */
static Window toplevel(Window w)
{
    Window root, parent, *kids;
    unsigned n;
    while (w != DefaultRootWindow(dpy) && XQueryTree(dpy, w, &root, &parent, &kids, &n)) {
        if (kids) XFree(kids);
        if (parent == root) break;
        w = parent;
    }
    return w;
}

void *GetForegroundWindow(void)
{
    Window w, root, child;
    unsigned n;
    int revert, i;
    enter();
    XGetInputFocus(dpy, &w, &revert);
    if (w == PointerRoot || w == None) {
        XQueryPointer(dpy, DefaultRootWindow(dpy), &root, &child, &i, &i, &i, &i, &n);
        w = child ? child : DefaultRootWindow(dpy);
    }
    w = toplevel(w);
    leave();
    return (void *) w;
}

typedef struct { int32_t x, y; } POINT;

/* The top-level window (child of the root) that holds the point */
void *WindowFromPoint(POINT p)
{
    Window child = None;
    int x, y;
    enter();
    XTranslateCoordinates(dpy, DefaultRootWindow(dpy), DefaultRootWindow(dpy), p.x, p.y, &x, &y, &child);
    leave();
    return (void *) (child ? child : DefaultRootWindow(dpy));
}

/* Any flag gives the top-level window (child of the root) that holds w */
void *GetAncestor(void *window, int flags)
{
    Window w;
    (void) flags;
    enter();
    w = toplevel((Window) window);
    leave();
    return (void *) w;
}

/* The name of w, or of its first named descendant (a window manager's frame has none) */
static char *window_name(Window w)
{
    Window root, parent, *kids;
    unsigned n;
    char *name = NULL;
    if (XFetchName(dpy, w, &name) && name) return name;
    if (!XQueryTree(dpy, w, &root, &parent, &kids, &n)) return NULL;
    for (unsigned i = 0; i < n && !name; i++) name = window_name(kids[i]);
    if (kids) XFree(kids);
    return name;
}

int GetWindowTextA(void *window, char *buffer, int count)
{
    int len = 0;
    buffer[0] = 0;
    if (!window) return 0;
    enter();
    char *name = window_name((Window) window);
    if (name) {
        len = strlen(name) < (size_t) count ? (int) strlen(name) : count - 1;
        memcpy(buffer, name, len);
        buffer[len] = 0;
        XFree(name);
    }
    leave();
    return len;
}

/* rect: left, top, right, bottom in screen coordinates */
int GetWindowRect(void *window, int *rect)
{
    XWindowAttributes a;
    Window child;
    int ok;
    enter();
    ok = window && XGetWindowAttributes(dpy, (Window) window, &a)
         && XTranslateCoordinates(dpy, (Window) window, a.root, 0, 0, &rect[0], &rect[1], &child);
    if (ok) {
        rect[2] = rect[0] + a.width;
        rect[3] = rect[1] + a.height;
    }
    leave();
    return ok;
}

/* The window "answers" when it still exists */
int SendMessageTimeoutA(void *window, int msg, int wparam, int lparam, int flags, int timeout, void *result)
{
    XWindowAttributes a;
    int ok;
    (void) msg; (void) wparam; (void) lparam; (void) flags; (void) timeout; (void) result;
    enter();
    ok = window && XGetWindowAttributes(dpy, (Window) window, &a);
    leave();
    return ok;
}

/* Arguments as Windows': window, insert-after, x, y, cx, cy, flags (1 no size, 2 no move, 4 no z-order) */
int SetWindowPos(void *window, void *after, int x, int y, int cx, int cy, int flags)
{
    (void) after;
    if (!window) return 0;
    enter();
    if (!(flags & 2)) XMoveWindow(dpy, (Window) window, x, y);
    if (!(flags & 1)) XResizeWindow(dpy, (Window) window, cx, cy);
    if (!(flags & 4)) XRaiseWindow(dpy, (Window) window);
    leave();
    return 1;
}

/* Keyboard inputs (up flag 2) and mouse inputs (move, buttons, wheel) through XTest */
uint32_t SendInput(uint32_t count, INPUT *inputs, int size)
{
    static const struct { uint32_t flag; unsigned button; int press; } buttons[] = {
        {0x2, 1, 1}, {0x4, 1, 0}, {0x8, 3, 1}, {0x10, 3, 0}, {0x20, 2, 1}, {0x40, 2, 0},
        {0x80, 8, 1}, {0x100, 8, 0},
    };
    enter();
    for (uint32_t i = 0; i < count; i++) {
        INPUT *in = (INPUT *) ((char *) inputs + (size_t) i * size);
        if (in->type == 1) {
            KeyCode kc = XKeysymToKeycode(dpy, vk2sym(in->u.ki.vk));
            if (kc) XTestFakeKeyEvent(dpy, kc, !(in->u.ki.flags & 2), CurrentTime);
        } else if (in->type == 0) {
            uint32_t f = in->u.mi.flags;
            if ((f & 0x8001) == 0x8001)
                XTestFakeMotionEvent(dpy, -1, (int) ((int64_t) in->u.mi.dx * DisplayWidth(dpy, DefaultScreen(dpy)) / 65536),
                                     (int) ((int64_t) in->u.mi.dy * DisplayHeight(dpy, DefaultScreen(dpy)) / 65536), CurrentTime);
            else if (f & 1)
                XTestFakeRelativeMotionEvent(dpy, in->u.mi.dx, in->u.mi.dy, CurrentTime);
            for (unsigned b = 0; b < sizeof buttons / sizeof buttons[0]; b++)
                if (f & buttons[b].flag)
                    XTestFakeButtonEvent(dpy, buttons[b].button + (buttons[b].button == 8 && in->u.mi.mouseData == 2),
                                         buttons[b].press, CurrentTime);
            if (f & 0x800)
                for (int n = (int) in->u.mi.mouseData / 120, b = n > 0 ? 4 : 5; n != 0; n += n > 0 ? -1 : 1) {
                    XTestFakeButtonEvent(dpy, b, True, CurrentTime);
                    XTestFakeButtonEvent(dpy, b, False, CurrentTime);
                }
        }
    }
    leave();
    return count;
}

/* No message queue here: nothing to post */
void PostQuitMessage(int code) { (void) code; }

static void record_event(XPointer closure, XRecordInterceptData *d)
{
    (void) closure;
    if (d->category == XRecordFromServer) {
        xEvent *ev = (xEvent *) d->data;
        int type = ev->u.u.type, detail = ev->u.u.detail;
        uint32_t time = ev->u.keyButtonPointer.time;
        if ((type == KeyPress || type == KeyRelease) && kb_proc) {
            KeySym ks = XkbKeycodeToKeysym(ctrl, detail, 0, 0);
            if (ks >= XK_KP_Home && ks <= XK_KP_Delete && indicator(ctrl, "Num Lock"))
                ks = XkbKeycodeToKeysym(ctrl, detail, 0, 1);
            KBDLLHOOKSTRUCT s = {sym2vk(ks), detail - 8, type == KeyRelease ? 0x80 : 0, time, 0};
            if (s.vkCode == 164 || s.vkCode == 165) alt_down |= type == KeyPress;
            /* WM_KEYDOWN/UP, or WM_SYSKEYDOWN/UP while Alt is down */
            if (s.vkCode) kb_proc(0, (type == KeyPress ? 256 : 257) + (alt_down ? 4 : 0), &s);
            if ((s.vkCode == 164 || s.vkCode == 165) && type == KeyRelease) alt_down = 0;
        } else if ((type == ButtonPress || type == ButtonRelease) && ms_proc) {
            MSLLHOOKSTRUCT s = {ev->u.keyButtonPointer.rootX, ev->u.keyButtonPointer.rootY, 0, 0, time, 0};
            int up = type == ButtonRelease, msg = 0;
            if (detail == 1) msg = up ? 514 : 513;
            else if (detail == 2) msg = up ? 520 : 519;
            else if (detail == 3) msg = up ? 517 : 516;
            else if ((detail == 4 || detail == 5) && !up) {
                msg = 522;
                s.mouseData = (uint32_t) (detail == 4 ? 120 : -120) << 16;
            } else if (detail == 8 || detail == 9) {
                msg = up ? 524 : 523;
                s.mouseData = (uint32_t) (detail - 7) << 16;
            }
            if (msg) ms_proc(0, msg, &s);
        }
    }
    XRecordFreeData(d);
}

void *SetWindowsHookExA(int id, HOOKPROC proc, void *module, int thread)
{
    (void) module; (void) thread;
    if (id != 13 && id != 14) return NULL;
    if (!ctrl) {
        XRecordRange *range;
        XRecordClientSpec spec = XRecordAllClients;
        ctrl = XOpenDisplay(NULL);
        data = XOpenDisplay(NULL);
        if (!ctrl || !data || !(range = XRecordAllocRange())) return NULL;
        range->device_events.first = KeyPress;
        range->device_events.last = ButtonRelease;
        ctx = XRecordCreateContext(ctrl, 0, &spec, 1, &range, 1);
        XFree(range);
        XSync(ctrl, False);
        XRecordEnableContextAsync(data, ctx, record_event, NULL);
    }
    if (id == 13) kb_proc = proc;
    else ms_proc = proc;
    return (void *) (intptr_t) id;
}

intptr_t CallNextHookEx(void *hook, int code, uintptr_t wParam, void *lParam)
{
    (void) hook; (void) code; (void) wParam; (void) lParam;
    return 0;
}

int UnhookWindowsHookEx(void *hook)
{
    if ((intptr_t) hook == 13) kb_proc = NULL;
    else if ((intptr_t) hook == 14) ms_proc = NULL;
    else return 0;
    if (!kb_proc && !ms_proc && ctrl) {
        XRecordDisableContext(ctrl, ctx);
        XRecordFreeContext(ctrl, ctx);
        XSync(ctrl, False);
        XCloseDisplay(data);
        XCloseDisplay(ctrl);
        ctrl = data = NULL;
    }
    return 1;
}

/* Runs the calling thread's hook procedures for the events recorded since the last call */
int PeekMessageA(void *msg, void *window, int min, int max, int remove)
{
    (void) msg; (void) window; (void) min; (void) max; (void) remove;
    if (data) XRecordProcessReplies(data);
    return 0;
}
