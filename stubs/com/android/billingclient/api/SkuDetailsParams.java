// Stand-in for the billing service: the products to describe.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> ids;

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder c(String type) {
            return this;
        }

        public Builder b(List<String> ids) {
            params.ids = ids;
            return this;
        }

        public SkuDetailsParams a() {
            return params;
        }
    }
}
