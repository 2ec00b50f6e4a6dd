// Stand-in for the billing service: hears how connecting went.
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
