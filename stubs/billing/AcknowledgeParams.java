// Stand-in for the billing service: the purchase to acknowledge.
package billing;

public class AcknowledgeParams {
    private String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return token;
    }

    public static class Builder {
        private final AcknowledgeParams params = new AcknowledgeParams();

        public Builder setPurchaseToken(String token) {
            params.token = token;
            return this;
        }

        /**
         * No check here, so a missing token gives null later; the Play Billing builder throws when
         * built without a purchase token.
         */
        public AcknowledgeParams build() {
            return params;
        }
    }
}
