// Stand-in for GLSurfaceView's render thread, which never calls the renderer under Robolectric.
// Like the real one it runs on a thread of its own: it creates the surface once the view has its
// size, draws the frames asked for, and keeps drawing while the activity waits for it to go idle.
package host;

import android.opengl.GLSurfaceView;
import android.view.View;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class RenderThread extends Thread {
    private final View view;
    private final GLSurfaceView.Renderer renderer;
    private final GL10 gl;
    private final Runnable beforeFrame;
    private final BooleanSupplier waitedFor;
    private boolean surfaceCreated = false;
    private int framesAsked = 0;
    private RuntimeException failure;

    /**
     * beforeFrame runs before each asked frame (it sets the frame's time); waitedFor tells when the
     * activity waits for a frame of its own (pausing), which is then drawn at once.
     */
    public RenderThread(View view, GLSurfaceView.Renderer renderer, GL10 gl, Runnable beforeFrame, BooleanSupplier waitedFor) {
        super("GLThread stand-in");
        setDaemon(true);
        this.view = view;
        this.renderer = renderer;
        this.gl = gl;
        this.beforeFrame = beforeFrame;
        this.waitedFor = waitedFor;
    }

    /**
     * Draws n frames (creating the surface first when needed) and returns once they are drawn.
     */
    public synchronized void frames(int n) {
        framesAsked += n;
        notifyAll();
        while (framesAsked > 0 && failure == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (failure != null) throw failure;
    }

    /**
     * The surface was lost (the app went to the background): the next frame creates it again.
     */
    public synchronized void loseSurface() {
        surfaceCreated = false;
    }

    @Override
    public void run() {
        try {
            while (true) {
                if (waitedFor.getAsBoolean()) {
                    renderer.onDrawFrame(gl);
                    continue;
                }
                synchronized (this) {
                    if (framesAsked == 0 || view.getWidth() == 0) {
                        wait(1);
                        continue;
                    }
                    if (!surfaceCreated) {
                        renderer.onSurfaceCreated(gl, null);
                        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
                        surfaceCreated = true;
                    }
                    beforeFrame.run();
                    renderer.onDrawFrame(gl);
                    framesAsked--;
                    notifyAll();
                }
            }
        } catch (InterruptedException e) {
            // the app is gone
        } catch (RuntimeException e) {
            synchronized (this) {
                failure = e;
                notifyAll();
            }
        }
    }
}
