// Stand-in for the consent service: showing it records consent.
package consent;

import android.app.Activity;
import android.util.Log;

public class ConsentForm {
    public interface DismissListener {
        void onDismissed(ConsentError error);
    }

    public void show(Activity activity, DismissListener listener) {
        Log.i("StandIn", "consent form shown");
        ConsentManager.setStatus(activity, 3);
        listener.onDismissed(null);
    }
}
