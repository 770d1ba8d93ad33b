// Stand-in for the ELva customer-support chat SDK: logs each call.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ELvaChatServiceSdk {
    private static final String TAG = "ELvaChatServiceSdk";

    public static void init(Activity act, String key, String appDomain, String id) {
        Log.i(TAG, "init: " + key + " " + appDomain + " " + id);
    }

    public static void setSDKLanguage(String lang) {
        Log.i(TAG, "setSDKLanguage: " + lang);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "setUserName: " + name);
    }

    public static void setUserId(String id) {
        Log.i(TAG, "setUserId: " + id);
    }

    public static void setServerId(String id) {
        Log.i(TAG, "setServerId: " + id);
    }

    /**
     * showFAQs opens no screen, unlike the SDK, which shows its FAQs.
     */
    public static void showFAQs(HashMap<String, Object> config) {
        Log.i(TAG, "showFAQs: " + config);
    }
}
