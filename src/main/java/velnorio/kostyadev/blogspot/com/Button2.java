/*
 * Draws one on-screen button whose sprite and layout depend on an integer type code, and turns
 * touch input into a click callback. Plain push types scale their sprite up while pressed. Choice,
 * toggle and sound types instead switch their image on the highlighted flag, which is set from
 * outside through setHighlighted, and several of them add a text label to the right. handleTouch
 * updates the pressed state from hit tests against the bounds inherited from GameObject and calls
 * the listener on release, so draw shows whatever state the last touch left.
 */
package velnorio.kostyadev.blogspot.com;

import framework.GameObject;
import framework.OverlapTester;
import framework.SpriteBatch;
import framework.Vec2;

public class Button2 extends GameObject {
	/**
	 * The button itself is passed in, so one listener can serve several buttons and tell them
	 * apart, for example by their type.
	 */
	interface ButtonListener{
		void onClick(Button2 button);
	}
	enum ButtonState {
		UNPRESSED,PRESSED
	}
	/**
	 * Drives the on/off image of the choice, toggle and sound types; push types ignore it, and
	 * only setHighlighted changes it.
	 */
	private boolean highlighted = false;
	ButtonState state = ButtonState.UNPRESSED;
	/**
	 * Selects both the sprite and the layout in draw; the codes are distinct, so at most one
	 * branch draws per call, and a code that matches no branch draws nothing.
	 */
	int type;
	ButtonListener listener;

	public Button2(float x,float y,float width,float height,int type,ButtonListener listener){
		super(x,y,width,height);
		this.type = type;
		this.listener = listener;
	}
	
	void draw(SpriteBatch batch){
		// Pressed push buttons grow by 10 units: a 100 by 50 button is drawn at 110 by 60 from the
		// same position, while the highlight-style types ignore this growth.
		int pressedGrowth = state == ButtonState.PRESSED ? 10 : 0;
		if (type == 0) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.classicButton);
		if (type == 1) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.advancedButton);
		if (type == 2) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.timedButton);
		if (type == 4) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.leaderboardsButton);
		if (type == 3) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.achievementsButton);
		if (type == 5) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.optionsButton);
		if (type == 7) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.closeButton);
		// Codes 24 to 27 draw the on marker at a quarter of the width only when highlighted, with
		// nothing in its place otherwise, then a fixed 192 by 64 label offset 128 to the right.
		if (type == 24){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width/4,bounds.height, Assets.choiceOn);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.scale1Label);
		}
		if (type == 25){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width/4,bounds.height, Assets.choiceOn);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.scale2Label);
		}
		if (type == 26){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width/4,bounds.height, Assets.choiceOn);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.scale3Label);
		}
		if (type == 27){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width/4,bounds.height, Assets.choiceOn);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.scale4Label);
		}
		// Codes 8, 9 and 28 swap between the on and off toggle sprites at full size and add a 192
		// by 64 label 128 to the right.
		if (type == 8){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.settingsToggleOn);
			else
				batch.drawSprite(position.x, position.y, bounds.width,bounds.height, Assets.settingsToggleOff);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.leftLabel);
		}
		if (type == 9){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.settingsToggleOn);
			else
				batch.drawSprite(position.x, position.y, bounds.width,bounds.height, Assets.settingsToggleOff);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.rightLabel);
		}
		if (type == 28){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.settingsToggleOn);
			else
				batch.drawSprite(position.x, position.y, bounds.width,bounds.height, Assets.settingsToggleOff);
			batch.drawSprite(position.x + 128, position.y, 192, 64, Assets.swipeLabel);
		}
		// Code 6 draws only the sound on or off image, with no label and no pressed growth.
		if (type == 6){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.soundOnButton);
			else
				batch.drawSprite(position.x, position.y, bounds.width,bounds.height, Assets.soundOffButton);
		}
		if (type == 10) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.exitButton);
		if (type == 11) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.backButton);
		if (type == 12) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.padArrow);
		// Codes 13 to 15 reuse the same arrow sprite rotated by 180, 90 and 270 degrees.
		if (type == 13) batch.drawRotatedSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, 180, Assets.padArrow);
		if (type == 14) batch.drawRotatedSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, 90, Assets.padArrow);
		if (type == 15) batch.drawRotatedSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, 270, Assets.padArrow);
		if (type == 16) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.pauseButton);
		if (type == 18) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.restartButton);
		if (type == 19) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.menuButton);
		if (type == 17) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.resumeButton);
		if (type == 20) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.signInButton);
		// Codes 21 and 22 use full-size choice on/off images and a wider 256 by 64 label placed
		// 160 to the right.
		if (type==21){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.choiceOn);
			else
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.choiceOff);
			batch.drawSprite(position.x + 160, position.y, 256, 64, Assets.uiSpriteY0);
		}
		if (type==22){
			if (highlighted)
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.choiceOn);
			else
				batch.drawSprite(position.x, position.y, bounds.width, bounds.height, Assets.choiceOff);
			batch.drawSprite(position.x + 160, position.y, 256, 64, Assets.uiSpriteZ0);
		}
		if (type == 23) batch.drawSprite(position.x, position.y, bounds.width + pressedGrowth, bounds.height + pressedGrowth, Assets.removeAdsButton);
	}
	void setHighlighted(boolean isHighlighted){
		this.highlighted = isHighlighted;
	}
	/**
	 * Event codes 0 and 2 recompute the pressed state from a hit test. Code 1 fires only when the
	 * release point lies inside and the button was still pressed, so a touch that slid off cancels
	 * the click.
	 */
	void handleTouch(Vec2 touch, int eventType){
		// the pressed look follows the touch; releasing over a pressed button fires the listener
		if (eventType == 0 || eventType == 2)
			this.state = OverlapTester.pointInRectangle(this.bounds, touch) ? ButtonState.PRESSED : ButtonState.UNPRESSED;
		if (eventType == 1)
			if (OverlapTester.pointInRectangle(this.bounds, touch) && this.state == ButtonState.PRESSED){
				listener.onClick(this);
				// Clearing the state after the callback stops the pressed growth from lingering
				// once the button is clicked.
				state = ButtonState.UNPRESSED;
			}
	}
}
