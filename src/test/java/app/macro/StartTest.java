/*
 * Starts the whole program through MC.main on a daemon thread with a prepared reg.tx and
 * StartFile.json, waits for the toolbar stage, and checks what was read from both files. It then
 * launches a second JVM through SecondStart while the first still holds stdlock.lock. The second
 * JVM must exit with status 0 after at least 2.5 s.
 */
package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class StartTest {

    /** Starts the program as the second instance does: through MC.main in a JVM of its own. */
    public static class SecondStart {
        /**
         * Runs in a separate process so that it meets the lock file held by the instance started
         * in this JVM.
         */
        public static void main(String[] args) {
            MC.main(args);
        }
    }

    @Test
    void startReadsRegFileLoadsItsFileAndKeepsOneInstance() throws Exception {
        File lib = new File("target/lib");
        // Removes BackUp files left in lib by earlier runs before the program starts.
        for (File f : lib.listFiles()) {
            if (f.getName().contains("BackUp")) {
                f.delete();
            }
        }
        Files.writeString(new File(lib, "StartFile.json").toPath(),
                "{\"macros\":[{\"steps\":[{\"xy\":-1,\"keys\":\"A\"}],\"code\":117,\"code2\":0}]}");
        File reg = new File(lib, "reg.tx");
        // A flags line shorter than the one the program writes keeps the defaults.
        Files.write(reg.toPath(), List.of(" StartFile", "F6;117", "", "", "true,true,true,true,true,true,true,true,true", ""));

        // MC.main does not return while the program runs, so it gets its own thread. As a daemon,
        // that thread does not keep the JVM alive after the tests.
        Thread fx = new Thread(() -> MC.main(new String[0]));
        fx.setDaemon(true);
        fx.start();
        long until = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for the toolbar stage to show.
        while ((MC.stage2 == null || !MC.stage2.isShowing()) && System.currentTimeMillis() < until) {
            Thread.sleep(100);
        }
        Stage stage = MC.stage2;

        // The toolbar starts 43 px left of the screen's right edge. This is the same bound
        // ToolbarTest reaches when dragging far right.
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 43, stage.getX());
        assertEquals("F6", MC.reinitiatekeyt);
        // The code after the semicolon in "F6;117" becomes the first blocked key.
        assertEquals(117, User33.toblock2[0]);
        assertEquals(false, MC.showcircle);
        assertEquals(1, MC.macros.size());
        assertEquals(" StartFile", MC.title2);
        // A child with id "Pl" is the play button that ToolbarTest finds in the same slot.
        assertTrue(MC.box.getChildren().stream().anyMatch(n -> "Pl".equals(n.getId())));
        // reg.tx is padded to its six lines and keeps what it held.
        List<String> lines = Files.readAllLines(reg.toPath());
        assertEquals(6, lines.size());
        assertEquals("F6;117", lines.get(1));
        assertTrue(new File(lib, "stdlock.lock").exists());

        long t0 = System.nanoTime();
        // The classpath comes from the surefire property, so this runs under Maven Surefire. The
        // JNA library path is passed on so the second JVM loads the same native library.
        Process second = new ProcessBuilder("java", "-cp", System.getProperty("surefire.test.class.path"),
                "-Djna.library.path=" + System.getProperty("jna.library.path"), SecondStart.class.getName())
                .inheritIO().start();
        assertTrue(second.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, second.exitValue());
        // Elapsed time from launch to exit must exceed 2.5 s.
        assertTrue(System.nanoTime() - t0 > 2_500_000_000L, "the notice stays 2.5 s");
    }
}
