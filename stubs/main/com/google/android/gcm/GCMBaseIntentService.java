// Stand-in for the GCM client library: the service base class that receives registration answers.
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class GCMBaseIntentService extends Service {
    private static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService(String... senderIds) {
    }

    /**
     * Callbacks run on the main thread here; the library's base is an IntentService that runs them
     * on a worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(GCMConstants.EXTRA_ERROR)) {
                String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
                Log.i(TAG, "onError: " + error);
                onError(this, error);
            } else if (intent.hasExtra(GCMConstants.EXTRA_REGISTRATION_ID)) {
                String id = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
                Log.i(TAG, "onRegistered: " + id);
                onRegistered(this, id);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);
}
