package com.minelor.spartanwar.thirdparty.alipay;

import com.minelor.spartanwar.GameActivity;

/**
 * Java entry points of the payment module; the work is done by the native engine.
 */
public class AlipayUtils {
	private static final String TAG = "AlipayUtils";

	private static native void initJNI();

	private static native void releaseJNI();

	/**
	 * The engine asks the game's server for the order's payment result and answers by calling
	 * PollingUtils.finishOrder(orderId, succeeded) once the server knows it.
	 */
	private static native void pollingServerForPayingResult(String orderId);

	public static void init() {
		initJNI();
	}

	/**
	 * releaseJNI is queued on the GL thread, as CommonUtils.purge does.
	 */
	public static void purge() {
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				releaseJNI();
			}
		});
	}

	/**
	 * Called on the GL thread by PollingUtils for each poll of an unfinished order.
	 */
	public static void startPollingServerForPayingResult(String orderId) {
		pollingServerForPayingResult(orderId);
	}
}
