package com.minelor.spartanwar.utils.notification;

import com.minelor.spartanwar.GameActivity;

/**
 * Java side of the engine's local notifications; the work is done in native code.
 */
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    private static native void initJNI();

    private static native void releaseJNI();

    private static native void startLocalPushServiceJNI();

    private static native void stopLocalPushServiceJNI();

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

    /**
     * Called when the game goes to the background, so scheduled notifications can fire.
     */
    public static void startLocalPushService() {
        startLocalPushServiceJNI();
    }

    /**
     * Called when the game comes back to the foreground.
     */
    public static void stopLocalPushService() {
        stopLocalPushServiceJNI();
    }
}
