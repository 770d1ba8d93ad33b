/*
 * Store entry points for the game: init forwards to the native initJNI, and getProductPrice asks
 * the platform extension for a product's price string. PAYMENT_STATUS is a public mutable flag
 * holding the purchase state, which is set to true at class load.
 */
package com.minelor.spartanwar.utils.store;

import com.ljoy.chatbot.R;
import com.minelor.GamePlatformExt.PlatformExtInterface;
import com.minelor.spartanwar.GameActivity;

public class StoreUtils {

    private static final String TAG = "StoreUtils";
    private static final boolean DEBUG = true;

    // Purchase state
    public static boolean PAYMENT_STATUS = true;

    private static native void releaseJNI();

    private static native void initJNI();

    public static void init() {
        initJNI();
    }

    public static void queryNotFinishItem() {
    }

    public static boolean hasPendingTransaction() {
        return false;
    }

    public static void ConfirmTransactionCompleted(String transactionID) {
    }

    public static void getPurchaseInformation(String itemSKU) {
    }

    public static void buy(String itemSKU) {
    }

    public static String getProductPrice(String productID) {
        String price = PlatformExtInterface.getInstance().getProductPrice(productID);
        if (price == null) {
            // When the platform has no price, the billing-not-supported dialog text is returned in
            // place of a price, so callers receive display text rather than null.
            price = GameActivity.gameActivity.getString(R.string.dialog_title_billing_not_supported);
        }

        return price;
    }

}
