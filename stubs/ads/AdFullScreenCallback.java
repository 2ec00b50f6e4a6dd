// Stand-in for the ad service: hears a full-screen ad shown and dismissed.
package ads;

public interface AdFullScreenCallback {
    void onAdShown();

    void onAdDismissed();
}
