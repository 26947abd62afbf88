package accesory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.macro.MC;
import app.macro.Functions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class VBSUtilsTest {

    @Test
    void startWithTheSystemCreatesAndDeletesTheStartupShortcut() throws Exception {
        MC.path3 = Path.of("target").toAbsolutePath() + "/";
        Path reg = Path.of(MC.path3 + "lib/reg.tx");
        Files.write(reg, Collections.nCopies(6, " "));
        MC mc = new MC();
        File startup = new File(VBSUtils.getSpecialFolder(VBSUtils.SF_STARTUP));

        new Functions(mc).switchkeys("img8", true);
        File[] links = startup.listFiles((dir, name) -> name.endsWith(".lnk"));
        assertEquals(1, links.length);
        assertEquals(List.of("TargetPath=" + MC.path3 + mc.path1, "Arguments=1"), Files.readAllLines(links[0].toPath()));
        assertEquals("true", Files.readAllLines(reg).get(4).split(",")[8]);

        new Functions(mc).switchkeys("img9", false);
        assertFalse(links[0].exists());
        assertEquals("false", Files.readAllLines(reg).get(4).split(",")[8]);
    }
}
