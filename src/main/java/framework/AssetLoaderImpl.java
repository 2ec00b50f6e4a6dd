/*
 * Implements AssetLoader by passing each file name to the AssetManager given at construction.
 */
package framework;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoaderImpl implements AssetLoader {
    private final AssetManager assets;

    public AssetLoaderImpl(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream open(String fileName) throws IOException {
        return assets.open(fileName);
    }
}
