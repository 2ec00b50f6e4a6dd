// Stand-in for the billing service: hears the purchases owned of a type.
package billing;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface BillingAcknowledger {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
