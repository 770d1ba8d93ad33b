// Stand-in for the GCM client library: the push registration service is not rebuilt, so this
// answers as the service does, with the registration callback intent sent to the app's
// GCMIntentService.
package com.google.android.gcm;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setClassName(packageName, packageName + ".GCMIntentService");
        if (AccountManager.get(context).getAccountsByType("com.google").length == 0) {
            intent.putExtra(GCMConstants.EXTRA_ERROR, GCMConstants.ERROR_ACCOUNT_MISSING);
        } else {
            intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID,
                    registrationId(String.join(",", senderIds) + ":" + packageName));
        }
        Log.i(TAG, "register: " + intent.getExtras());
        context.startService(intent);
    }

    // "APA91b" followed by the first 40 hex digits of the SHA-256 of the seed.
    private static String registrationId(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return "APA91b" + hex.substring(0, 40);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
