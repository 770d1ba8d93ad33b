package com.minelor.spartanwar.thirdparty.alipay;

import android.app.Activity;

/**
 * Base class of GameActivity.
 */
public class AlipayProxyActivity extends Activity {
}
