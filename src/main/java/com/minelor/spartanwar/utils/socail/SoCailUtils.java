package com.minelor.spartanwar.utils.socail;

/**
 * Java side of the engine's social features; the work is done in native code.
 */
public class SoCailUtils {
    private static final String TAG = "SoCailUtils";

    private static native void initJNI();

    public static void init() {
        initJNI();
    }
}
