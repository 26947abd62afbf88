package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import accesory.User32;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The file, options and step-definition pages, opened from the toolbar and used through their controls. */
class PagesTest {
    static MC mc;

    @BeforeAll
    static void startProgram() throws Exception {
        fx(() -> null);
        mc = ((MenuButtonHandler) MC.imag.getOnMouseClicked()).controller;
    }

    /** Runs c on the FX thread, starting the program through its main first, and returns its result. */
    static <T> T fx(Callable<T> c) throws Exception {
        if (MC.stage2 == null) {
            // A backup file would stop the start at its notice.
            for (File f : new File("target/lib").listFiles()) {
                if (f.getName().contains("BackUp")) {
                    f.delete();
                }
            }
            Thread t = new Thread(() -> MC.main(new String[0]));
            t.setDaemon(true);
            t.start();
            for (int i = 0; i < 600 && MC.stage2 == null; i++) {
                Thread.sleep(50);
            }
        }
        CompletableFuture<T> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                f.complete(c.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        return f.get(30, TimeUnit.SECONDS);
    }

    static Object js(String script) throws Exception {
        return fx(() -> MC.webView2.getEngine().executeScript(script));
    }

    static void click(Node button) throws Exception {
        fx(() -> {
            Event.fireEvent(button, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    /** Waits until the open page has the bridge and has done what it does once app is there. */
    static void ready(String check) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (Boolean.TRUE.equals(fx(() -> MC.webView2 != null
                    && MC.webView2.getEngine().executeScript("typeof app=='object'&&" + check).equals(true)))) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("page not ready: " + check);
    }

    @Test
    void filePageOpensSavesReopensAndDeletesFiles() throws Exception {
        File lib = new File(MC.path3, "lib");
        Files.writeString(new File(lib, "PagesA.json").toPath(),
                "{\"macros\":[{\"steps\":[{\"xy\":-1,\"keys\":\"A\"}],\"code\":117,\"code2\":0}]}");
        Files.writeString(new File(lib, "Pages'E.json").toPath(), "");
        fx(() -> {
            mc.refreshMacroList();
            return null;
        });
        click(MC.File);
        ready("true");
        assertEquals(450, MC.Frame.getHeight());
        // A name with an apostrophe is listed, and an empty file opens as an error.
        js("list.selectedIndex=files.indexOf(\"Pages'E\");openf();");
        assertEquals(" ERROR!!!", js("Filename.textContent"));
        new File(lib, "Pages'E.json").delete();
        js("list.selectedIndex=files.indexOf('PagesA');openf();");
        assertEquals(" PagesA", MC.title2);
        assertEquals(" PagesA", js("Filename.textContent"));
        assertEquals("", js("nextt.className"));

        js("document.getElementById('name').value='PagesB';save();");
        assertTrue(new File(lib, "PagesB.json").exists());
        assertEquals("block", js("sucsavd.style.display"));
        assertTrue((Integer) js("files.indexOf('PagesB')") >= 0);

        // A wrong name is refused by the program and the list stays as it was.
        Object before = js("files.join()");
        js("document.getElementById('name').value='';save();");
        assertEquals(" INVALID NAME!!!", js("Filename.textContent"));
        assertEquals(before, js("files.join()"));

        fx(() -> {
            MC.macros.clear();
            return null;
        });
        js("list.selectedIndex=files.indexOf('PagesB');openf();");
        assertEquals(1, MC.macros.size());
        assertEquals("A", MC.macros.get(0).getSteps().get(0).getKeys());

        js("list.selectedIndex=files.indexOf('PagesB');del();");
        assertFalse(new File(lib, "PagesB.json").exists());
        assertEquals(-1, js("files.indexOf('PagesB')"));
        assertEquals(-1, js("[].map.call(list.options,function(o){return o.text}).indexOf('PagesB')"));
        js("app.close();");
        new File(lib, "PagesA.json").delete();
    }

    @Test
    void optionsPageSwitchesAnOptionThatShowsAgainOnReopen() throws Exception {
        click(MC.imag);
        ready("true");
        boolean was = MC.showcircle;
        js("toggle(img6);");
        assertEquals(!was, MC.showcircle);
        List<String> reg = Files.readAllLines(new File(MC.path3, "lib/reg.tx").toPath());
        assertEquals(String.valueOf(!was), reg.get(4).split(",")[6]);
        js("app.close();");

        click(MC.imag);
        ready("true");
        assertEquals(was ? "c-.png" : "c+.png", js("img6.getAttribute('src')"));
        js("toggle(img6);");
        assertEquals(was, MC.showcircle);

        // A shortcut recorded with Caps Lock on keeps that condition in its text and in reg.tx.
        boolean caps = (User32.INSTANCE.GetKeyState(20) & 1) != 0;
        if (!caps) {
            xdotool("key", "Caps_Lock");
        }
        js("t2.focus();record(2,t2);");
        Thread.sleep(1000);
        xdotool("key", "F11");
        ready("timer==null");
        if (!caps) {
            xdotool("key", "Caps_Lock");
        }
        assertEquals("F11 | Caps Lock on", MC.stopkeyt);
        assertEquals(122, User33.toblock2[2]);
        assertTrue(User33.toblock2b[5]);
        reg = Files.readAllLines(new File(MC.path3, "lib/reg.tx").toPath());
        assertEquals("F11 | Caps Lock on;122", reg.get(3));
        js("app.saveOption('',2,false,0);app.close();");
    }

    static void xdotool(String... args) throws Exception {
        List<String> cmd = new java.util.ArrayList<>(List.of("xdotool"));
        cmd.addAll(List.of(args));
        new ProcessBuilder(cmd).inheritIO().start().waitFor();
        Thread.sleep(300);
    }

    @Test
    void definitionPageMakesAMouseStepThenAKeystrokeStep() throws Exception {
        int macros = MC.macros.size();
        click(MC.Ag);
        // A key pressed while defining marks the point and opens the mouse view.
        fx(() -> {
            User33.code = 117;
            return null;
        });
        ready("mouse&&x.value!=''");
        assertEquals(412, MC.Frame.getHeight());
        assertEquals(String.valueOf(MC.x), js("x.value"));
        js("x.value='40';y.value='50';rclick.checked=true;back.checked=true;comm.value='point';done(false);");

        click(MC.Ke2);
        ready("vname.textContent!=''");
        assertEquals(236, MC.Frame.getHeight());
        assertEquals("none", js("sc0.style.display"));
        assertTrue(((String) js("titk.innerHTML")).endsWith("step 2"));
        js("send.value='H i Enter';sleep.value='';done(true);");

        assertEquals(macros + 1, MC.macros.size());
        Macro m = MC.macros.get(macros);
        assertEquals(117, m.getCode());
        Step mouse = m.getSteps().get(0), keys = m.getSteps().get(1);
        assertEquals(40, mouse.getX());
        assertEquals(50, mouse.getY());
        assertTrue(mouse.RightClickCB && mouse.mover);
        assertEquals("point", mouse.getComment());
        assertEquals("H i Enter", keys.getKeys());
        assertEquals(-1, keys.getXy());
        assertEquals("0", keys.getSleepTime());
    }
}
