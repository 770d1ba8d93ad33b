package com.minelor.spartanwar.utils.gl;

import android.widget.RelativeLayout;

import com.minelor.spartanwar.GameActivity;

/**
 * Creates the GL view and declares the native engine's render entry points.
 */
public class GL2JNILib {
    private static final String TAG = "GL2JNILib";

    /**
     * Needs GameActivity.gameActivity and its game layout to be set (initData has run).
     */
    public static void createView() {
        GameActivity.gameActivity.mGLView = new GL2JNIView(GameActivity.gameActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        GameActivity.gameActivity.getGameLayout().addView(GameActivity.gameActivity.mGLView, params);
    }

    /**
     * @param width surface width in pixels
     * @param height surface height in pixels
     */
    public static native void init(int width, int height);

    public static native void step();

    public static native void accelerometerEvent(float x, float y, float z);
}
