package accesory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Windows Script Host helpers: each writes a small VBScript to a temporary file and runs it with
 * cscript, reading the answer from its output.
 */
public class VBSUtils {

    /** The WScript.Shell SpecialFolders name of the folder whose shortcuts start with the system. */
    public static final String SF_STARTUP = "Startup";

    public static String getSpecialFolder(String folder) throws IOException {
        return runScript("WScript.Echo CreateObject(\"WScript.Shell\").SpecialFolders(\"" + folder + "\")\r\n");
    }

    public static void createShortCut(String lnkPath, String target, String arguments) throws IOException {
        runScript("Set link = CreateObject(\"WScript.Shell\").CreateShortcut(\"" + lnkPath + "\")\r\n"
                + "link.TargetPath = \"" + target + "\"\r\n"
                + "link.Arguments = \"" + arguments + "\"\r\n"
                + "link.Save\r\n");
    }

    private static String runScript(String script) throws IOException {
        File file = File.createTempFile("vbs", ".vbs");
        try {
            Files.writeString(file.toPath(), script);
            Process process = new ProcessBuilder("cscript", "//NoLogo", file.getPath()).start();
            return new String(process.getInputStream().readAllBytes()).trim();
        } finally {
            file.delete();
        }
    }
}
