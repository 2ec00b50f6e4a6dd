/*
 * Wraps a GLSurfaceView for its size, and carries a GL10 context that getGl returns as null until
 * setGl stores one.
 */
package velnorio.kostyadev.blogspot.com;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class GlView {

	GLSurfaceView view;
	GL10 gl;
	GlView(GLSurfaceView view) {
		this.view = view;
	}

	public GL10 getGl() {
		return gl;
	}
	public int getViewHeight() {
		return view.getHeight();
	} 
	public int getViewWidth() {
		return view.getWidth();
	}
	void setGl(GL10 gl){
		this.gl = gl;
	}
}
