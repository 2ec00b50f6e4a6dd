/*
 * A touch listener whose collected events are fetched in batches through drainEvents.
 */
package velnorio.kostyadev.blogspot.com;

import android.view.View;

import java.util.List;

public interface TouchEventSource extends View.OnTouchListener {
    List<Input.TouchEvent> drainEvents();
}
