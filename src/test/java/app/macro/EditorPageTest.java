package app.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/** The editor page opened from the Edit button and used through its controls. */
class EditorPageTest {

    static <T> T fx(Callable<T> c) throws Exception {
        return PagesTest.fx(c);
    }

    static Object js(String script) throws Exception {
        return fx(() -> MC.webView2.getEngine().executeScript(script));
    }

    static void until(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200 && !fx(c); i++) {
            Thread.sleep(50);
        }
        assertTrue(fx(c));
    }

    /** Opens the editor on macro n, the only one, with its first step selected, once it lists the steps. */
    static Macro edit(Macro n) throws Exception {
        fx(() -> {
            MC.macros.clear();
            MC.macros.add(n);
            MC.select1 = 0;
            MC.select2 = 0;
            ((MenuButtonHandler) MC.Edit.getOnMouseClicked()).controller.newMac();
            Event.fireEvent(MC.Edit, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
        until(() -> MC.webView2 != null && MC.webView2.getEngine()
                .executeScript("typeof app=='object'&&list2.length==" + (n.getSteps().size() + 1)).equals(true));
        return n;
    }

    @Test
    void editorChangesInsertsAndDeletesStepsAndRecordsHotkeyAndPoint() throws Exception {
        Macro m = new Macro(117, 0, false);
        m.Add();
        m.getSteps().get(0).setKeys("A");
        m.getSteps().get(0).setComment("say \"hi\"");
        m.getSteps().get(0).setXy(-1);
        m.Add();
        // The page lists the selected macro and its steps; a keystroke step shows at the short height.
        edit(m);
        assertEquals("1) F6 | 2steps", js("list1.options[1].text"));
        js("list2.selectedIndex=1;list2.onchange();");
        assertEquals("A", js("send.value"));
        assertEquals("say \"hi\"", js("comm.value"));
        assertEquals(422, MC.Frame.getHeight());

        js("send.value='B';comm.value='note';comm.dispatchEvent(new Event('change',{bubbles:true}));");
        assertEquals("B", m.getSteps().get(0).getKeys());
        assertEquals("note", m.getSteps().get(0).getComment());

        // The mouse step: a mode box and a new point captured with Enter.
        js("list2.selectedIndex=2;list2.onchange();x4.click();");
        assertEquals(576, MC.Frame.getHeight());
        assertTrue(m.getSteps().get(1).PropWidthCB);
        js("track();");
        fx(() -> {
            User33.code = 13;
            return null;
        });
        until(() -> !"0".equals(MC.webView2.getEngine().executeScript("y.value")));
        js("track();");
        assertEquals(MC.y, m.getSteps().get(1).getY());

        js("insert();");
        assertEquals(3, m.getSteps().size());
        assertEquals(MC.y, m.getSteps().get(2).getY());
        assertEquals("1) F6 | 3steps", js("list1.options[1].text"));
        js("list2.selectedIndex=1;list2.onchange();delStep();");
        assertEquals(2, m.getSteps().size());
        assertEquals("", m.getSteps().get(0).getKeys());

        js("hk.selectedIndex=0;hotkey();");
        assertEquals(true, js("editing"));
        fx(() -> {
            User33.code = 118;
            return null;
        });
        // The capture ends once the entry shows the new hotkey.
        until(() -> m.getCode() == 118 && MC.webView2.getEngine()
                .executeScript("!editing&&list1.options[1].text=='1) F7 | 2steps'").equals(true));
        js("app.close();");
        assertTrue(MC.webView2 == null && MC.edited == false);
    }

    @Test
    void untickedCoordinateModesLeaveTheStep() throws Exception {
        Macro m = new Macro(117, 0, false);
        m.Add();
        Step s = edit(m).getSteps().get(0);
        // Right ticked and unticked, Bottom then %, unticked, and Window ticked and unticked: screen mode again.
        js("list2.selectedIndex=1;list2.onchange();x3.click();x3.click();y3.click();y4.click();y4.click();"
                + "x2.click();x2.click();app.close();");
        assertEquals(false, s.FromRightCB || s.FromBottomCB || s.PropHeightCB || s.WindowCoordsCB);
        assertEquals(0, s.getXy());
    }
}
