package com.minelor.spartanwar.utils.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An AlertDialog that carries the Lua alert tag, so the click handler can report which alert was
 * closed.
 */
public class CustomAlertDialog extends AlertDialog {
    private static final String TAG = "CustomAlertDialog";

    private int alertTag = 0;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog setAlertTag(int tag) {
        alertTag = tag;
        return this;
    }

    public int getAlertTag() {
        return alertTag;
    }

    public CustomAlertDialog setMessageTxt(String message) {
        setMessage(message);
        return this;
    }

    public CustomAlertDialog setPositiveBtn(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }
}
