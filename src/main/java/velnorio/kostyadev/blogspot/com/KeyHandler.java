/*
 * Records key presses and releases from a view as pooled KeyRecord objects appended to newEvents,
 * and tracks which key codes are held in keyDown.
 */
package velnorio.kostyadev.blogspot.com;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import velnorio.kostyadev.blogspot.com.Input.KeyRecord;

import java.util.ArrayList;
import java.util.List;

public class KeyHandler implements OnKeyListener
{
	boolean[] keyDown;
	List<KeyRecord>	newEvents;
	List<KeyRecord>	queuedEvents;
	ObjectPool<KeyRecord> pool;

	public KeyHandler(View view)
	{
		keyDown = new boolean[128];
		newEvents = new ArrayList<KeyRecord>();
		queuedEvents = new ArrayList<KeyRecord>();

		ObjectPool.Factory<KeyRecord> factory = new ObjectPool.Factory<KeyRecord>()
		{
			@Override
			public KeyRecord create()
			{
				return new KeyRecord();
			}
		};
		pool = new ObjectPool<KeyRecord>(factory,100);
		// Making the view focusable in touch mode and requesting focus lets it receive key events
		// at all.
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		
		if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return false;
		
		synchronized(this)
		{
			KeyRecord keyRecord = pool.acquire();
			keyRecord.keyCode = keyCode;
			keyRecord.unicodeChar = (char)event.getUnicodeChar();
			// Down records get action 0 and up records get action 1. keyDown only tracks codes 1
			// to 126, so other codes are recorded but not tracked.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				keyRecord.action = 0;
				if(keyCode > 0 && keyCode < 127)
					keyDown[keyCode] = true;
			}
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				keyRecord.action = 1;
				if(keyCode > 0 && keyCode < 127)
					keyDown[keyCode] = false;
			}
			newEvents.add(keyRecord);								
		}
		
		// Returning false leaves the key event to the view's default handling.
		return false;
	}
}
