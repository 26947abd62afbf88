/*
 * Starts the program through MC.main on a daemon thread with Tool.json and a four-line reg.tx,
 * waits until MC.parameters is set, and takes the MC instance from the stage's close handler.
 * Tests then act as a user would. They fire JavaFX mouse events at toolbar nodes, pass AWT mouse
 * events straight to the tray icon's listeners, and answer the save question's JOptionPane. All
 * tests share the program's static state in one JVM. The trayer process provides the system tray
 * that SystemTray needs.
 */
package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Label;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Toolbar, tray, exit and autosave jobs through the handlers MC registers. Needs trayer on PATH. */
class ToolbarTest {
    static final File LIB = new File("target/lib");
    static Process trayer;
    static MC mc;
    static Stage stage;

    @BeforeAll
    static void start() throws Exception {
        // The tray must exist before the program starts so it can add its icon.
        trayer = new ProcessBuilder("trayer").start();
        deleteBackups();
        Files.writeString(new File(LIB, "Tool.json").toPath(),
                "{\"macros\":[{\"steps\":[{\"xy\":-1,\"keys\":\"A\"}],\"code\":117,\"code2\":0}]}");
        Files.write(new File(LIB, "reg.tx").toPath(), List.of(" Tool", "", "", ""));
        Thread main = new Thread(() -> MC.main(new String[0]));
        main.setDaemon(true);
        main.start();
        waitFor(() -> MC.parameters != null);
        stage = MC.stage2;
        // The close handler holds the MC that main created, so timeline checks use the program's
        // own instance.
        mc = ((WindowCloseListener) stage.getOnCloseRequest()).mc;
    }

    @AfterAll
    static void stop() {
        deleteBackups();
        trayer.destroy();
    }

    static void deleteBackups() {
        for (File f : LIB.listFiles()) {
            if (f.getName().contains("BackUp")) {
                f.delete();
            }
        }
    }

