package framework;

import velnorio.kostyadev.blogspot.com.GlView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a world of width x height units over the whole view, origin at the bottom left.
 */
public class Camera {
    private final GlView glView;
    private final float width;
    private final float height;

    public Camera(GlView glView, float width, float height) {
        this.glView = glView;
        this.width = width;
        this.height = height;
    }

    public void setViewportAndMatrices() {
        GL10 gl = glView.getGl();
        gl.glViewport(0, 0, glView.getViewWidth(), glView.getViewHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, width, 0, height, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Turns a point in view pixels (y down) into world units (y up), in place.
     */
    public void touchToWorld(Vec2 touch) {
        touch.x = touch.x / glView.getViewWidth() * width;
        touch.y = (1 - touch.y / glView.getViewHeight()) * height;
    }
}
