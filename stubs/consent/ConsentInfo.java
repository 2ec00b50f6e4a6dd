// Stand-in for the consent service: the player's consent status.
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInfo {
    private final Context app;

    ConsentInfo(Context app) {
        this.app = app;
    }

    public interface UpdateSuccessListener {
        void onUpdated();
    }

    public interface UpdateFailureListener {
        void onUpdateFailed(ConsentError error);
    }

    public void requestUpdate(Activity activity, ConsentRequest request,
            UpdateSuccessListener onSuccess, UpdateFailureListener onFailure) {
        SharedPreferences prefs = ConsentManager.prefs(app);
        if (prefs.getBoolean("consentFailNext", false)) {
            prefs.edit().putBoolean("consentFailNext", false).apply();
            onFailure.onUpdateFailed(new ConsentError("consent update failed: no network"));
        } else {
            onSuccess.onUpdated();
        }
    }

    public boolean isConsentFormAvailable() {
        // Always true here; the service reports whether a form is available after an update.
        return true;
    }

    public int getConsentStatus() {
        return ConsentManager.prefs(app).getInt("consentStatus", 2);
    }
}
