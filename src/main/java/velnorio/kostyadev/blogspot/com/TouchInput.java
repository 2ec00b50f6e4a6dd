/*
 * Turns Android touch callbacks into pooled TouchEvent objects, scaled into the app's coordinate
 * space. onTouch encodes each down, up or move as action code 0, 1 or 2 and appends it to
 * pendingEvents. drainEvents recycles the previous batch into the pool and hands back the newly
 * pending events. Because the returned list and its events are reused, a consumer must finish with
 * them before calling drainEvents again.
 */
package velnorio.kostyadev.blogspot.com;

import android.view.MotionEvent;
import android.view.View;

import velnorio.kostyadev.blogspot.com.Input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches arrive in onTouch and are queued in pendingEvents. drainEvents hands them over. Both
 * methods lock on this instance.
 */
public class TouchInput implements TouchEventSource {
	
    /**
     * Per-pointer state is indexed by pointer id, with 20 slots, so ids must be below 20.
     */
    boolean[] pressed = new boolean[20];
    int[] lastX = new int[20];
    int[] lastY = new int[20];
    /**
     * activeEvents is the list handed to callers and refilled on each drain; pendingEvents
     * collects touches between drains.
     */
    List<TouchEvent> activeEvents = new ArrayList<TouchEvent>();
    List<TouchEvent> pendingEvents = new ArrayList<TouchEvent>();
    ObjectPool<TouchEvent> eventPool;
    /**
     * Raw view pixels are multiplied by these factors and truncated. For example, x = 1080 with
     * scaleX = 0.5 gives 540.
     */
    float scaleX;
    float scaleY;
    
    public TouchInput(View view, float scaleX, float scaleY) {
    	
        ObjectPool.Factory<TouchEvent> factory = new ObjectPool.Factory<TouchEvent>() {
            public TouchEvent create() {
                return new TouchEvent();
            }
        };
        
        // At most 100 idle events are retained; any events beyond that are created fresh and later
        // dropped.
        eventPool = new ObjectPool<TouchEvent>(factory, 100);
        view.setOnTouchListener(this);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public List<TouchEvent> drainEvents() {
    	
    	synchronized (this) {
    		
            int len = activeEvents.size();
            for (int i = 0; i < len; i++) {
            	// Events from the previous drain go back to the pool here, so a caller must not
            	// hold them past the next call. The same list object is returned on every call.
            	eventPool.release(activeEvents.get(i));
            }
            
            activeEvents.clear();
            // Pending events move into the returned list and pending is cleared, so touches
            // arriving later start a new batch.
            activeEvents.addAll(pendingEvents);
            pendingEvents.clear();
            return activeEvents;
    	}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
        synchronized (this) {
        	
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // This is the index of the pointer that changed. For example, a second finger landing
            // gives ACTION_POINTER_DOWN with index 1. Its id, not the index, keys the arrays.
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            int pointerId = event.getPointerId(pointerIndex);
            TouchEvent touchEvent;

            switch (action) {
            
	            case MotionEvent.ACTION_DOWN:
	            case MotionEvent.ACTION_POINTER_DOWN:
	                    touchEvent = eventPool.acquire();
	                    touchEvent.action = 0; // down
	                    touchEvent.pointer = pointerId;
	                    touchEvent.x = lastX[pointerId] = (int)(event.getX(pointerIndex) * scaleX);
	                    touchEvent.y = lastY[pointerId] = (int)(event.getY(pointerIndex) * scaleY);
	                    pressed[pointerId] = true;
	                    pendingEvents.add(touchEvent);
	                    break;
	                    
	            // ACTION_UP falls through, so up, pointer up and cancel all produce code 1 and
	            // clear pressed.
	            case MotionEvent.ACTION_UP:
	            	
	            case MotionEvent.ACTION_POINTER_UP:
	            case MotionEvent.ACTION_CANCEL:
	                    touchEvent = eventPool.acquire();
	                    touchEvent.action = 1; // up
	                    touchEvent.pointer = pointerId;
	                    touchEvent.x = lastX[pointerId] = (int)(event.getX(pointerIndex) * scaleX);
	                    touchEvent.y = lastY[pointerId] = (int)(event.getY(pointerIndex) * scaleY);
	                    pressed[pointerId] = false;
	                    pendingEvents.add(touchEvent);
	                    break;
	                    
	            case MotionEvent.ACTION_MOVE:
	                    // A move carries every active pointer, so one event with code 2 is queued
	                    // per pointer, and pressed is left unchanged.
	                    int pointerCount = event.getPointerCount();
	                    for (int i = 0; i < pointerCount; i++) {
	                    	
	                            pointerIndex = i;
	                            pointerId = event.getPointerId(pointerIndex);
	                            touchEvent = eventPool.acquire();
	                            touchEvent.action = 2; // dragged
	                            touchEvent.pointer = pointerId;
	                            touchEvent.x = lastX[pointerId] = (int)(event.getX(pointerIndex) * scaleX);
	                            touchEvent.y = lastY[pointerId] = (int)(event.getY(pointerIndex) * scaleY);
	                            pendingEvents.add(touchEvent);
	                    }
	                    
	                    break;
            }

            // Returning true consumes the event, which keeps the view delivering the rest of the
            // gesture to this listener.
            return true;
        }
    }
}
