/*
 * Batches sprites from one atlas into a single draw. beginBatch binds the atlas and resets the
 * counts, and each draw method appends four corners to a float array. endBatch copies those
 * corners into a direct buffer and draws every sprite added so far with one glDrawElements call.
 * That call uses an index buffer built once in the constructor.
 */
package framework;

import velnorio.kostyadev.blogspot.com.GlView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects sprites of one atlas and draws them with a single glDrawElements call.
 */
public class SpriteBatch {
    // x, y, u, v for each of a sprite's four corners
    private static final int SPRITE_FLOATS = 16;
    private final GlView glView;
    private final float[] vertices;
    private final FloatBuffer vertexBuffer;
    private final ShortBuffer indexBuffer;
    private int bufferIndex;
    private int numSprites;

    public SpriteBatch(GlView glView, int maxSprites) {
        this.glView = glView;
        vertices = new float[maxSprites * SPRITE_FLOATS];
        // GL reads raw native memory, hence a direct buffer in native byte order, at 4 bytes per
        // float.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        short[] indices = new short[maxSprites * 6];
        // Each sprite's corners 0..3 become the triangles 0,1,2 and 2,3,0, so sprite 1 gets
        // 4,5,6,6,7,4.
        for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
            indices[i] = (short) j;
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) j;
        }
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).flip();
    }

    public void beginBatch(Atlas atlas) {
        atlas.bind();
        // At most maxSprites sprites fit between beginBatch and endBatch; one more throws
        // ArrayIndexOutOfBoundsException in addCorner.
        numSprites = 0;
        bufferIndex = 0;
    }

    /**
     * Adds a sprite centred on x, y. A negative width mirrors it.
     */
    public void drawSprite(float x, float y, float width, float height, Texture region) {
        // A negative width swaps x1 and x2: x 10 with width -4 gives x1 12 and x2 8.
        float x1 = x - width / 2, y1 = y - height / 2;
        float x2 = x + width / 2, y2 = y + height / 2;
        // v2 goes with the bottom edge because Texture measures v downward from the atlas top.
        addCorner(x1, y1, region.u1, region.v2);
        addCorner(x2, y1, region.u2, region.v2);
        addCorner(x2, y2, region.u2, region.v1);
        addCorner(x1, y2, region.u1, region.v1);
        numSprites++;
    }

    /**
     * Adds a sprite centred on x, y, turned counter-clockwise by angle degrees.
     */
    public void drawRotatedSprite(float x, float y, float width, float height, float angle, Texture region) {
        float rad = (float) Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float hw = width / 2, hh = height / 2;
        // Each corner (±hw, ±hh) is turned counter-clockwise and then moved to x, y. With hw 2, hh
        // 1 and 30 degrees about (5, 7), this first corner lands near (3.77, 5.13).
        addCorner(x + -hw * cos + hh * sin, y + -hw * sin - hh * cos, region.u1, region.v2);
        addCorner(x + hw * cos + hh * sin, y + hw * sin - hh * cos, region.u2, region.v2);
        addCorner(x + hw * cos - hh * sin, y + hw * sin + hh * cos, region.u2, region.v1);
        addCorner(x + -hw * cos - hh * sin, y + -hw * sin + hh * cos, region.u1, region.v1);
        numSprites++;
    }

    private void addCorner(float x, float y, float u, float v) {
        vertices[bufferIndex++] = x;
        vertices[bufferIndex++] = y;
        vertices[bufferIndex++] = u;
        vertices[bufferIndex++] = v;
    }

    public void endBatch() {
        GL10 gl = glView.getGl();
        vertexBuffer.clear();
        // After the flip, the limit is bufferIndex, which is 16 floats for each sprite added.
        vertexBuffer.put(vertices, 0, bufferIndex).flip();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Each pointer call starts at the buffer's current position: 0 for x, y and 2 for u, v,
        // both with a 16-byte stride of four floats.
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
        vertexBuffer.position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
