// Stand-in for the Flurry analytics SDK (not served as a jar): logs each call.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init");
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    /**
     * Only logs; the Flurry SDK records the event and sends it to its servers.
     */
    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent: " + eventId);
    }

    public static void setReportLocation(boolean reportLocation) {
        Log.i(TAG, "setReportLocation: " + reportLocation);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.i(TAG, "onError: " + errorId + " " + message + " " + errorClass);
    }
}
