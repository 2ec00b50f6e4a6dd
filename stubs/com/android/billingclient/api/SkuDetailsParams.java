// Stand-in for the billing service: the products to describe.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> ids;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            // The type is ignored here, while the library keeps it with the request.
            return this;
        }

        public Builder setSkusList(List<String> ids) {
            params.ids = ids;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
