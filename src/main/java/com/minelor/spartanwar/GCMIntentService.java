package com.minelor.spartanwar;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMConstants;
import com.minelor.spartanwar.google.gcm.GCMUtils;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;

/**
 * Receives the push registration answers. The id goes to the engine; account and
 * authentication errors open a dialog in GameActivity.
 */
public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService";

    /**
     * Set by the error dialog's "remind me later" button; no more error dialogs after that.
     */
    public static boolean isAlertMute = false;

    public GCMIntentService() {
        super(GCMUtils.GCM_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        DebugUtil.LogInfo(TAG, "onRegistered: " + regId);
        CommonUtils.registerGcmId(regId);
    }

    @Override
    protected void onError(Context context, String errorId) {
        DebugUtil.LogErr(TAG, "onError: " + errorId);
        if (isAlertMute) {
            return;
        }

        if (GCMConstants.ERROR_ACCOUNT_MISSING.equals(errorId)) {
            showErrorDialog(GameActivity.DIALOG_GCM_ERROR_ACCOUNT_MISSING);
        } else if (GCMConstants.ERROR_AUTHENTICATION_FAILED.equals(errorId)) {
            showErrorDialog(GameActivity.DIALOG_GCM_ERROR_AUTHENTICATION_FAILED);
        }
    }

    @SuppressWarnings("deprecation")
    private void showErrorDialog(final int dialogId) {
        GameActivity.gameHandler.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.gameActivity.showDialog(dialogId);
            }
        });
    }
}
