/*
 * Runs in-app purchases through IabHelper and reports each outcome to the game through
 * Configuration.mCallbackInterface.purchaseNotify and analytics actions. A single instance from
 * getIntansce owns the helper. The static _context must hold an Activity before addPurchase
 * creates and sets up the helper, and addPurchase must run before buyItem or onActivityResult. A
 * purchase passes through buyItem, launchPurchaseFlow, mPurchaseFinishedListener, consumeAsync,
 * mConsumeFinishedListener, checkReceiptVerification and buySuccess, and every failure on that
 * path sends code 9 with an empty product ID. The host Activity must hand its results to
 * onActivityResult so the helper receives the one carrying RC_REQUEST.
 */
package com.m2w.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.inapps.IabHelper;
import com.inapps.IabResult;
import com.inapps.Inventory;
import com.inapps.Purchase;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.callback.Configuration;
import org.json.JSONException;
import org.json.JSONObject;

public class purchasePlugins {
    private static purchasePlugins _purchase  = null;
    public static Context _context = null;
    /**
     * Static, and set before setup starts, so the helper is created and set up only once, and a
     * failed setup is not attempted again.
     */
    private static boolean added = false;
    private IabHelper _iabHelper;
    /**
     * Request code given to launchPurchaseFlow; the purchase screen's Activity result comes back
     * with it and is handed on in onActivityResult.
     */
    private int RC_REQUEST = 10001;

    public static purchasePlugins getIntansce(){
        if(_purchase == null){
            _purchase = new purchasePlugins();
        }
        return _purchase;
    }

    public void addPurchase(){
    if(!added) {
        added = true;
        // Built from the key held in Configuration and the static _context, which must already be
        // set.
        _iabHelper = new IabHelper(_context, Configuration.mBase64KeyPurchase);
        _iabHelper.enableDebugLogging(true, "Mobiplus");
        _iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // The setup result is not inspected; inventory is queried in every case.
            public void onIabSetupFinished(IabResult result) {
                _iabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }
    }

    public void buyItem(String productID){
        // The click is logged before the flow starts, so it is counted whatever the purchase
        // outcome.
        Cocos2dxCallback.sendAction("purchase_click",productID);
        // _context is cast to Activity, so it must be one, and _iabHelper exists only after
        // addPurchase has run.
        _iabHelper.launchPurchaseFlow((Activity) _context,productID,RC_REQUEST,mPurchaseFinishedListener,"");
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            // A failed purchase sends code 9 with no product ID and stops without consuming.
            if (result.isFailure()) {
                Configuration.mCallbackInterface.purchaseNotify(9,"");
                return;
            }
            else if (verifyDeveloperPayload(purchase)) {
                // The purchase is consumed right away so the product can be bought again. Delivery
                // to the game waits for mConsumeFinishedListener.
                _iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (_iabHelper == null)
                return;

            // Only a failure is reported; a successful query is not used to deliver or consume
            // items already owned.
            if (result.isFailure()) {
                Configuration.mCallbackInterface.purchaseNotify(9,"");
            }
        }
    };

    // The developer payload is not checked; every purchase is accepted.
    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // A null purchase fails before result is read.
            if (purchase == null)
            {
                Configuration.mCallbackInterface.purchaseNotify(9,"");
                return;
            }

            if (result.isSuccess()) {
                // On success, delivery happens in checkReceiptVerification and the method returns.
                // Either caught exception falls through to the shared code 9 notice below, and so
                // does an unsuccessful consume.
                try {
                    checkReceiptVerification(purchase);
                    return;
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    Log.e("MobiPlus",e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("MobiPlus",e.getMessage());
                }
            }

            Configuration.mCallbackInterface.purchaseNotify(9,"");
        }
    };

    private void buySuccess(String productID){
        // Returns silently when no callback interface is registered.
        if(Configuration.mCallbackInterface == null)
            return;
        // The configured health product is reported with code 17 and no analytics event. Every
        // other product, including a null ID, logs purchase_success and is reported with code 8.
        if(productID != null && productID.equals(Configuration.mPurchaseHealthProductID))
            Configuration.mCallbackInterface.purchaseNotify(17,productID);
        else {
            Cocos2dxCallback.sendAction("purchase_success",productID);
            Configuration.mCallbackInterface.purchaseNotify(8,productID);
        }
    }

    private void checkReceiptVerification(Purchase purchase) throws GeneralSecurityException, IOException{
        // Delivers straight from the SKU; this body throws neither declared exception, but the
        // consume listener still catches both.
        buySuccess(purchase.getSku());
    }

    /**
     * Checks a purchase against the Android Publisher purchases API, with the package name, SKU
     * and purchase token in the path and ccToken as the access token. The outcome is reported
     * asynchronously from the webPlugins.getRequest callback.
     */
    private void executeReceiptVerification(Purchase purchase,String ccToken){
        try {
            final String productID = purchase.getSku();
            final String purchaseToken = purchase.getToken();
            final String strPackage = devicesPlugins.getIntansce().getPackage();
            String strUrl = "https://www.googleapis.com/androidpublisher/v2/applications/" + strPackage + "/purchases/products/"+productID+"/tokens/"+purchaseToken+"?access_token=" + ccToken;
            webPlugins.getIntansce().getRequest(strUrl, new webPlugins.webResult() {
                @Override
                public void onResult(String _receiptData) {
                    // A null body counts as failure.
                    if(_receiptData == null)
                        Configuration.mCallbackInterface.purchaseNotify(9,"");
                    else
                    {
                        try {
                            JSONObject jMain = new JSONObject(_receiptData);
                            // org.json's get methods throw JSONException when a key is missing, so
                            // a reply lacking any of these fields is reported with code 9.
                            String kind = jMain.getString("kind");
                            long purchaseTimeMillis = jMain.getLong("purchaseTimeMillis");
                            int purchaseState = jMain.getInt("purchaseState");
                            int consumptionState = jMain.getInt("consumptionState");
                            String developerPayload = jMain.getString("developerPayload");
                            String orderId = jMain.getString("orderId");
                            int purchaseType = jMain.getInt("purchaseType");
                            // Delivers only when purchaseState is 0 and the server's orderId
                            // equals the local purchase's order ID; for example, a state of 1 or a
                            // different order ID sends code 9.
                            if(purchaseState == 0 && orderId.equals(purchase.getOrderId()))
                                buySuccess(productID);
                            else
                                Configuration.mCallbackInterface.purchaseNotify(9,"");
                        } catch (JSONException e) {
                            Configuration.mCallbackInterface.purchaseNotify(9,"");
                        }
                    }
                }
            });
        }catch (Exception e){
            // Catches anything thrown while the request is being built or sent, for example from a
            // purchase whose fields are null.
            Configuration.mCallbackInterface.purchaseNotify(9,"");
        }
    }

    /**
     * Returns true only when the helper handled the result, so the caller can pass on any result
     * it did not handle.
     */
    public boolean onActivityResult(int requestCode,
                                           int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        boolean result = false;
        if (!_iabHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // not handled by the billing helper
        }
        else
        {
            result = true;
        }
        return result;
    }
}
