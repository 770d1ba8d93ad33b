// Stand-in for the maker's separate platform library: what the engine sends when a charge is done.
package com.minelor.GamePlatformExt;

public class ChargeFinishInfo {
    private final String orderId;

    public ChargeFinishInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
