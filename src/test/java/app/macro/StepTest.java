/*
 * Drives Step against a real window: an undecorated Swing frame titled "Typing" at 200,150, 400 ×
 * 300, filled by a focused text field. java.awt.Robot moves and clicks the pointer and reads it
 * back. The other test classes reuse window, idle, step, frame and field, so these statics are
 * shared for the whole JVM. Every test starts with an empty field. Coordinate cases trace expected
 * points from the window bounds and a start pointer of 100,100.
 */
package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StepTest {

    static JFrame frame;
    static JTextField field;

    /** The foreground window "Typing", 200,150 to 600,450, filled by a text field that has the focus. */
    @BeforeAll
    static void window() throws Exception {
        // Other tests build their lib paths from this absolute target directory.
        MC.path3 = Path.of("target").toAbsolutePath() + "/";
        // The frame is built once. Later calls only click its centre, 400,300, to give the field
        // the focus back.
        if (frame == null) {
            SwingUtilities.invokeAndWait(() -> {
                frame = new JFrame("Typing");
                field = new JTextField();
                frame.setUndecorated(true);
                frame.add(field);
                frame.setBounds(200, 150, 400, 300);
                frame.setVisible(true);
            });
        }
        idle();
        Robot robot = new Robot();
        robot.mouseMove(400, 300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        idle();
    }

    /**
     * Waits for the AWT event queue to drain, then gives the window system 300 ms more to deliver
     * focus and input.
     */
    static void idle() throws Exception {
        new Robot().waitForIdle();
        Thread.sleep(300);
    }

    @BeforeEach
    void clear() throws Exception {
        SwingUtilities.invokeAndWait(() -> field.setText(""));
    }

    /**
     * xy selects how x and y are read. -1 marks a keystroke step, as PlayMacroTest.key uses.
     */
    static Step step(int xy, int x, int y) {
        Step s = new Step();
        s.setXy(xy);
        s.setX(x);
        s.setY(y);
        return s;
    }

    // Moves only, from a pointer at 100,100, and reads the pointer back
    static Point moved(Step s) throws Exception {
        // Move only, no click. The pointer starts at 100,100 and that position is passed as the
        // current one.
        s.JustMoveCB = true;
        new Robot().mouseMove(100, 100);
        s.moveOrClick(100, 100, 0, null);
        return MouseInfo.getPointerInfo().getLocation();
    }

    @Test
    void coordinateModesFindTheTarget() throws Exception {
        // Mode 0: absolute 300,250. Mode 3: pointer 100,100 plus 10,20 gives 110,120. Mode 6:
        // window corner 200,150 plus 50,30 gives 250,180. Mode 8: window left 200 + 50 and pointer
        // y 100 + 20 gives 250,120.
        assertEquals(new Point(300, 250), moved(step(0, 300, 250)));
        assertEquals(new Point(110, 120), moved(step(3, 10, 20)));
        assertEquals(new Point(250, 180), moved(step(6, 50, 30)));
        assertEquals(new Point(250, 120), moved(step(8, 50, 20)));
        Step edges = step(0, 50, 30);
        edges.FromRightCB = true;
        edges.FromBottomCB = true;
        // Measured from the window's right and bottom edges: 600 − 50 = 550 and 450 − 30 = 420.
        assertEquals(new Point(550, 420), moved(edges));
        Step percent = step(0, 50, 10);
        percent.PropWidthCB = true;
        percent.PropHeightCB = true;
        // Percentages of the window: 50% of 400 is 200, plus 200, giving 400; 10% of 300 is 30,
        // plus 150, giving 180.
        assertEquals(new Point(400, 180), moved(percent));
        Step back = step(0, 300, 250);
        back.mover = true;
        // mover returns the pointer to where it started, 100,100, after the move.
        assertEquals(new Point(100, 100), moved(back));
        Step stay = step(0, 300, 250);
        stay.NotEMoveCB = true;
        // NotEMoveCB leaves the pointer where it is.
        assertEquals(new Point(100, 100), moved(stay));
    }

    @Test
    void clickKindsReachTheWindow() throws Exception {
        List<String> seen = new ArrayList<>();
        MouseAdapter listener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                seen.add("press" + e.getButton() + "@" + e.getXOnScreen());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                seen.add("release" + e.getButton() + "@" + e.getXOnScreen());
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                seen.add("click" + e.getButton() + "x" + e.getClickCount());
            }
        };
        field.addMouseListener(listener);
        // Right click at 300,250 gives button 3 once. A double click at 320,250 gives button 1
        // twice. The drag presses at the pointer's 250 and releases at the target's 500.
        Step right = step(0, 300, 250);
        right.RightClickCB = true;
        right.moveOrClick(0, 0, 0, null);
        idle();
        Step twice = step(0, 320, 250);
        twice.DoubleClickCB = true;
        twice.moveOrClick(0, 0, 0, null);
        idle();
        Step drag = step(0, 500, 250);
        drag.DragCB = true;
        new Robot().mouseMove(250, 250);
        drag.moveOrClick(250, 250, 0, null);
        idle();
        field.removeMouseListener(listener);
        assertTrue(seen.contains("click3x1"), seen.toString());
        assertTrue(seen.contains("click1x2"), seen.toString());
        assertTrue(seen.containsAll(List.of("press1@250", "release1@500")), seen.toString());
    }

    @Test
    void keysTextReadsNamesAndChords() {
        // Each space-separated name is a chord and "+" joins its keys, e.g. "Ctrl+A" gives [17,
        // 65]. In "Ctrl+Shift++" the final "+" is the key itself (171). "R Mouse Button" and
        // "Scroll up" give the codes User33Test sees for button 3 and the wheel up.
        assertEquals(List.of(List.of(72), List.of(73), List.of(13), List.of(17, 65)), Step.chords("H i Enter Ctrl+A"));
        assertEquals(List.of(List.of(17, 16, 171)), Step.chords("Ctrl+Shift++"));
        assertEquals(List.of(List.of(164), List.of(121), List.of(516), List.of(522)),
                Step.chords("Alt F10 R Mouse Button Scroll up"));
        // The unknown name "Foo" drops its whole chord, so only B (66) is left.
        assertEquals(List.of(List.of(66)), Step.chords("Foo+C B"));
    }

    @Test
    void keystrokesAreTyped() throws Exception {
        Step s = step(-1, 0, 0);
        // ` ] - / ; = as the capture names them: names that two codes share
        s.setKeys("; = / \\ [ ] H i Shift+1 Space Y Left BackSpace");
        s.pasteOrWrite(0);
        idle();
        // After "hi!", Space types a blank, Y a "y", Left moves the caret before the "y" and
        // BackSpace removes the blank, so the text ends "!y".
        assertEquals("`]-/;=hi!y", field.getText());
    }

    @Test
    void otherStepsRunOnceWithoutTheirOwnOthers() throws Exception {
        Macro m = new Macro(120, 0, false);
        for (String k : List.of("A", "B", "C")) {
            m.getSteps().add(step(-1, 0, 0));
            m.getSteps().get(m.getSteps().size() - 1).setKeys(k);
        }
        // The first step lists others "3, 1.2" and the third lists "1". The field ends "cb", so C
        // and B are typed once each and C's own others add no "a".
        m.getSteps().get(0).setOthers("3, 1.2");
        m.getSteps().get(2).setOthers("1");
        MC.macros.clear();
        MC.macros.add(m);
        m.getSteps().get(0).doOtherSteps(0, m);
        m.getSteps().get(0).doOtherSteps2(0, m);
        idle();
        assertEquals("cb", field.getText());
    }

    @Test
    void openRunsAProgramAndOpensADocument(@TempDir Path dir) throws Exception {
        // A shell script that creates "done". openexec(true) has to run it as a program.
        Path program = dir.resolve("mark");
        Files.writeString(program, "#!/bin/sh\ntouch " + dir.resolve("done") + "\n");
        program.toFile().setExecutable(true);
        Step s = new Step();
        s.setOpen(program.toString());
        s.openexec(true);
        waitFor(dir.resolve("done"));

        // The document goes through the shell's opener (stubs/rundll32) to the handler of its type
        Path apps = Files.createDirectories(Path.of(System.getenv("XDG_DATA_HOME"), "applications"));
        Files.writeString(apps.resolve("mark.desktop"),
                "[Desktop Entry]\nType=Application\nName=mark\nExec=cp %f " + dir.resolve("opened") + "\n");
        Files.createDirectories(Path.of(System.getenv("XDG_CONFIG_HOME")));
        Files.writeString(Path.of(System.getenv("XDG_CONFIG_HOME"), "mimeapps.list"), "[Default Applications]\ntext/plain=mark.desktop\n");
        s.setOpen(Files.writeString(dir.resolve("notes.txt"), "notes").toString());
        // Macros play on the JavaFX thread
        CompletableFuture<Void> played = new CompletableFuture<>();
        Platform.runLater(() -> {
            s.openexec(true);
            played.complete(null);
        });
        played.get(10, TimeUnit.SECONDS);
        waitFor(dir.resolve("opened"));
        assertEquals("notes", Files.readString(dir.resolve("opened")));
    }

    /**
     * Polls up to 50 × 100 ms = 5 s, then fails if the file is still missing.
     */
    static void waitFor(Path file) throws InterruptedException {
        for (int i = 0; i < 50 && !Files.exists(file); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(file));
    }
}
