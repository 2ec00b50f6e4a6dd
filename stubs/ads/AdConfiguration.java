// Stand-in for the ad service: the request configuration.
package ads;

import java.util.List;

public class AdConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public AdConfiguration build() {
            return new AdConfiguration();
        }
    }
}
