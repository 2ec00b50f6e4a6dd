// Stand-in for the ad service: loads at once, dismissed as soon as shown.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ads.AdFullScreenCallback;
import ads.AdRequest;

public class InterstitialAd {
    private AdFullScreenCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Never fails here; the service loads asynchronously and may call onAdFailedToLoad.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenCallback(AdFullScreenCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i("StandIn", "interstitial shown");
        if (callback != null) {
            callback.onAdShown();
            callback.onAdDismissed();
        }
    }
}
