/*
 * Adapts Screen to abstract on-named hooks: update, present, pause, resume and dispose each
 * forward straight to onUpdate, onDraw, onPause, onResume and onDestroy. The constructor keeps the
 * host and reads its GlView once, for subclasses to draw with.
 */
package framework;

import velnorio.kostyadev.blogspot.com.GlView;

/**
 * A screen drawn through the host's GL view; the five screen calls go to the on* methods.
 */
public abstract class Scene implements Screen {
    protected final ScreenHost host;
    protected final GlView glView;

    public Scene(ScreenHost host) {
        this.host = host;
        // The view is read once here, so a later change to the host's view goes unseen.
        this.glView = host.getGlView();
    }

    public abstract void onUpdate(float deltaTime);

    public abstract void onDraw(float deltaTime);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    @Override
    public void update(float deltaTime) {
        onUpdate(deltaTime);
    }

    @Override
    public void present(float deltaTime) {
        onDraw(deltaTime);
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        onResume();
    }

    @Override
    public void dispose() {
        onDestroy();
    }
}
