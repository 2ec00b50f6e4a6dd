// Stand-in for the billing service: the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails details;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder b(SkuDetails details) {
            params.details = details;
            return this;
        }

        public BillingFlowParams a() {
            return params;
        }
    }
}
