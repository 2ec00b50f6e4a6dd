/*
 * Loads a sound by its asset file name; SceneFactory implements it.
 */
package framework;

public interface SceneManager {
    Sound loadSound(String fileName);
}
