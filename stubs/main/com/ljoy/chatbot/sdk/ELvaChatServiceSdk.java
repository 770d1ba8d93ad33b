// Stand-in for the ELva customer-support chat SDK: keeps what it is given and logs each call.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ELvaChatServiceSdk {
    private static final String TAG = "ELvaChatServiceSdk";

    private static Activity activity;
    private static String appKey;
    private static String domain;
    private static String appId;
    private static String language;
    private static String userName;
    private static String userId;
    private static String serverId;

    public static void init(Activity act, String key, String appDomain, String id) {
        activity = act;
        appKey = key;
        domain = appDomain;
        appId = id;
        Log.i(TAG, "init: " + key + " " + appDomain + " " + id);
    }

    public static void setSDKLanguage(String lang) {
        language = lang;
        Log.i(TAG, "setSDKLanguage: " + lang);
    }

    public static void setUserName(String name) {
        userName = name;
        Log.i(TAG, "setUserName: " + name);
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "setUserId: " + id);
    }

    public static void setServerId(String id) {
        serverId = id;
        Log.i(TAG, "setServerId: " + id);
    }

    public static void showFAQs(HashMap<String, Object> config) {
        Log.i(TAG, "showFAQs: " + config);
    }
}
