/*
 * Keeps one observer per game layout and, once started, listens to that layout's layout passes,
 * pushing the new width and height to DeviceInfo.reInitScreenInfo only when the size differs from
 * the last one seen.
 */
package com.minelor.spartanwar.utils.view;

import android.app.Activity;
import android.view.View;

import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

/**
 * Watches the game layout and recomputes the screen scale in DeviceInfo whenever its size
 * changes.
 */
public class ViewSizeObserver {
    private static final String TAG = "ViewSizeObserver";

    private static ViewSizeObserver sInstance = null;

    private final MyRelativeLayout mLayout;
    /**
     * Both start at 0, so the first non-zero layout always counts as a change.
     */
    private int mLastWidth = 0;
    private int mLastHeight = 0;

    private ViewSizeObserver(MyRelativeLayout layout) {
        mLayout = layout;
    }

    /**
     * Keeps one instance; a call with a different layout replaces it.
     */
    public static synchronized ViewSizeObserver getInstance(Activity activity, MyRelativeLayout layout) {
        // Compares by reference, so the same layout object keeps the existing instance and its
        // remembered size.
        if (sInstance == null || sInstance.mLayout != layout) {
            sInstance = new ViewSizeObserver(layout);
        }
        return sInstance;
    }

    public void start() {
        mLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                // Layout passes that only move the view are ignored; 1080x1920 to 1920x1080
                // triggers one rescale.
                if (width != mLastWidth || height != mLastHeight) {
                    mLastWidth = width;
                    mLastHeight = height;
                    DebugUtil.LogInfo(TAG, String.format("layout size changed: %d x %d", width, height));
                    DeviceInfo.reInitScreenInfo(width, height);
                }
            }
        });
    }
}
