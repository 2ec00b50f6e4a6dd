package framework;

/**
 * One screen of the game. The activity calls update and present every frame, pause and resume with
 * the app, and dispose when another screen replaces it.
 */
public interface Screen {
    void update(float deltaTime);

    void present(float deltaTime);

    void pause();

    void resume();

    void dispose();
}
