package com.minelor.spartanwar.utils.store;

/**
 * An order kept in the local orders table while its payment result is unknown.
 */
public class OrderInfo {
	private final String orderId;
	private final String itemName;

	public OrderInfo(String orderId, String itemName) {
		this.orderId = orderId;
		this.itemName = itemName;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "OrderInfo{orderId=" + orderId + ", itemName=" + itemName + "}";
	}
}
