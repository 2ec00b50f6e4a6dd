package velnorio.kostyadev.blogspot.com;

import java.util.List;

public interface Input 
{

	
	/**
	 * A touch event returned by getTouchEvents.
	 *
	 */
	public static class TouchEvent
	{
		public int action;
		public int pointer;
		public int x, y;
	}
	

	/**
	 * KeyHandler sets action to 0 for key down and 1 for key up.
	 */
	public static class KeyRecord
	{
		public int action;
		public char unicodeChar;
		public int keyCode;
	}
	
	/**
	 * Returns a list of TouchEvent.
	 */
	public List<TouchEvent> getTouchEvents();
	
	
}
