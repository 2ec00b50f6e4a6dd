package framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files shipped in the app's assets.
 */
public interface AssetLoader {
    InputStream open(String fileName) throws IOException;
}
