// Stand-in for the ad service: hears that initialisation finished.
package initialization;

public interface AdInitListener {
    void onInitialized(AdInitStatus status);
}
