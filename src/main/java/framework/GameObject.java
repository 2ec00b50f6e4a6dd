package framework;

/**
 * Something in the world: position is its centre, bounds the box around it as built.
 */
public class GameObject {
    public final Vec2 position;
    public final Rectangle bounds;
    public final Vec2 velocity = new Vec2();

    public GameObject(float x, float y, float width, float height) {
        this.position = new Vec2(x, y);
        this.bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
    }
}
