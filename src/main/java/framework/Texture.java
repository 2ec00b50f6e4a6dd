package framework;

/**
 * A region of an atlas, given in the atlas's pixels from its top-left corner.
 */
public class Texture {
    public final float u1, v1, u2, v2;

    public Texture(Atlas atlas, float x, float y, float width, float height) {
        u1 = x / atlas.width;
        v1 = y / atlas.height;
        u2 = u1 + width / atlas.width;
        v2 = v1 + height / atlas.height;
    }
}
