// Stand-in for the ad service: hears whether an interstitial loaded.
package interstitial;

import ads.AdError;

public interface InterstitialAdLoadCallback {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailedToLoad(AdError error);
}
