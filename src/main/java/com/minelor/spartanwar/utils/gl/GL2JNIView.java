/*
 * Sets up an OpenGL ES 2.0 surface whose renderer feeds the native engine: surface creation
 * records GPU strings in DeviceInfo, each size change re-inits the engine, and each frame steps
 * it.
 */
package com.minelor.spartanwar.utils.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2.0 surface the native engine draws on.
 */
public class GL2JNIView extends GLSurfaceView {
    private static final String TAG = "GL2JNIView";

    public GL2JNIView(Context context) {
        super(context);
        // Must come before setRenderer; GLSurfaceView rejects it afterwards.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
    }

    /**
     * Runs on the GL thread: records the GPU strings, then sizes and steps the native engine.
     */
    private static class Renderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Can run again when the GL context is lost and recreated, refreshing these values.
            DeviceInfo.setGpuVendor(gl.glGetString(GL10.GL_VENDOR));
            DeviceInfo.setGpuVersion(gl.glGetString(GL10.GL_VERSION));
            DeviceInfo.setGpuRender(gl.glGetString(GL10.GL_RENDERER));
            DebugUtil.LogInfo(TAG, String.format("GPU: %s, %s, %s", DeviceInfo.getGpuVendor(),
                    DeviceInfo.getGpuVersion(), DeviceInfo.getGpuRender()));
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Runs after creation and again on every resize, e.g. rotating to 1920x1080 calls
            // init(1920, 1080).
            GL2JNILib.init(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GL2JNILib.step();
        }
    }
}
