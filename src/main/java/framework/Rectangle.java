/*
 * A box stored as its lower-left corner plus a width and height; the corner object is final but
 * its coordinates can change.
 */
package framework;

public class Rectangle {
    public final Vec2 lowerLeft;
    public float width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.lowerLeft = new Vec2(x, y);
        this.width = width;
        this.height = height;
    }
}
