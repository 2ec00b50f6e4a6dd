/*
 * Models one item on a grid cell, holding its type, score value and remaining lifetime. The
 * FoodType constructor assigns value and lifetime per type, several of them scaled by
 * GameSettings.worldScale. The int constructor only maps a code to a type and keeps the defaults.
 * update counts the lifetime down, marks the item expired and advances a spin angle and elapsed
 * time, except for BORDER items, which never change.
 */
package velnorio.kostyadev.blogspot.com;

import java.util.Random;

public class Food {

	public enum FoodType {
		APPLE,
		CHERRY,
		ORANGE,
		APRICOT,
		STONE,
		BORDER,
		CUT,
		Hamburger,
		TIME,
		POOP
	}
	public boolean expired = false;
	public int row;
	public int column;
	public int value = 0;
	public FoodType type;
	public float timeLeft = 300;
	 Random random =  new Random();
	 public int angle = 0;
	 public float elapsed = 0.0f;
	public Food(int column, int row, int type) {
		this.column = column;
		this.row = row;
		// Codes 0 to 9 map to FoodType in declaration order, and any other code leaves type null;
		// value stays 0 and timeLeft stays 300 here.
		switch(type)
		{
		case 0: this.type=FoodType.APPLE;
			break;
		case 1: this.type=FoodType.CHERRY;
			break;
		case 2: this.type=FoodType.ORANGE;
			break;
		case 3: this.type=FoodType.APRICOT;
			break;
		case 4: this.type=FoodType.STONE;
			break;
		case 5: this.type=FoodType.BORDER;
			break;
		case 6: this.type=FoodType.CUT;
			break;
		case 7: this.type=FoodType.Hamburger;
		    break;
		case 8: this.type=FoodType.TIME;
			break;
		case 9: this.type=FoodType.POOP;
			break;
		}
	}
	public Food(int column, int row,FoodType type) {
		this.column = column;
		this.row = row;
		this.type = type;
		
		 if (type==FoodType.APPLE) {value = 20;}
		 // With worldScale 2, a cherry gets timeLeft 35 and a value from 20 to 39.
		 if (type==FoodType.CHERRY) {value = random.nextInt(20)+20;timeLeft=GameSettings.worldScale * 5 + 25;}
		 if (type==FoodType.ORANGE) {value = random.nextInt(30)+30;timeLeft=GameSettings.worldScale * 5 + 15;}
		 if (type==FoodType.APRICOT) { value = random.nextInt(40)+40;timeLeft=GameSettings.worldScale * 5 + 10;}
		 if (type==FoodType.STONE) {value = 0;timeLeft=50;}
		 if (type==FoodType.CUT) {value = 30;timeLeft=12;}
		 if (type==FoodType.Hamburger) {value = random.nextInt(100)+100;timeLeft=GameSettings.worldScale * 5+9;}
		 if (type==FoodType.TIME) {value = 30;timeLeft=GameSettings.worldScale * 5;}
		 if (type==FoodType.POOP) { value = 0;timeLeft=10+GameSettings.worldScale * 3;}
	}
	public void update (float deltaTime){
		//update expiration
		if (type==FoodType.BORDER) return;
		timeLeft-= deltaTime;
		if (timeLeft<=0) expired=true;
		angle++;
		// The angle cycles through 0 to 360, wrapping to 0 once it passes 360.
		if (angle>360) angle=0;
		elapsed += deltaTime;

	}
}
