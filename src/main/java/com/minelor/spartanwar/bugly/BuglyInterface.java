package com.minelor.spartanwar.bugly;

import android.content.Context;

import com.minelor.spartanwar.utils.system.DebugUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The game's wrapper of the crash-report SDK.
 */
public class BuglyInterface {
    private static final String TAG = "BuglyInterface";

    // Setting placeholder: replace with the game's crash-report app id.
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    // Category the crash-report service files Lua errors under.
    private static final int CATEGORY_LUA = 4;

    public static void start(Context context) {
        DebugUtil.LogInfo(TAG, "start crash report");
        CrashReport.initCrashReport(context.getApplicationContext(), BUGLY_APP_ID, false);
    }

    public static void LogD(String tag, String msg) {
        BuglyLog.d(tag, msg);
    }

    /**
     * Reports a Lua error with its Lua stack.
     */
    public static void BuglyLuaError(String msg, String stack) {
        CrashReport.postException(CATEGORY_LUA, "LuaError", msg, stack, null);
    }
}
