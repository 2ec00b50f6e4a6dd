// Stand-in for the billing service: the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails details;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails details) {
            params.details = details;
            return this;
        }

        /**
         * Unlike the billing library, this builds even when no product was set.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
