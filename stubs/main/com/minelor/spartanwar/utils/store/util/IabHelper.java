// Stand-in for the Play billing helper: no billing service is rebuilt, so it answers unpaid.
package com.minelor.spartanwar.utils.store.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean disposed;

    public IabHelper(Context ctx) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    // Asynchronous like the real helper: the listener runs later on the main looper.
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        log("startSetup");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    // Owns nothing: always an empty inventory.
    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) {
        checkNotDisposed();
        log("queryInventory");
        return new Inventory();
    }

    /**
     * There is no setup check here: the real helper throws IllegalStateException when this is
     * called before setup has finished, while this one runs at any time.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        log("launchPurchaseFlow: " + sku);
        // The listener runs at once with response 4 and a null purchase, whereas the real helper
        // opens the Play purchase screen and reports later.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                "Purchase of " + sku + " not available: billing stand-in is unpaid"), null);
    }

    public void consumeAsync(final Purchase p, final OnConsumeFinishedListener l) {
        checkNotDisposed();
        log("consumeAsync: " + p.getSku());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeFinished(p, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                        "Error consuming sku " + p.getSku() + ": item not owned"));
            }
        });
    }

    public void dispose() {
        log("dispose");
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void log(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
