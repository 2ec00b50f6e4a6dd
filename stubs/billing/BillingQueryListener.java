// Stand-in for the billing service: hears the product details asked for.
package billing;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

public interface BillingQueryListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
