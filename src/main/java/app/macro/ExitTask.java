/*
 * Asks through mc.askSave whether to save before quitting. It then either deletes backup files or
 * saves the macros under MC.title2, releases MC.lock, deletes mc.file0 and ends the process.
 */
package app.macro;

import accesory.User32;

import java.io.File;
import java.io.IOException;

class ExitTask implements Runnable {
    final MC mc;

    ExitTask(MC mc) {
        this.mc = mc;
    }

    @Override
    public synchronized void run( ) {
        String r = mc.askSave(MC.saveq, MC.saveq2);
        // Answers other than MC.dsave and MC.save, including null, return without any effect.
        if (r != null && r.equals(MC.dsave)) {
            if (MC.calend != null) {
                MC.calend = null;
                mc.dir = new File(MC.path3 + "lib");
                for (final File fileEntry : mc.dir.listFiles()) {
                    // Only files whose names contain BackUp and end in .json are deleted, and only
                    // when MC.calend was set.
                    if(fileEntry.getName().contains("BackUp") && fileEntry.getName().endsWith(".json")) {
                        fileEntry.delete();
                    }
                }
            }
            try {
                if (MC.lock != null) {
                    // The lock is released before its channel is closed, since FileLock.release
                    // fails once the channel is closed.
                    MC.lock.release();
                    MC.channel.close();
                    mc.file0.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // PostQuitMessage posts WM_QUIT to the calling thread's Win32 message queue before
            // System.exit stops the JVM.
            User32.INSTANCE.PostQuitMessage(0);
            System.exit(0);
        } else if (r != null && r.equals(MC.save)) {
            if (!"".equals(MC.title2)) {
                mc.saveMacros(MC.title2.substring(1), true);
                try {
                    if (MC.lock != null) {
                        MC.lock.release();
                        MC.channel.close();
                        mc.file0.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                User32.INSTANCE.PostQuitMessage(0);
                System.exit(0);
            } else {
                // With MC.title2 empty there is no title to save under, so nothing exits; a
                // ScheduledTask wrapping this task is scheduled with a delay of 50.
                MC.scheduler.schedule(new ScheduledTask(this), 50);
            }
        }
    }
}
