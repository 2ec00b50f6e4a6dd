// Stand-in for the ad service: set-up and initialisation.
package com.google.android.gms.ads;

import android.content.Context;

import ads.AdConfiguration;
import initialization.AdInitListener;
import initialization.AdInitStatus;

public class MobileAds {
    public static void setRequestConfiguration(AdConfiguration configuration) {
        // Test devices need nothing special here.
    }

    public static void initialize(Context context, AdInitListener listener) {
        listener.onInitialized(new AdInitStatus());
    }
}
