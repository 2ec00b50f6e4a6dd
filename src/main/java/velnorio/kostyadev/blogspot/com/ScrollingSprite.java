package velnorio.kostyadev.blogspot.com;

import framework.GameObject;
import framework.Texture;

public class ScrollingSprite extends GameObject {
	
	static int frameWidth = 40;
	static int frameHeight = 20;
	Texture texture = null;
	int originX, originY;
	GameScene world;
	int value;
	float elapsed = 0;
	
	public ScrollingSprite(int originX, int originY, int value, GameActivity activity) {
        super(0, 0, frameWidth, frameHeight);
  		this.value = value;
        velocity.set(0, 8);
        this.originX = originX;
        this.originY = originY;
        // Must be built while a GameScene is the current screen, or this cast throws
        // ClassCastException.
        this.world = (GameScene) activity.getCurrentScreen();
	}
	
	public void update(float deltaTime) {
		
	 	// The clamp uses half the width (20). It runs before the move, so x may pass the bound
	 	// until the next update.
	 	if(position.x < bounds.width / 2) {
            position.x = bounds.width / 2;
        }
        if(position.x + bounds.width / 2 > world.screenWidth) {
            position.x = world.screenWidth - bounds.width / 2;
        }

        position.add(velocity.x * deltaTime, velocity.y * deltaTime);
        
        elapsed += deltaTime;
        
	}
}
