// Stand-in for the Play billing helper: one purchase.
package com.minelor.spartanwar.utils.store.util;

public class Purchase {
    private final String sku;
    private final String originalJson;

    /**
     * Sku isn't parsed from originalJson, unlike the helper's.
     */
    public Purchase(String sku, String originalJson) {
        this.sku = sku;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo: " + originalJson;
    }
}
