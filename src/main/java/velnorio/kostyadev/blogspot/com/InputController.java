/*
 * Builds the sensor, key and touch handlers for one view and serves touch events by draining the
 * touch source.
 */
package velnorio.kostyadev.blogspot.com;

import android.content.Context;
import android.os.Build;
import android.view.View;

import framework.SensorHandler;

import java.util.List;

public class InputController implements Input
{
	SensorHandler sensors;
	KeyHandler keys;
	TouchEventSource input;	
	
	
	public InputController(Context context,View view,float scaleX,float scaleY)
	{
		
		sensors = new SensorHandler(context);
		
		keys = new KeyHandler(view);
		
		// SDK versions before Eclair get TouchInputHandler and later ones get TouchInput; both
		// receive the same scale factors.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR)
			input = new TouchInputHandler(view,scaleX,scaleY);
		else
			input = new TouchInput(view,scaleX,scaleY);

	}
	

	@Override
	public List<TouchEvent> getTouchEvents()
	{
		return input.drainEvents();
	}
}
