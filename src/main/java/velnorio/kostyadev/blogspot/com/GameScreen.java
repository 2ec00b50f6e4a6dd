/*
 * Runs the main menu, with mode selection, a bottom bar, world-scale choices and an options panel
 * for control style. The constructor sizes the screen to the surface's aspect ratio and then lays
 * out every button from that size. onUpdate maps each touch into camera coordinates and passes it
 * only to the visible layer, which is the buttons list or optionButtons when showOptions is set.
 * Buttons call back into onClick, which changes GameSettings, changes screens or toggles the
 * panel. onDraw and syncOptionButtons keep the highlights in step with GameSettings.
 */
package velnorio.kostyadev.blogspot.com;

import android.content.res.Configuration;

import framework.Camera;
import framework.Scene;
import framework.ScreenHost;
import framework.SpriteBatch;
import framework.Vec2;

import velnorio.kostyadev.blogspot.com.GameActivity.GameMode;
import velnorio.kostyadev.blogspot.com.Input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends Scene implements Button2.ButtonListener {
	
	// screen resolution
	static int screenWidth = 960;
	int screenHeight = 540;
	
	// menu buttons
	List<Button2> buttons = new ArrayList<Button2>();
	List<Button2> optionButtons = new ArrayList<Button2>();

	/**
	 * Decides both which button list receives touches in onUpdate and whether onDraw paints the
	 * options panel.
	 */
	private boolean showOptions = false;
	/**
	 * Field initializers run in textual order after super(host) returns, so activity must stay
	 * declared above orientation, which reads it.
	 */
	private GameActivity activity = (GameActivity) host;
	/**
	 * Stays true until the first onUpdate that finds GameSettings.loaded, so the saved highlights
	 * are applied exactly once.
	 */
	private boolean needsLayout = true;
	private final int orientation = activity.getResources().getConfiguration().orientation;

	private Camera camera;
	private Vec2 touchPoint;
	SpriteBatch batch;
  	
	public GameScreen(ScreenHost host) {
		super(host);		
		
		// determine screen size based on orientation
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = 960;
			screenHeight = 540;
			// Height stays fixed and width follows the surface ratio. For example, a ratio of 2
			// gives a width of 540 × 2 = 1080.
			screenWidth = (int) (screenHeight * (activity.surfaceWidth/activity.surfaceHeight));
		} else {
			screenWidth = 540;
			screenHeight = 960;
			// In portrait the height is 960, so a ratio of 0.5 gives a width of 480.
			screenWidth = (int) (screenHeight * (activity.surfaceWidth/activity.surfaceHeight));
		}	
		
		// The camera and all button positions below use the derived sizes, so they must be
		// computed first.
		camera = new Camera(glView, screenWidth, screenHeight);
		touchPoint = new Vec2();
		batch = new SpriteBatch(glView, 100);
			
		// game mode buttons
		buttons.add(new Button2(screenWidth/2, screenHeight/2+150, 384, 128, 0, this));
    	buttons.add(new Button2(screenWidth/2, screenHeight/2, 384, 128, 1, this));
    	buttons.add(new Button2(screenWidth/2, screenHeight/2-150, 384, 128, 2, this));
    	
    	// world scale buttons needs special arrangement based on orientation
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		// The 2x2 scale grid sits near the left edge. With width 960 the columns are at 144 -
    		// 128 = 16 and 144 + 64 = 208, and the second row is 128 below the middle.
    		buttons.add(new Button2((screenWidth * 0.15f) - 128, screenHeight/2, 256, 64, 24, this));
            buttons.add(new Button2((screenWidth * 0.15f) + 64, screenHeight/2, 256, 64, 25, this));
            buttons.add(new Button2((screenWidth * 0.15f) - 128, screenHeight/2 - 128, 256, 64, 26, this));
            buttons.add(new Button2((screenWidth * 0.15f) + 64, screenHeight/2 - 128, 256, 64, 27, this));
    	} else {
    		
    		// In portrait the grid is centred under the lowest mode button, with rows at middle -
    		// 278 and middle - 342.
    		buttons.add(new Button2(screenWidth/2 - 128 - 64,
                    screenHeight/2 - 150 - 128,
                    256, 64, 24, this));
             buttons.add(new Button2(screenWidth/2 + 64,
                     screenHeight/2 - 150 - 128,
                     256, 64, 25, this));
             buttons.add(new Button2(screenWidth/2 - 128 - 64,
                     screenHeight/2 - 150 - 128 - 64,
                     256, 64, 26, this));
             buttons.add(new Button2(screenWidth/2 + 64,
                     screenHeight/2 - 150 - 128 - 64,
                     256, 64, 27, this));
    	}
    	    	
    	// The bottom bar sits at 5% of the height and at 20/40/60/80% of the width. In onClick,
    	// type 4 opens leaderboards, 3 opens achievements, 5 opens the options panel and 6 toggles
    	// sound.
    	buttons.add(new Button2(screenWidth * 0.2f, screenHeight * 0.05f, 64, 64, 4, this));
    	buttons.add(new Button2(screenWidth * 0.4f, screenHeight * 0.05f, 64, 64, 3, this));
    	buttons.add(new Button2(screenWidth * 0.6f, screenHeight * 0.05f, 64, 64, 5, this));
    	buttons.add(new Button2(screenWidth * 0.8f, screenHeight * 0.05f, 64, 64, 6, this));

        // options panel buttons; the control buttons are placed by orientation
    	optionButtons.add(new Button2(screenWidth * 0.85f, screenHeight * 0.85f, 128, 128, 7, this));
    	
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            optionButtons.add(new Button2(screenWidth/2 - 384, screenHeight/2 + 80, 64, 64, 28, this));
            optionButtons.add(new Button2(screenWidth/2 - 384, screenHeight/2, 64, 64, 8, this));
            optionButtons.add(new Button2(screenWidth/2 - 384, screenHeight/2 - 80, 64, 64, 9, this));      		
    	} else {
            optionButtons.add(new Button2(screenWidth/2 - 128, screenHeight/2 + 80, 64, 64, 28, this));
            optionButtons.add(new Button2(screenWidth/2 - 128, screenHeight/2, 64, 64, 8, this));
            optionButtons.add(new Button2(screenWidth/2 - 128, screenHeight/2 - 80, 64, 64, 9, this));      		
    	}	
    	
    	// The upgrade button (type 23) is added only when the activity is not premium.
    	if (!activity.premium) { buttons.add(new Button2(screenWidth - 64, screenHeight - 64, 128, 128, 23, this)); }
    }
	
	/**
	 * Reapplies highlights from GameSettings on each frame the panel is drawn. Type 9 is only
	 * updated when swipe is off; in swipe mode onClick case 28 is what clears it.
	 */
	private void syncOptionButtons() {
		
		for (Button2 button : optionButtons) {
			if (button.type == 8) { if (GameSettings.controlAtLeft && !GameSettings.controlSwipe) { button.setHighlighted(true); } else { button.setHighlighted(false); } }
			if (button.type == 9) { if (!GameSettings.controlSwipe) { if (GameSettings.controlAtLeft) { button.setHighlighted(false); } else { button.setHighlighted(true); } } }
			if (button.type == 28) { if (GameSettings.controlSwipe) { button.setHighlighted(true); } else { button.setHighlighted(false); } }
			if (button.type == 6) { if (GameSettings.soundOn) { button.setHighlighted(true); } else { button.setHighlighted(false); } }		
		}
	}
	
	@Override
	public void onClick(Button2 button) {
		
		// The select sound plays for every click, before the type is examined.
		Assets.playSound(Assets.selectSound);
		
		switch (button.type) {
    	
			// mode selection buttons
			
			case 0:
				// The mode cases return rather than break, so they skip saveSettings and replace
				// this screen right after setting gameMode.
				activity.gameMode = GameMode.Classic;
				host.setScreen(new GameScene(host));
				return;
			case 1:
				activity.gameMode = GameMode.Advanced;
				host.setScreen(new GameScene(host));
				return;
			case 2:
				activity.gameMode = GameMode.Timed;
				host.setScreen(new GameScene(host));
				return;
				
			// menu bar buttons
				
			case 3:
				activity.showAchievements();
				break;
			case 4:
				activity.showLeaderboards();
				break;
			case 5:
				// Cases 5 and 7 only flip showOptions, and onUpdate routes touches to the other
				// list from the next event on.
				showOptions = true;
				break;
			case 6:
				// Flips the setting and mirrors the new value in the highlight. For example,
				// turning sound off leaves the button unhighlighted.
				GameSettings.soundOn = !GameSettings.soundOn;
				button.setHighlighted(GameSettings.soundOn);
				break;
			case 7:
				showOptions = false;
				break;
				
			// option panel buttons
				
			case 8:
				// Types 8, 9 and 28 act as a radio group. Each sets both control flags and
				// unhighlights the other two option buttons.
				GameSettings.controlAtLeft = true;
				GameSettings.controlSwipe = false;
				button.setHighlighted(true);
    			for (Button2 btn : optionButtons) {
    				if (btn.type == 9) { btn.setHighlighted(false); }
    				if (btn.type == 28) { btn.setHighlighted(false); }
    			}
				break;
			case 9:
				GameSettings.controlAtLeft = false;
				GameSettings.controlSwipe = false;
				button.setHighlighted(true);
    			for (Button2 btn : optionButtons) {
    				if (btn.type == 8) { btn.setHighlighted(false); }
    				if (btn.type == 28) { btn.setHighlighted(false); }
    			}
				break;
			case 20:

				if (!activity.isSignedIn()) {
					activity.signInSilently();
				}
				break;
    			
			// activity control buttons
    			
			case 23:
				// Posts onUpgradeClicked to the activity's UI thread instead of running it on the
				// calling thread.
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						activity.onUpgradeClicked();	
					}	
				});
				
				break;
				
			case 24:
				// Types 24–27 form a radio group where worldScale equals type minus 23 (24 gives
				// 1f, 27 gives 4f). Only the other three scale buttons in the buttons list lose
				// their highlight.
				GameSettings.worldScale = 1f;
				button.setHighlighted(true);
				for (Button2 b : buttons) {
					if (b.type != 24 && (b.type == 25 || b.type == 26 || b.type == 27)) { b.setHighlighted(false); } 
				}
				break;
				
			case 25:
				GameSettings.worldScale = 2f;
				button.setHighlighted(true);
				for (Button2 b : buttons) {
					if (b.type != 25 && (b.type == 24 || b.type == 26 || b.type == 27)) { b.setHighlighted(false); }
				}
				break;
				
			case 26:
				GameSettings.worldScale = 3f;
				button.setHighlighted(true);
				for (Button2 b : buttons) {
					if (b.type != 26 && (b.type == 24 || b.type == 25 || b.type == 27)) { b.setHighlighted(false); }
				}
				break;
			
			case 27:
				GameSettings.worldScale = 4f;
				button.setHighlighted(true);
				for (Button2 b : buttons) {
					if (b.type != 27 && (b.type == 24 || b.type == 25 || b.type == 26)) { b.setHighlighted(false); }
				}
				break;
			
			case 28:
				GameSettings.controlAtLeft = false;
				GameSettings.controlSwipe = true;
				button.setHighlighted(true);
    			for (Button2 btn : optionButtons) {
    				if (btn.type == 8) { btn.setHighlighted(false); }
    				if (btn.type == 9) { btn.setHighlighted(false); }
    			}
				break;
        }

		// Every type except 0–2 reaches this point, including ones that change no setting, such as
		// 3 and 4.
		GameSettings.saveSettings(activity);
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
    	// The full-screen background is drawn with its own texture before the camera is applied
    	// and before blending is on. The UI batch that follows blends by source alpha.
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    	gl.glEnable(GL10.GL_TEXTURE_2D);
    	batch.beginBatch(Assets.mainMenuTexture);
    	batch.drawSprite(screenWidth/2, screenHeight/2, screenWidth, screenHeight, Assets.mainMenuBackground);
    	batch.endBatch();
    	camera.setViewportAndMatrices();
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		batch.beginBatch(Assets.uiTexture);
		   	
		// draw menu

        for (Button2 button : buttons) {
        	
            button.draw(batch);
        }
        batch.endBatch();
   
        // draw options panel
        
        if (showOptions) {
        	
        	// The panel is painted over the menu in the same frame, after the menu buttons.
        	syncOptionButtons();
        	batch.beginBatch(Assets.settingsTexture);
        	batch.drawSprite(screenWidth/2, screenHeight/2, screenWidth, screenHeight, Assets.settingsBackground);
        	batch.drawSprite(screenWidth/2, screenHeight * 0.75f, 448, 64, Assets.controlsTitle);
            // The card shows the current control. Swipe mode uses the swipe card; pad mode draws
            // with width 256 for left and -256 for right.
            if (!GameSettings.controlSwipe) {
            	if (GameSettings.controlAtLeft) {
                	batch.drawSprite(screenWidth/2, screenHeight * 0.25f, 256, 192, Assets.padCard);
            	} else {
                	batch.drawSprite(screenWidth/2, screenHeight * 0.25f, -256, 192, Assets.padCard);
            	}
            } else {
            	batch.drawSprite(screenWidth/2, screenHeight * 0.25f, 256, 192, Assets.swipeCard);
            }

            for (Button2 button : optionButtons) {
            	
                button.draw(batch);
            }        	
        	batch.endBatch();
        }

        gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onUpdate(float deltaTime) {
		
		List<TouchEvent> touchEvents = host.getInputManager().getTouchEvents();
    	                
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
                TouchEvent event = null;
				try {
					
					// Raw touch coordinates are converted to camera world space so they match the
					// button positions set in the constructor.
					event = touchEvents.get(i);
                    touchPoint.set(event.x, event.y);
                    camera.touchToWorld(touchPoint);
                    
                    // Only the visible layer receives touches, so hidden menu buttons cannot fire
                    // under the open panel.
                    if (!showOptions) {
                    	
                    	for (Button2 b : buttons) {
                            b.handleTouch(touchPoint, event.action);
                        } 
                    } else {
                    	
                    	for (Button2 b : optionButtons) {
                            b.handleTouch(touchPoint, event.action);
                        }
                    }
					
				} catch (Exception e) {
					// Any exception ends the loop, and the remaining events of this frame are not
					// handled.
					break;
				}
        }
        
        // Highlights wait until settings are loaded. All buttons are cleared first, then sound and
        // the matching scale are set. For example, worldScale 3f lights only type 26 among the
        // scale buttons; the comparisons are exact, so a scale outside 1–4 lights none.
        if (needsLayout && GameSettings.loaded) {
        	
        	for (Button2 b : buttons) {
        		b.setHighlighted(false);
        	}
        	
        	for (Button2 b : buttons) {
        		if (b.type == 6 && GameSettings.soundOn) { b.setHighlighted(true); }
        		if (b.type == 24 && GameSettings.worldScale == 1f) { b.setHighlighted(true); }
        		if (b.type == 25 && GameSettings.worldScale == 2f) { b.setHighlighted(true); }
        		if (b.type == 26 && GameSettings.worldScale == 3f) { b.setHighlighted(true); }
        		if (b.type == 27 && GameSettings.worldScale == 4f) { b.setHighlighted(true); }
        	}
        	
        	needsLayout = false;
        	
        }
         
	}
}
