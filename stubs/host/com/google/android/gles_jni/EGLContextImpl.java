/*
 * Stand-in for the device's EGL context (see EGLImpl): it holds no GL, as the host hands the
 * renderer a GL10 of its own.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {
	}

	public GL getGL() {
		// Android's EGLContextImpl returns its GL object here; this stub always returns null.
		return null;
	}
}
