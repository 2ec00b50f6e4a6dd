// Stand-in for the billing service: a paid-for product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final boolean acknowledged;

    Purchase(String productId, boolean acknowledged) {
        this.productId = productId;
        this.acknowledged = acknowledged;
    }

    public List<String> getSkus() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always 1 (purchased) here, unlike the library, which reads the state from the purchase
        // data.
        return 1;
    }

    public String getPurchaseToken() {
        return "token:" + productId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
