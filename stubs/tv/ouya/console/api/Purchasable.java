/*
 * Stand-in for the OUYA SDK's Purchasable: a product to buy, with an order id of its own.
 */
package tv.ouya.console.api;

import java.util.UUID;

public class Purchasable {
	private final String productId;
	private final String orderId = UUID.randomUUID().toString();

	public Purchasable(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}
}
