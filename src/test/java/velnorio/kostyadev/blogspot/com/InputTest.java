/*
 * Drives the input classes with touch, key and sensor events sent through a plain View, and reads
 * back what each class records. The touch tests build MotionEvents with send, then flatten the
 * drained list with drain into action:pointer@x,y text. One string assertion then checks order,
 * pointer ids, scaling and truncation together. The last test launches the whole activity through
 * Phone and checks that touches and keys on its game view reach the InputController.
 */
package velnorio.kostyadev.blogspot.com;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.*;
import android.view.*;

import framework.SensorHandler;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Touches, keys and the accelerometer reach the game. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    final Context app = RuntimeEnvironment.getApplication();
    final View v = new View(app);
    /**
     * Only the last test launches this phone; end closes it only when activity was set, so the
     * View-only tests need no teardown.
     */
    final Phone phone = new Phone();

    @After
    public void end() { if (phone.activity != null) phone.close(); }

    /** One event: ids of its pointers and their x, y in view pixels. */
    void send(int action, int[] ids, float... xy) {
        int n = ids.length;
        PointerProperties[] pp = new PointerProperties[n];
        PointerCoords[] pc = new PointerCoords[n];
        // Pointer i shares index i in pp and pc, and xy holds its x at 2i and its y at 2i+1, so xy
        // needs twice as many values as ids.
        for (int i = 0; i < n; i++) {
            (pp[i] = new PointerProperties()).id = ids[i];
            (pc[i] = new PointerCoords()).x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Source is the touchscreen; the other zeros and ones are the times, meta and button
        // states, precisions, device and flags. The assertion fails if nothing on v consumes the
        // event.
        var e = obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        assertTrue(v.dispatchTouchEvent(e));
        // The event goes back to the MotionEvent pool right after dispatch, so the classes under
        // test must have copied what they need while it was dispatched.
        e.recycle();
    }

    static String drain(List<Input.TouchEvent> events) {
        // Actions read 0 down, 1 up and 2 dragged, as the assertions below use them.
        return String.join(" ", events.stream().map(e -> e.action + ":" + e.pointer + "@" + e.x + "," + e.y).toList());
    }

    @Test
    public void touchInputReportsEachPointerScaledAndTruncated() {
        TouchInput in = new TouchInput(v, 0.5f, 2f);
        send(ACTION_DOWN, new int[]{3}, 101.9f, 10.3f);
        // Pointer index 1 in the action marks pointer 7 as the one going down, so only pointer 7
        // is reported; pointer 3 is not repeated.
        send(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, new int[]{3, 7}, 101.9f, 10.3f, 40, 5.6f);
        send(ACTION_MOVE, new int[]{3, 7}, 60, 1, 81, 2.75f);
        // No index is shifted into this action, so index 0, which is pointer 3, goes up at 30,2.
        send(ACTION_POINTER_UP, new int[]{3, 7}, 60, 1, 81, 2.75f);
        // A cancel is reported as an up, action 1, at 83*0.5=41.5, truncated to 41, and 3*2=6.
        send(ACTION_CANCEL, new int[]{7}, 83, 3);
        // x is multiplied by 0.5 and y by 2, then truncated: 101.9 gives 50.95 and then 50, and
        // 10.3 gives 20.6 and then 20.
        assertEquals("0:3@50,20 0:7@20,11 2:3@30,2 2:7@40,5 1:3@30,2 1:7@41,6", drain(in.drainEvents()));
        // A drain takes the events it returns, so a second drain with nothing new is empty.
        assertEquals("", drain(in.drainEvents()));
    }

    @Test
    public void touchEventsAreRecycledOnTheNextDrain() {
        TouchInput in = new TouchInput(v, 1, 1);
        send(ACTION_DOWN, new int[]{0}, 1, 2);
        var a = in.drainEvents().get(0);
        send(ACTION_UP, new int[]{0}, 1, 2);
        // Events from one drain stay valid only until the next drain, which returns them to the
        // pool.
        assertNotSame(a, in.drainEvents().get(0)); // a goes back to the pool here
        send(ACTION_DOWN, new int[]{0}, 5, 6);
        // The third drain's down event reuses a and overwrites its fields with 5,6.
        assertSame(a, in.drainEvents().get(0));
        assertEquals("0:0@5,6", a.action + ":" + a.pointer + "@" + a.x + "," + a.y);
    }

    @Test
    public void singleTouchHandlerReportsDownDragUpAndCancelScaled() {
        TouchInputHandler in = new TouchInputHandler(v, 0.5f, 2f);
        send(ACTION_DOWN, new int[]{0}, 101.9f, 10.3f);
        send(ACTION_MOVE, new int[]{0}, 60, 1);
        send(ACTION_UP, new int[]{0}, 81, 2.75f);
        send(ACTION_CANCEL, new int[]{0}, 0, 0);
        // The up at 81,2.75 gives 40.5 and 5.5, truncated to 40 and 5; the cancel is reported as a
        // second up, and pressed ends false.
        assertEquals("0:0@50,20 2:0@30,2 1:0@40,5 1:0@0,0", drain(in.drainEvents()));
        assertFalse(in.pressed);
    }

    @Test
    public void keyHandlerRecordsDownAndUpButNotMultiple() {
        KeyHandler k = new KeyHandler(v);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(k.keyDown[KeyEvent.KEYCODE_A]);
        // ACTION_MULTIPLE with repeat 3 changes neither keyDown nor newEvents, which holds only
        // the down and up records; 29 is KEYCODE_A.
        v.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(k.keyDown[KeyEvent.KEYCODE_A]);
        assertEquals("[0:29:a, 1:29:a]", k.newEvents.stream().map(r -> r.action + ":" + r.keyCode + ":" + r.unicodeChar).toList().toString());
    }

    @Test
    public void sensorHandlerReadsTheAccelerometer() {
        var m = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        var acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(m).addSensor(acc);
        // The sensor is added before the handler is built, and the event then reaches the listener
        // the handler registered; its three values land in accelX, accelY and accelZ.
        SensorHandler h = new SensorHandler(app);
        shadowOf(m).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{1.5f, -2, 9.8f}).build());
        assertEquals("1.5 -2.0 9.8", h.accelX + " " + h.accelY + " " + h.accelZ);
    }

    @Test
    public void objectPoolReusesTheLastReleasedUpToItsSize() {
        int[] made = {0};
        // The factory counts what it makes, so new objects come out as boxed 1, 2, 3; the pool
        // keeps at most one released object.
        ObjectPool<Object> p = new ObjectPool<>(() -> ++made[0], 1);
        Object a = p.acquire(), b = p.acquire();
        p.release(a);
        p.release(b); // over the cap: dropped
        // a was kept and b dropped, so this acquire returns a, and the next one finds the pool
        // empty and makes a third object, 3.
        assertSame(a, p.acquire());
        assertEquals(3, p.acquire());
    }

    @Test
    public void touchesAndKeysOnTheGameViewReachTheGame() {
        phone.launch();
        InputController in = (InputController) phone.activity.getInputManager();
        assertTrue(in.input instanceof TouchInput);
        phone.touch(ACTION_DOWN, 100.7f, 50.2f);
        phone.touch(ACTION_UP, 100.7f, 60);
        // The activity's input returns the coordinates only truncated: 100.7,50.2 becomes 100,50.
        assertEquals("0:0@100,50 1:0@100,60", drain(phone.activity.getInputManager().getTouchEvents()));
        // A key on glView sets keyDown in the controller's KeyHandler.
        phone.activity.glView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(in.keys.keyDown[KeyEvent.KEYCODE_DPAD_UP]);
    }
}
