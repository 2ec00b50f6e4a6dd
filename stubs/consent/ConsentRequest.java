// Stand-in for the consent service: the parameters of an update.
package consent;

public class ConsentRequest {
    public static class Builder {
        public Builder setUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequest build() {
            return new ConsentRequest();
        }
    }
}
