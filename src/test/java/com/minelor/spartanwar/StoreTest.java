/*
 * Checks the store and platform layer: numbered platform messages posted through StaticGameHelper,
 * Google Play billing through IabHelper, payment polling for stored orders, and product prices.
 * Each test starts GameActivity, posts or calls into it, drains the main looper and then reads
 * EngineLog for native calls or logs() for log output. Orders sit in the gamedata.sqlite database,
 * which PollingUtils and DBUtils read and update while polling runs.
 */
package com.minelor.spartanwar;

import static com.minelor.spartanwar.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ljoy.chatbot.R;
import com.minelor.GamePlatformExt.ChargeFinishInfo;
import com.minelor.GamePlatformExt.ChargeInfo;
import com.minelor.GamePlatformExt.PlatformExtInterface;
import com.minelor.GamePlatformExt.StaticGameHelper;
import com.minelor.spartanwar.consts.GameConfig;
import com.minelor.spartanwar.engine.EngineLog;
import com.minelor.spartanwar.utils.db.DBUtils;
import com.minelor.spartanwar.utils.db.GameDB;
import com.minelor.spartanwar.utils.store.PollingUtils;
import com.minelor.spartanwar.utils.store.StoreUtils;
import com.minelor.spartanwar.utils.store.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Drains the main looper right after posting so the message's handler has run before any
     * assertion.
     */
    private static void post(int what, Object obj, int arg1) {
        StaticGameHelper.postMessage(what, obj, arg1);
        idle();
    }

    @Test
    public void platformMessagesAndTheirAnswers() throws Exception {
        start();
        post(2001, null, 0);
        assertTrue(engine("StaticGameHelper.nativeLoginEnd").toString().contains("\"PlayerId\":\"gp_"));
        post(2002, null, 0);
        engine("StaticGameHelper.nativeLogoutEnd");

        // A charge for order-7 answers Success false at once; message 2015 reports it once more,
        // making two answers.
        post(2010, new ChargeInfo("order-7", "ge2_120_credits_an"), 0);
        assertTrue(engine("StaticGameHelper.nativeChargeEnd").toString().contains("\"Success\":false"));
        post(2015, null, 0);
        assertEquals(2, settledCount("StaticGameHelper.nativeChargeEnd"));
        // Once order-7 is finished with 2011, another 2015 adds no answer, so the count stays at
        // two.
        post(2011, new ChargeFinishInfo("order-7"), 0);
        post(2015, null, 0);
        assertEquals(2, settledCount("StaticGameHelper.nativeChargeEnd"));

        post(2005, "{\"Type\":\"Login\"}", 0);
        post(2050, "first_win", 0);
        post(2051, null, 0);
        post(2060, "power", 120);
        post(2061, null, 0);
        post(2016, "ge2_120_credits_an", 0);
        // endsWith ignores earlier log lines; each message from 2005 to 2016 must add its line in
        // posting order.
        assertTrue(logs("PlatformExtInterface").endsWith("RecordGameInfo: {\"Type\":\"Login\"}\nUnlockAchievement: first_win\n"
                + "ShowAchievement\nSubmitLeaderBoard: power 120\nShowLeaderBoard\nsetProductList: ge2_120_credits_an\n"));

        post(2100, null, 0);
        assertEquals(2, EngineLog.calls("CommonUtils.initJNI").size());
    }

    @Test
    public void playBillingAnswersUnpaid() {
        GameActivity game = start().get();
        assertTrue(GameConfig.isSupportGoogleBilling());

        // A product query that comes before the billing setup has finished runs once after it.
        GameConfig.setSupportGoogleBilling(false);
        game.queryProducts();
        post(2100, null, 0);
        assertTrue(GameConfig.isSupportGoogleBilling());
        assertFalse(game.mQueryProductsAfterIabSet);
        // split with limit -1 yields one more part than there are matches, so this asserts exactly
        // one queryInventory.
        assertEquals(1, logs("IabHelper").split("queryInventory", -1).length - 1);

        game.BuyItem("ge2_120_credits_an");
        assertTrue(logs("BillingLog").contains("Error purchasing"));

        game.mComfirMap.add(new Purchase("ge2_500_credits_an", "{\"orderId\":\"GPA.1\"}"));
        StoreUtils.PAYMENT_STATUS = false;
        // ComfirOrder empties the pending list at once; the consume it starts shows only after
        // idle(), which also leaves PAYMENT_STATUS true.
        game.ComfirOrder();
        assertTrue(game.mComfirMap.isEmpty());
        idle();
        assertTrue(logs("IabHelper").contains("consumeAsync: ge2_500_credits_an"));
        assertTrue(StoreUtils.PAYMENT_STATUS);
    }

    /**
     * Counts the polling calls whose first argument is that order id.
     */
    private static int polls(String orderId) {
        int count = 0;
        for (EngineLog.Call call : EngineLog.calls("AlipayUtils.pollingServerForPayingResult")) {
            count += orderId.equals(call.args[0]) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void unclosedOrdersArePolledUntilFinishedOrOutOfBudget() throws Exception {
        GameActivity game = start().get();
        SQLiteDatabase db = GameDB.sharedDB().getWritableDatabase();
        assertTrue(game.getDatabasePath("gamedata.sqlite").exists());
        db.execSQL("INSERT INTO orders (order_id, item_name) VALUES (?, ?), (?, ?)",
                new Object[] {"paid-1", "ge2_120_credits_an", "lost-2", "ge2_500_credits_an"});

        game.queryItem();
        // Worked timing: no poll after nine seconds of looper time and one after ten, so the first
        // poll comes between nine and ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, settledCount("AlipayUtils.pollingServerForPayingResult"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        engine("AlipayUtils.pollingServerForPayingResult");

        // Finishing paid-1 as succeeded sets closed and succeeded to 1 and drops it from the
        // unclosed list, leaving only lost-2.
        PollingUtils.finishOrder("paid-1", true);
        try (Cursor closed = db.rawQuery("SELECT closed, succeeded FROM orders WHERE order_id = ?", new String[] {"paid-1"})) {
            assertTrue(closed.moveToFirst());
            assertEquals(1, closed.getInt(0));
            assertEquals(1, closed.getInt(1));
        }
        assertEquals("[OrderInfo{orderId=lost-2, itemName=ge2_500_credits_an}]", DBUtils.getAllUserUnclosedOrder().toString());
        // Real sleeps are used here, so later polls are counted while the test thread waits; an
        // unchanged count over 1.5 seconds shows paid-1 is no longer polled.
        Thread.sleep(1500);
        int paidPolls = polls("paid-1");
        Thread.sleep(1500);
        assertEquals(paidPolls, polls("paid-1"));

        Thread.sleep(12_000);
        // lost-2 is never finished, yet its polls stop at 21 and stay there.
        assertEquals(21, polls("lost-2"));
        Thread.sleep(1500);
        assertEquals(21, polls("lost-2"));
    }

    @Test
    public void productPriceComesFromThePlatformElseBillingNotSupported() {
        GameActivity game = start().get();
        PlatformExtInterface.getInstance().setProductPrice("ge2_120_credits_an", "US$0.99");
        assertEquals("US$0.99", StoreUtils.getProductPrice("ge2_120_credits_an"));
        // A product with no platform price answers with the billing-not-supported title string.
        assertEquals(game.getString(R.string.dialog_title_billing_not_supported), StoreUtils.getProductPrice("ge2_500_credits_an"));
    }
}
