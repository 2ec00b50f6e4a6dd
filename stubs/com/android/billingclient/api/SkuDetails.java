// Stand-in for the billing service: a product and its price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;
    private final String price;

    SkuDetails(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getSku() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
