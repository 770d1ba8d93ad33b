// Stand-in for the maker's separate platform library: the JNI bridge between engine and game.
package com.minelor.GamePlatformExt;

import android.os.Handler;
import android.os.Message;

public class StaticGameHelper {
    private static Handler gameHandler;

    // Spelling kept as the game calls it.
    public static void setGameHnadler(Handler h) {
        gameHandler = h;
    }

    public static native void nativeLoginEnd(String info);

    public static native void nativeLogoutEnd();

    public static native void nativeChargeEnd(String info);

    public static native void nativeShareEnd(boolean success);

    public static native void nativeSetConfigure(String key, String value);

    // The engine posts messages 2001..2100 to the game's handler through here.
    public static void postMessage(int what, Object obj, int arg1) {
        if (gameHandler == null) {
            return;
        }
        Message.obtain(gameHandler, what, arg1, 0, obj).sendToTarget();
    }
}
