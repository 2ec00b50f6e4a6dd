// Stand-in for the consent service: consent kept in the app's preferences.
package consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentManager {
    public interface LoadListener {
        void onLoaded(ConsentForm form);
    }

    public interface ErrorListener {
        void onLoadFailed(ConsentError error);
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return new ConsentInfo(context.getApplicationContext());
    }

    public static void loadConsentForm(Context context, LoadListener onLoaded, ErrorListener onError) {
        // Loads at once and never calls onError, unlike the service, which can fail to load a
        // form.
        onLoaded.onLoaded(new ConsentForm());
    }

    // Test hooks. Status: 0 unknown, 1 not required, 2 required (at first), 3 obtained.
    public static void setStatus(Context context, int status) {
        prefs(context).edit().putInt("consentStatus", status).apply();
    }

    public static void failNextUpdate(Context context) {
        prefs(context).edit().putBoolean("consentFailNext", true).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("stand-ins", Context.MODE_PRIVATE);
    }
}
