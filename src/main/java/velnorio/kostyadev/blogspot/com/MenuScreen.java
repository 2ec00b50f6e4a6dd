/*
 * Shows a two-button screen on the quit texture. Type 10 only sets quitRequested, and the next
 * onUpdate finishes the activity before reading any touches. Type 11 replaces this screen with a
 * new GameScreen. Touches are mapped to camera coordinates and offered to both buttons, and the
 * sizes are derived from the surface ratio as in GameScreen.
 */
package velnorio.kostyadev.blogspot.com;

import android.content.res.Configuration;

import framework.Camera;
import framework.Scene;
import framework.ScreenHost;
import framework.SpriteBatch;
import framework.Vec2;

import velnorio.kostyadev.blogspot.com.Input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen extends Scene implements Button2.ButtonListener {
	
	// screen resolution
	static int screenWidth = 960;
	static int screenHeight = 540;

	// menu buttons
	List<Button2> buttons = new ArrayList<Button2>();

	private GameActivity activity = (GameActivity) host;
	/**
	 * Set in onClick and acted on at the top of the next onUpdate, so finish is not called from
	 * inside the touch loop.
	 */
	private boolean quitRequested = false;

	private final int orientation = activity.getResources().getConfiguration().orientation;
	private Camera camera;
	private Vec2 touchPoint;
	SpriteBatch batch;
    
    public MenuScreen(ScreenHost host) {
		super(host);
		
		// determine screen size based on orientation
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = 960;
			screenHeight = 540;
			// Height stays fixed and width is height times the surface ratio. For example, a ratio
			// of 2 in landscape gives 1080.
			screenWidth = (int) (screenHeight * (activity.surfaceWidth/activity.surfaceHeight));
		} else {
			screenWidth = 540;
			screenHeight = 960;
			screenWidth = (int) (screenHeight * (activity.surfaceWidth/activity.surfaceHeight));
		}
		
		camera = new Camera(glView, screenWidth, screenHeight);
		touchPoint = new Vec2();
		batch = new SpriteBatch(glView, 100);
			
		// place menu buttons
		buttons.add(new Button2(screenWidth * 0.25f, screenHeight * 0.4f, 128, 128, 10, this));
    	buttons.add(new Button2(screenWidth * 0.75f, screenHeight * 0.4f, 128, 128, 11, this));
    }
    
	@Override
	public void onClick(Button2 button) {
		
		Assets.playSound(Assets.selectSound);
		
		switch (button.type) {
    	
			case 10:
				quitRequested = true;
				break;
				
			case 11:
				// The new GameScreen recomputes its own sizes and layout in its constructor.
				host.setScreen(new GameScreen(host));
				break;
				
        }
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDraw(float deltaTime) {
		
		GL10 gl = glView.getGl();
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    	gl.glEnable(GL10.GL_TEXTURE_2D);
    	
    	// Background, panel and buttons share one batch on Assets.quitTexture; camera and blend
    	// state change before batch.endBatch().
    	batch.beginBatch(Assets.quitTexture);
    	batch.drawSprite(screenWidth/2, screenHeight/2, screenWidth, screenHeight, Assets.quitBackground);
    	camera.setViewportAndMatrices();
    	
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); 
    	batch.drawSprite(screenWidth/2, screenHeight * 0.75f, 640, 128, Assets.quitTitle);
    	         
        // draw buttons
    	
        for (Button2 button : buttons) {
        	
            button.draw(batch);
        }
        
        batch.endBatch();

	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onUpdate(float deltaTime) {
		
		if (quitRequested) {
			
			// The return skips reading this frame's touches once the activity is finishing.
			activity.finish();
			return;
		}
		
		List<TouchEvent> touchEvents = host.getInputManager().getTouchEvents();
    	                
    				int len = touchEvents.size();
    				
    				for (int i = 0; i < len; i++) {
    					
    						TouchEvent event = null;
							try {
								
								event = touchEvents.get(i);
		    					touchPoint.set(event.x, event.y);
		    					camera.touchToWorld(touchPoint);
		    					
		                        for (Button2 button : buttons) {
		                                button.handleTouch(touchPoint, event.action);
		                        }
							} catch (Exception e) {
								// An exception stops handling of every remaining event in this
								// frame.
								break;
							}
    				}
	}
}
