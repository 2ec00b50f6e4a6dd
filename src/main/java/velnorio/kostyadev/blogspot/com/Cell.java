/*
 * A fixed 25 by 25 game object that picks a random kind from 0 to 6 when created.
 */
package velnorio.kostyadev.blogspot.com;

import framework.GameObject;

import java.util.Random;

public class Cell extends GameObject{

	static int width = 25;
	static int height = 25;
	
	public Cell(float x, float y) {
		super(x, y, width, height);
	}

	Random random = new Random();
	
	int kind =  random.nextInt(7);

}
