package com.minelor.spartanwar.utils.video;

import com.minelor.spartanwar.GameActivity;

/**
 * Java side of the engine's video player; playback runs in native code.
 */
public class VideoEngine {
    private static final String TAG = "VideoEngine";

    private static native void initJNI();

    private static native void releaseJNI();

    private static native void pauseJNI();

    private static native void resumeJNI();

    public static void init() {
        initJNI();
    }

    /**
     * releaseJNI is queued on the GL thread, as CommonUtils.purge does.
     */
    public static void purge() {
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseJNI();
            }
        });
    }

    public static void pause() {
        pauseJNI();
    }

    public static void resume() {
        resumeJNI();
    }
}
