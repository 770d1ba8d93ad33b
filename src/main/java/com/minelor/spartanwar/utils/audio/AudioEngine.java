package com.minelor.spartanwar.utils.audio;

import com.minelor.spartanwar.GameActivity;

/**
 * Java side of the engine's audio player; playback runs in native code.
 */
public class AudioEngine {
    private static final String TAG = "AudioEngine";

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
