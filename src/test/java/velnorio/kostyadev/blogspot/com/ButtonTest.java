/*
 * Drives Button2 and TouchButton with touch points and event types, records every click in a list,
 * and checks which events press, release and fire each button. A third test uses a GL proxy to
 * count the sprites a Button2 draws with and without highlight.
 */
package velnorio.kostyadev.blogspot.com;

import static org.junit.Assert.*;
import static velnorio.kostyadev.blogspot.com.Button2.ButtonState.*;

import framework.*;

import java.lang.reflect.Proxy;
import java.util.*;

import javax.microedition.khronos.opengles.GL10;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonTest {
    final Phone phone = new Phone();
    final List<Button2> clicks = new ArrayList<>();
    /**
     * With the box 40..60 by 30..70, IN sits on the right edge, EDGE on the lower-left corner, and
     * OUT one unit past the top-right corner.
     */
    static final Vec2 IN = new Vec2(60, 45), EDGE = new Vec2(40, 30), OUT = new Vec2(61, 71);

    @After
    public void end() { if (phone.activity != null) phone.close(); }

    @Test
    public void button2FiresOnceOnAReleaseInsideAfterAPressInside() {
        Button2 b = new Button2(50, 50, 20, 40, 0, clicks::add); // 40..60 x 30..70
        b.handleTouch(IN, 1); // release without press
        b.handleTouch(OUT, 0);
        assertEquals(UNPRESSED, b.state);
        b.handleTouch(EDGE, 0);
        assertEquals(PRESSED, b.state);
        assertTrue(clicks.isEmpty());
        b.handleTouch(IN, 1);
        b.handleTouch(IN, 1);
        // There is only one click, because the second release finds the button already unpressed.
        assertEquals(List.of(b), clicks);
        assertEquals(UNPRESSED, b.state);
        b.handleTouch(IN, 0);
        b.handleTouch(OUT, 2); // dragged out: cancelled
        b.handleTouch(IN, 1);
        assertEquals(1, clicks.size());
        b.handleTouch(OUT, 0);
        b.handleTouch(IN, 2); // dragged in: pressed
        b.handleTouch(IN, 1);
        assertEquals(2, clicks.size());
    }

    @Test
    public void touchButtonFiresOnEveryPressOrDragInside() {
        TouchButton b = new TouchButton(50, 50, 20, 40, 12, clicks::add);
        b.handleTouch(IN, 0);
        b.handleTouch(EDGE, 2);
        assertEquals(PRESSED, b.state);
        b.handleTouch(OUT, 2);
        assertEquals(UNPRESSED, b.state);
        b.handleTouch(IN, 0);
        b.handleTouch(IN, 1);
        assertEquals(UNPRESSED, b.state);
        // The clicks come from the first press, the drag onto EDGE and the second press.
        assertEquals(3, clicks.size());
    }

    @Test
    public void highlightAddsTheOnMarkToAChoice() {
        phone.launch();
        int[] drawn = new int[1];
        GlView v = new GlView(null);
        v.setGl((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (p, m, a) -> { if (m.getName().equals("glDrawElements")) drawn[0] = (Integer) a[1] / 6; return null; }));
        Button2 b = new Button2(100, 100, 64, 64, 24, clicks::add);
        for (int h = 0; h < 3; h++) {
            b.setHighlighted(h == 1);
            SpriteBatch s = new SpriteBatch(v, 4);
            b.draw(s);
            s.endBatch();
            // Only the highlighted round draws a second sprite; round h 2 checks that clearing the
            // highlight goes back to one sprite.
            assertEquals(h == 1 ? 2 : 1, drawn[0]);
        }
    }
}
