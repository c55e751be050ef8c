/*
 * Parses one purchase record once, in the constructor, and keeps its order id, sku and token;
 * consumeAsync passes the token to the service.
 */
package com.inapps;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, parsed from the purchase data JSON that the Play Store signs. */
public class Purchase {
    String mOrderId;
    String mSku;
    String mToken;
    String mSignature;

    /**
     * optString gives an empty string for a missing key, so the constructor throws only for text
     * that is not a JSON object.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
