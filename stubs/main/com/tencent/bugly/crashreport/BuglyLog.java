// Stand-in for the Bugly crash-report SDK's log, not served as a jar: logs to logcat only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String msg) {
        Log.d("BuglyLog", tag + ": " + msg);
    }
}
