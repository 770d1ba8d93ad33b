// Stand-in for the maker's separate platform library: what the engine sends for a charge.
package com.minelor.GamePlatformExt;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeInfo {
    private final String orderId;
    private final String productId;

    public ChargeInfo(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("OrderId", orderId).put("ProductId", productId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
