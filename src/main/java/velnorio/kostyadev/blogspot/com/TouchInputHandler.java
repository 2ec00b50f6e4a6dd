/*
 * Turns raw single-touch MotionEvents on a view into pooled touch events scaled by scaleX and
 * scaleY. onTouch, called on the UI thread, appends to pendingEvents; drainEvents, called by the
 * consumer, hands back the collected batch. Both lock on this object, so the two lists are never
 * changed at the same time. The returned list is reused: its events go back to the pool on the
 * next drain, so callers must finish with them before draining again.
 */
package velnorio.kostyadev.blogspot.com;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchInputHandler implements TouchEventSource {
    boolean pressed;
    int lastX;
    int lastY;

    float scaleX;
    float scaleY;

    List<Input.TouchEvent> events = new ArrayList<>();
    List<Input.TouchEvent> pendingEvents = new ArrayList<>();

    ObjectPool<Input.TouchEvent> pool;

    public TouchInputHandler(View view, float scaleX, float scaleY) {
        ObjectPool.Factory<Input.TouchEvent> factory = new ObjectPool.Factory<Input.TouchEvent>() {
            @Override
            public Input.TouchEvent create() {
                return new Input.TouchEvent();
            }
        };

        pool = new ObjectPool<>(factory, 100);
        view.setOnTouchListener(this);

        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }


    @Override
    public List<Input.TouchEvent> drainEvents() {
        // Releases the previous batch to the pool, then moves the pending events into the returned
        // list.
        synchronized (this) {
            int len = events.size();
            for (int i = 0; i < len; i++)
                pool.release(events.get(i));
            events.clear();
            events.addAll(pendingEvents);
            pendingEvents.clear();
            return events;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            Input.TouchEvent touchEvent = pool.acquire();
            // event actions: 0 = down, 1 = up, 2 = drag
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchEvent.action = 0;
                    pressed = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchEvent.action = 2;
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    touchEvent.action = 1;
                    pressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchEvent.action = 1;
                    pressed = false;
                    break;
                default:
                    // other fingers and other actions are not this single-touch handler's
                    pool.release(touchEvent);
                    return true;
            }
            // Scales view pixels, so with scaleX 0.5 an x of 300 becomes 150; lastX and lastY keep
            // the latest position.
            touchEvent.x = lastX = (int) (event.getX() * scaleX);
            touchEvent.y = lastY = (int) (event.getY() * scaleY);
            pendingEvents.add(touchEvent);
        }
        return true;
    }
}
