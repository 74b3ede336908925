package com.zaldelix.ctr;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view. Its own renderer draws nothing but a solid clear colour; queueEvent runs
 * the Java side's calls to the engine on the GL thread.
 */
public class CtrView extends GLSurfaceView {

	public CtrView(Context context) {
		super(context);
		// Renders continuously by default; each frame only clears to one fixed colour.
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				// The viewport follows every size change of the surface.
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				gl.glClearColor(0.2f, 0.5f, 0.8f, 1f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
	}
}
