/*
 * Implements SceneManager by loading each named asset into one SoundPool built for up to 20
 * streams at once. It returns a Sound that plays through that same pool with the id that load
 * gave.
 */
package framework;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Loads the game's sounds from the assets into one SoundPool.
 */
public class SceneFactory implements SceneManager {
    private final AssetManager assets;
    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(20).build();

    public SceneFactory(Activity activity) {
        this.assets = activity.getAssets();
    }

    @Override
    public Sound loadSound(String fileName) {
        // Try-with-resources closes the descriptor once load has been called; an unreadable file
        // becomes an unchecked exception.
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            return new Sound(soundPool, soundPool.load(descriptor, 1));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }
}