    /**
     * Like PlayMacroTest.fx but with a 10 s limit. If r throws on the FX thread, done never
     * completes and get fails with a TimeoutException.
     */
    static void fx(Runnable r) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            r.run();
            done.complete(null);
        });
        done.get(10, TimeUnit.SECONDS);
    }

    /**
     * Polls up to 100 × 100 ms = 10 s, then asserts the condition once more.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(c.getAsBoolean());
    }

    static void fire(Node n, EventType<MouseEvent> type, double x, double y) {
        // x,y serve as both scene and screen coordinates, with a single primary click. No
        // modifiers are set, the primary button reads as down, and stillSincePress is true. The
        // pick result is null.
        Event.fireEvent(n, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, true, null));
    }

    static Node slot() {
        // The third node from the end of the box, where the play or stop button sits.
        return MC.box.getChildren().get(MC.box.getChildren().size() - 3);
    }

    static JOptionPane saveQuestion() throws Exception {
        waitFor(() -> question() != null);
        // The dialog's first content component is the JOptionPane, as JOptionPane.createDialog
        // lays it out.
        return (JOptionPane) question().getContentPane().getComponent(0);
    }

    static JDialog question() {
        for (Window w : Window.getWindows()) {
            // Only a showing dialog titled MC.saveq counts, so dialogs that are already closed are
            // not picked up.
            if (w.isShowing() && w instanceof JDialog && MC.saveq.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    @Test
    void optionsButtonShowsIconsAndDragsToolbarInsideScreen() throws Exception {
        fx(() -> {
            // Entering shows three icons and leaving hides them. A press at 10,250 and a drag to
            // 500,400 put the stage at 500 − 10 = 490 and 400 − 250 = 150. A drag to x 5000 stops
            // at screen width − 43.
            fire(MC.imag, MouseEvent.MOUSE_ENTERED, 5, 5);
            assertTrue(MC.imag1.isVisible() && MC.imag2.isVisible() && MC.imag3.isVisible());
            fire(MC.imag, MouseEvent.MOUSE_EXITED, 5, 5);
            assertFalse(MC.imag1.isVisible());
            fire(MC.imag, MouseEvent.MOUSE_PRESSED, 10, 250);
            fire(MC.imag, MouseEvent.MOUSE_DRAGGED, 500, 400);
            assertEquals(490, stage.getX());
            assertEquals(150, stage.getY());
            fire(MC.imag, MouseEvent.MOUSE_DRAGGED, 5000, 400);
            assertEquals(MC.screensize.getWidth() - 43, stage.getX());
        });
    }

    @Test
    void playButtonTogglesMacrosAndTrayItem() throws Exception {
        // One click turns macros on: the slot becomes Stop1, the tray item reads MC.stops and the
        // trigger timeline runs. A second click reverses all three.
        assertEquals("Pl", slot().getId());
        fx(() -> fire(slot(), MouseEvent.MOUSE_CLICKED, 5, 5));
        waitFor(() -> slot() == MC.Stop1);
        assertTrue(MC.startItem.getText().startsWith(MC.stops));
        assertEquals(Animation.Status.RUNNING, mc.triggerTimeline.getStatus());
        fx(() -> fire(slot(), MouseEvent.MOUSE_CLICKED, 5, 5));
        waitFor(() -> slot() == MC.Play);
        assertTrue(MC.startItem.getText().startsWith(MC.starts));
        assertEquals(Animation.Status.STOPPED, mc.triggerTimeline.getStatus());
    }

    @Test
    void trayIconMenuAndClickRestoreToolbar() throws Exception {
        // Both routes back are checked. imag3 hides the stage and adds one tray icon. Releasing
        // button 3 opens the tray menu, whose show item is clicked, while button 1 restores
        // directly.
        for (int button : new int[] {java.awt.event.MouseEvent.BUTTON3, java.awt.event.MouseEvent.BUTTON1}) {
            fx(() -> fire(MC.imag3, MouseEvent.MOUSE_CLICKED, 5, 5));
            assertFalse(stage.isShowing());
            assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(new Label(),
                    java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 600, 500, 1, button == 3, button);
            SwingUtilities.invokeAndWait(() -> {
                // The listeners are called directly on the Swing thread, so the tray itself never
                // has to deliver the event.
                for (MouseListener l : MC.TrayIconAux.getMouseListeners()) {
                    l.mouseReleased(e);
                }
                if (button == 3) {
                    assertTrue(MC.trayMenu.getPopupMenu().isShowing());
                    MC.showItem.doClick();
                }
            });
            waitFor(() -> stage.isShowing());
            assertNull(MC.TrayIconAux);
            assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
        }
    }

    @Test
    void autosaveWritesOneBackUpFile() throws Exception {
        // The backups deleted in start() mean exactly one BackUp file shows that this single
        // autosave wrote it.
        fx(() -> mc.autoSaveTimeline.play());
        waitFor(() -> LIB.list((d, n) -> n.startsWith("BackUp ") && n.endsWith(".json")).length == 1);
        assertNotNull(MC.calend);
        // Listed on the file page, and kept (backup) when an exit is cancelled.
        waitFor(() -> MC.model.stream().anyMatch(m -> m.startsWith(" BackUp ")) && MC.backup);
    }

    @Test
    void closeRequestWithUnsavedStepsAsksAndEachAnswerActs() throws Exception {
        MC.sizes = 0;
        fx(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        JOptionPane pane = saveQuestion();
        // Cancelling leaves the program running: the box shows again, the stage stays up and the
        // lock file remains.
        SwingUtilities.invokeAndWait(() -> pane.setValue(MC.cancel));
        waitFor(() -> MC.box.isVisible());
        assertTrue(stage.isShowing());
        assertTrue(new File(LIB, "stdlock.lock").exists());

        // Save with no file name yet opens the file page for one.
        MC.title2 = "";
        fx(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        JOptionPane pane2 = saveQuestion();
        SwingUtilities.invokeAndWait(() -> pane2.setValue(MC.save));
        // The file page is recognised by the Frame showing at a height of 450.
        waitFor(() -> MC.Frame.isVisible() && MC.Frame.getHeight() == 450);
    }
}
