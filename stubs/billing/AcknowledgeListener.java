// Stand-in for the billing service: hears an acknowledgement.
package billing;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgeListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
