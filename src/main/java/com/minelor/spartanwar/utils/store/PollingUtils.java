/*
 * Polls the payment server for an order's result on a background thread until the order is
 * finished, the shared id set is cleared, or the attempt limit is passed. Each PollingThread
 * registers its order id in the shared static set when constructed. It then repeatedly queues a
 * server query onto the GL view's event queue, sleeping longer after each attempt. finishOrder
 * closes the order in the database and removes its id, which ends that thread's loop at its next
 * check, while clearUnfinishedOrders drops the whole set and so ends every loop. Polling can start
 * immediately, after a handler delay, or ten seconds after the call for every unclosed order
 * stored in the database.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.thirdparty.alipay.AlipayUtils;
import com.minelor.spartanwar.utils.db.DBUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class PollingUtils {
	private static final String TAG = "PollingUtils";
	private static final boolean DEBUG = true;

	/**
	 * Shared by all polling threads and by callers of finishOrder and clearUnfinishedOrders; null
	 * means no order is being polled, and volatile makes a reset to null visible to running
	 * threads.
	 */
	private static volatile HashSet<String> unfinishedOrders = null;

	// 轮询的基础等待时间（毫秒），每次轮询后按次数递增
	private static final long POLLING_TIME_INTERVAL = 60L;

	// 延迟启动轮询的默认等待时间（毫秒）
	private static final long DEFAULT_POLLING_DELAY = 60L;

	// 轮询的最大次数
	private static final int POLLING_MAX_TIMES = 20;

	// 等待 PollingUtils.START_POLLING_UNCLOSED_ORDER_DELAY 毫秒再启动未关闭订单的轮询
	private static final long START_POLLING_UNCLOSED_ORDER_DELAY = 1000 * 10L;

	private static class PollingThread extends Thread {
		private OrderInfo mOrder = null;

		private String mOrderId = null;
		/**
		 * Number of queries this thread has already queued.
		 */
		private int currentTime = 0;

		public PollingThread(OrderInfo order) {
			super.setName("PollingPaymentResult");

			mOrder = order;
			mOrderId = mOrder.getOrderId();
			addUnfinishedOrder(mOrderId);
		}

		public void run() {
			try {
				// 订单列表被清空（置为 null）时停止轮询
				// The field is read once per check, so a clear between the null check and
				// contains cannot hand contains a null.
				HashSet<String> orders;
				// Because currentTime starts at 0 and the loop runs while it is at most 20, up to
				// 21 queries are sent. The sleeps are 60, 120, ... 1260 ms, totalling 60 × 231 =
				// 13,860 ms.
				while ((orders = unfinishedOrders) != null && orders.contains(mOrderId) && currentTime <= POLLING_MAX_TIMES) {
					// The query runs on the GL thread, so this thread only schedules it and waits;
					// a result arriving later is seen through finishOrder removing the id.
					GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
						public void run() {
							AlipayUtils.startPollingServerForPayingResult(mOrderId);
						}
					});
					currentTime++;
					Thread.sleep(currentTime * POLLING_TIME_INTERVAL);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private static void addUnfinishedOrder(String orderId) {
		// Creates the set lazily, so the first order registered after a clear starts a new set.
		if (unfinishedOrders == null) {
			unfinishedOrders = new HashSet<String>();
		}

		unfinishedOrders.add(orderId);
	}

	public static void clearUnfinishedOrders() {
		if (unfinishedOrders != null) {
			unfinishedOrders.clear();
			// Setting the field to null, not only clearing it, makes each running thread's loop
			// condition fail at its next check.
			unfinishedOrders = null;
		}
	}

	public static void finishOrder(String paymentOrderIdStr, boolean isSucceeded) {
		if (DEBUG) {
			DebugUtil.LogDebug(TAG,
					String.format("finishOrder, orderId: %s, isSucceeded: %s", paymentOrderIdStr, isSucceeded));
		}

		DBUtils.closeOrder(paymentOrderIdStr, isSucceeded);

		if (isSucceeded) {
			DBUtils.getOrderItemName(paymentOrderIdStr);
		}

		if (unfinishedOrders != null) {
			// Removing the id stops that order's polling thread at its next loop check; an id that
			// was never registered is ignored.
			unfinishedOrders.remove(paymentOrderIdStr);
		}
	}

	// 开始轮询服务器站确认支付
	public static void startPollingForPayingResult(OrderInfo order) {
		new PollingThread(order).start();
	}

	/**
	 * Start polling for the order's paying result DEFAULT_POLLING_DELAY ms later.
	 * 
	 */
	public static void startPollingForPayingResultDelay(final OrderInfo order) {
		startPollingForPayingResultDelay(order, DEFAULT_POLLING_DELAY);
	}

	/**
	 * Start polling for the order's paying result <code>milliseconds</code> ms later.
	 * 
	 * @param milliseconds
	 *            delay in milliseconds
	 */
	public static void startPollingForPayingResultDelay(final OrderInfo order, long milliseconds) {
		GameActivity.gameHandler.postDelayed(new Runnable() {
			public void run() {
				// The thread is built only when the handler runs, so the order id joins the set
				// after the delay, not at the time of the call.
				new PollingThread(order).start();
			}
		}, milliseconds);
	}

	// 为数据库中所有未关闭的订单启动轮询
	public static void startPollingResultForUnclosedOrder() {
		try {
			GameActivity.gameHandler.postDelayed(new Runnable() {
				public void run() {
					// Runs on the game handler's thread ten seconds after scheduling; each
					// unclosed order gets its own polling thread.
					ArrayList<OrderInfo> orders = DBUtils.getAllUserUnclosedOrder();
					DebugUtil.LogInfo(TAG, "unfinished order size: " + orders.size());
					if (orders.size() > 0) {
						for (OrderInfo info : orders) {
							DebugUtil.LogInfo(TAG, "unfinished order: " + info);
							startPollingForPayingResult(info);
						}
					}
				}
			}, START_POLLING_UNCLOSED_ORDER_DELAY);
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
	}

}
