package accesory;

import javax.swing.JFrame;

public class DrawCircle$MyFrame extends JFrame {

        public DrawCircle$MyFrame() {
            setContentPane(new DrawCircle$MyContentPane());
            // Closing this frame exits the whole application.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
    }
