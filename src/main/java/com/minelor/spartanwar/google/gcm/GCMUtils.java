package com.minelor.spartanwar.google.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.minelor.spartanwar.utils.system.DebugUtil;

/**
 * Registers the device for push messages; the registration id comes back through
 * GCMIntentService.onRegistered.
 */
public class GCMUtils {
    private static final String TAG = "GCMUtils";

    // Setting placeholder: replace with the game's push sender id.
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static void registerGCMService(Context context) {
        DebugUtil.LogInfo(TAG, "register push service");
        GCMRegistrar.register(context, GCM_SENDER_ID);
    }

    public static void purge() {
        DebugUtil.LogInfo(TAG, "push service released");
    }
}
