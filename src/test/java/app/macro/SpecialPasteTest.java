/*
 * Checks a clipboard snapshot round trip: Functions.getclip writes the current clipboard to
 * lib/ClipBoard under a name built from MC.special and getpoints(). The clipboard is then changed,
 * and a keystroke step whose keys are MC.special plus the same points must still paste the saved
 * text. It relies on PlayMacroTest.program for the running MC and the focused field.
 */
package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SpecialPasteTest {

    static void clipboard(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    @Test
    void savedClipboardIsPastedByTheHotkeyAfterTheClipboardChanged() throws Exception {
        PlayMacroTest.program();
        Functions functions = new Functions(PlayMacroTest.mc);
        MC.first = true;
        MC.macros.clear();
        clipboard("saved text");
        // The page names the file by the step being defined, as the cancel deletes it
        String points = functions.getpoints();
        // MC.special without its first character plus the points forms the file name, e.g.
        // lib/ClipBoard/<name>.txt under MC.path3.
        String name = MC.special.substring(1) + points;
        Path saved = Path.of(MC.path3 + "lib/ClipBoard/" + name + ".txt");
        Files.deleteIfExists(saved);
        functions.getclip(name);
        // The file appears asynchronously, so this polls up to 100 × 50 ms = 5 s until it holds
        // the expected text.
        for (int i = 0; i < 100 && !"saved text".equals(Files.exists(saved) ? Files.readString(saved) : ""); i++) {
            Thread.sleep(50);
        }
        // Changing the clipboard means the pasted text can only come from the saved file.
        clipboard("other text");

        Macro m = new Macro(121, 0, false);
        m.getSteps().add(PlayMacroTest.key(MC.special + points, "0"));
        MC.macros.add(m);
        SwingUtilities.invokeAndWait(() -> StepTest.field.setText(""));
        PlayMacroTest.press(121);
        assertEquals("saved text", StepTest.field.getText());
        Files.delete(saved);
    }
}
