// Stand-in for the Play Store's billing service, which a device binds for
// com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: billing supported,
// nothing owned, and a buy request answered as not bought.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    /** Only a test's own call sets this: the buy screen to answer a buy request with. */
    public static PendingIntent buyIntent = null;

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i("PlayStoreBilling", "isBillingSupported " + apiVersion + " " + packageName + " " + type);
        // Only version 3 with type inapp gets 0 here; subscriptions get 3, though the Play Store
        // supports them.
        return apiVersion == 3 && type.equals("inapp") ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i("PlayStoreBilling", "getBuyIntent " + sku);
        Bundle answer = new Bundle();
        // With buyIntent unset, every buy request gets code 1 and a null BUY_INTENT.
        answer.putInt("RESPONSE_CODE", buyIntent == null ? 1 : 0);
        answer.putParcelable("BUY_INTENT", buyIntent);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.i("PlayStoreBilling", "getPurchases " + type);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.i("PlayStoreBilling", "consumePurchase " + purchaseToken);
        return 8; // nothing is owned
    }
}
