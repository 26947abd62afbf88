package accesory;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.Method;

/**
 * For showing a circle.
 */
public abstract class DrawCircle {

    static Thread worker = new Thread();

    /**
     * Number of circles shown and not yet hidden. The hide task disposes the frame only when this
     * count falls from 1.
     */
    public static short count = 0;

    public static Color colored = Color.RED;

    static DrawCircle$MyFrame frame = new DrawCircle$MyFrame();

    public static void ShowCircle(final Point p, final int time) {
        worker = new Thread(new ShowCircleTask(p, time));
        // run() executes the task on the calling thread, so this returns only after the frame is
        // shown and its hide is scheduled.
        worker.run();
    }

    public static void setOpaque(Window w, boolean opaque) {
        try {
            // AWTUtilities is looked up by name. If it is missing, the exception is swallowed and
            // the window keeps its current state.
            Class<?> awtUtilsClass = Class.forName("com.sun.awt.AWTUtilities");
            if (awtUtilsClass != null) {
                Method mSetWindowOpaque = awtUtilsClass.getMethod("setWindowOpaque", Window.class, boolean.class);
                mSetWindowOpaque.invoke(null, w, opaque);
            }
        } catch (Exception ex) {
        }
    }

    public static void setOpacity(Window w, float opacity) {
        try {
            Class<?> awtUtilsClass = Class.forName("com.sun.awt.AWTUtilities");
            if (awtUtilsClass != null) {
                Method mSetWindowOpacity = awtUtilsClass.getMethod("setWindowOpacity", Window.class, float.class);
                mSetWindowOpacity.invoke(null, w, opacity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
