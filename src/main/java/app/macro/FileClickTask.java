/*
 * Clicks the second-to-last child of MC.box with an AWT Robot, at a point 10 pixels right of and
 * below the node's top-left corner on screen.
 */
package app.macro;

import java.awt.Robot;
import java.awt.event.InputEvent;

import javafx.geometry.Point2D;
import javafx.scene.Node;

class FileClickTask implements Runnable {
    final ScheduledTask task;

    FileClickTask(ScheduledTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Node n = MC.box.getChildren().get(MC.box.getChildren().size() - 2);
        Point2D scene = n.localToScene(n.getLayoutBounds().getMinX(), n.getLayoutBounds().getMinY());
        // Adding the window position turns scene coordinates into screen coordinates: a node at
        // scene (100, 40) in a window at (300, 200) is clicked at (410, 250).
        int x = ((int) scene.getX() + (int) MC.box.getScene().getWindow().getX()) + 10;
        int y = ((int) scene.getY() + (int) MC.box.getScene().getWindow().getY()) + 10;
        try {
            Robot robot = new Robot();
            robot.delay(400);
            robot.mouseMove(x,y);
            robot.mousePress(InputEvent.BUTTON1_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_MASK);
        } catch( Exception e ) {
            System.err.println(e);
        }
    }
}
