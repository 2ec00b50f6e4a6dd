// Stand-in for the ad service: a banner view a layout can inflate.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import ads.AdRequest;

public class AdView extends View {
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("StandIn", "banner loaded");
    }

    // For tests: whether a request was loaded.
    public boolean isLoaded() {
        return loaded;
    }
}
