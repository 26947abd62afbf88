package accesory;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JPanel;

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

    static MyFrame frame = new MyFrame();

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

    static class MyFrame extends JFrame {

        public MyFrame() {
            setContentPane(new MyContentPane());
            // Closing this frame exits the whole application.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
    }

    static class MyContentPane extends JPanel {

        public MyContentPane() {
            setLayout(new GridBagLayout());
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Draws on a copy, so the color, composite and stroke changes do not reach later
            // painting.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(DrawCircle.colored);
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
            g2d.setStroke(new BasicStroke(2));
            // The oval spans 0..17 to fit the 18x18 frame that ShowCircleTask sets.
            g2d.drawOval(0, 0, 17, 17);
            g2d.dispose();
        }
    }
}
