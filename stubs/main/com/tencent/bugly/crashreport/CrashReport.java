// Stand-in for the Bugly crash-report SDK, not served as a jar; a crash-report service is not rebuilt: logs the reports.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + debug);
    }

    public static void postException(int category, String errorType, String errorMsg, String stack,
            Map<String, String> extraInfo) {
        String report = "category=" + category + " type=" + errorType + " msg=" + errorMsg
                + " stack=" + stack + " extra=" + extraInfo;
        Log.i(TAG, "postException " + report);
    }
}
