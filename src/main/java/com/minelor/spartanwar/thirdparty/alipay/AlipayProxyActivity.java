package com.minelor.spartanwar.thirdparty.alipay;

import android.app.Activity;

/**
 * Base class of GameActivity; the payment flow itself runs in the native engine.
 */
public class AlipayProxyActivity extends Activity {
}
