package com.minelor.spartanwar.utils.input;

/**
 * Java side of the engine's text input; the work is done in native code.
 */
public class TextInput {
    private static final String TAG = "TextInput";

    private static native void initJNI();

    public static void init() {
        initJNI();
    }
}
