package accesory;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class DrawCircle$MyContentPane extends JPanel {

        public DrawCircle$MyContentPane() {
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
