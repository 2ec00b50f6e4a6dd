/*
 * The game's activity: it supplies GameScreen and, on the first surface creation, loads settings
 * and assets and may offer to continue a saved level; later surface creations only reload
 * textures.
 */
package velnorio.kostyadev.blogspot.com;

import framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VelnoRio extends GameActivity {

    /**
     * Cleared after the first load, so later onSurfaceCreated calls take the reload branch.
     */
    boolean firstRun = true;

    @Override
    public Screen createScreen ()   {
        return new GameScreen(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        if(firstRun) {
            GameSettings.loadSettings(this);
            Assets.loadAll(this);
            firstRun = false;
            //Предложить продолжить игру
            if(GameSettings.hasSavedLevel()) {
                // onSurfaceCreated runs on the GL thread, so the dialog is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContinueDialog();
                    }
                });
            }
        } else {
            Assets.reloadTextures();
        }
    }
}
