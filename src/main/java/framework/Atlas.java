/*
 * Uploads one PNG from the app's assets as a GL texture when it is constructed, and records the
 * pixel size that Textures divide by. bind makes the texture current for drawing, and reload
 * repeats the whole upload.
 */
package framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import velnorio.kostyadev.blogspot.com.GameActivity;
import velnorio.kostyadev.blogspot.com.GlView;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A PNG from the assets uploaded as one GL texture. Regions of it are Textures.
 */
public class Atlas {
    private final GlView glView;
    private final AssetLoader assets;
    private final String fileName;
    private int textureId;
    public int width;
    public int height;

    public Atlas(GameActivity activity, String fileName) {
        this.glView = activity.getGlView();
        this.assets = activity.getAssetLoader();
        this.fileName = fileName;
        load();
    }

    private void load() {
        GL10 gl = glView.getGl();
        int[] ids = new int[1];
        // Each load, reload included, asks GL for a new texture name and overwrites textureId, so
        // bind uses the latest upload.
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Unbinds so that later texture calls can't change this texture.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // GL now holds the pixels, so the bitmap's memory can be freed.
            bitmap.recycle();
        } catch (IOException e) {
            // The exception is wrapped as unchecked, so the constructor declares no IOException
            // and a missing asset fails at construction.
            throw new RuntimeException("Couldn't load atlas '" + fileName + "'", e);
        }
    }

    /**
     * Uploads the image again; textures are gone once the GL context was lost.
     */
    public void reload() {
        load();
    }

    public void bind() {
        glView.getGl().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
