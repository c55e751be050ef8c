/*
 * Runs Play billing for "inapp" items through a bound IInAppBillingService. startSetup binds the
 * service and stores in mSetupDone whether billing is supported, and every later call checks that
 * flag first, answering IABHELPER_NOT_SET_UP when it is false. queryInventoryAsync and
 * consumeAsync make their blocking service calls on a new thread and post the result through
 * mHandler. launchPurchaseFlow starts the buy screen and stores the request code and listener,
 * which handleActivityResult later matches. Purchase data is accepted only when verifyPurchase
 * checks its signature against the key given to the constructor.
 */
package com.inapps;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (API version 3) through the Play Store's billing service. Results reach the
 * listeners on the UI thread.
 */
public class IabHelper {
    /**
     * Service responses use 0 for success, while the helper's own failures use the negative codes
     * below.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1008;
    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Billing API version passed to every service call; setup checks support for it with
     * isBillingSupported.
     */
    static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. Calls guarded only
     * by mSetupDone reach it inside a try, so a null here ends in that method's catch result.
     */
    IInAppBillingService mService;
    /**
     * True only after isBillingSupported answered 0; queryPurchases, launchPurchaseFlow and
     * consumeAsync check it before using mService.
     */
    boolean mSetupDone = false;
    /**
     * Set by launchPurchaseFlow; handleActivityResult ignores results that carry any other request
     * code.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context rather than the caller's, so binding the service does not
        // tie the helper to an Activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The listener learns the setup result only from onServiceConnected, which runs after
        // bindService succeeds.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Starts as a remote-exception code, so a null interface or a throwing
                // isBillingSupported reports failure rather than success.
                int response = IABHELPER_REMOTE_EXCEPTION;
                try {
                    if (mService != null)
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                }
                // Any non-zero response, for example 3, leaves mSetupDone false, so later calls
                // answer IABHELPER_NOT_SET_UP.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                IabResult result = new IabResult(response, mSetupDone ? "Setup successful." : "Billing unavailable.");
                logDebug(result.toString());
                listener.onIabSetupFinished(result);
            }
        };
        // setPackage makes this an explicit intent, which bindService needs, and restricts the
        // binding to the Play Store package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When binding is refused, onServiceConnected never runs, so the failure goes to the
        // listener here, at once, with code 3.
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                // Runs on the worker thread because getPurchases is a blocking IPC call.
                final IabResult result = queryPurchases(inv);
                logDebug(result.toString());
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Fills inv from getPurchases one page at a time. Each page may carry
     * INAPP_CONTINUATION_TOKEN, which is passed to the next call until it comes back null or
     * empty. An entry whose signature fails is logged and left out without failing the query. A
     * non-zero response on any page returns that code at once, and inv keeps the pages already
     * read.
     */
    IabResult queryPurchases(Inventory inv) {
        if (!mSetupDone) return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        String continueToken = null;
        try {
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory.");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are parallel: index i of one belongs to index i of
                // the other.
                for (int i = 0; i < data.size(); i++) {
                    // If a verified entry's JSON does not parse, the Purchase constructor throws,
                    // and the outer catch reports the whole query as IABHELPER_REMOTE_EXCEPTION.
                    if (verifyPurchase(data.get(i), signatures.get(i))) inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    else logDebug("Purchase signature verification failed: " + data.get(i));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));
        } catch (Exception e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the service for a buy intent for sku, with extraData as the developer payload, and
     * starts it for a result. The outcome comes back through the Activity's onActivityResult,
     * which must pass it to handleActivityResult. Every early failure calls the listener at once
     * with a null Purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only after getBuyIntent succeeds, so a failed launch leaves the previous
            // request code and listener in place.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The three zeros are flagsMask, flagsValues and extraFlags. A failure to send the
            // intent lands in the catch as IABHELPER_SEND_INTENT_FAILED.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
        }
    }

    /**
     * Handles the buy screen's result: false for any other request code. The purchase reaches the
     * listener only when its signature verifies with the key given to the constructor.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) return false;
        IabResult result;
        Purchase purchase = null;
        int response;
        // A cancelled screen or missing data is reported as a user cancel before any response code
        // is read.
        if (data == null || resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled.");
        } else if ((response = data.getIntExtra("RESPONSE_CODE", 0)) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Purchase failed.");
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                if (!verifyPurchase(purchaseData, signature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                } else {
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                }
            } catch (Exception e) {
                // Reached when data that passed verification is not JSON the Purchase constructor
                // can parse.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug(result.toString());
        // mPurchaseListener stays set after this call, so a later result with the same request
        // code reaches it again.
        if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Runs consumePurchase on a new thread because it blocks. The response code, or
     * IABHELPER_NOT_SET_UP before setup, is posted to the listener together with the same
     * purchase.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                int response = IABHELPER_NOT_SET_UP;
                try {
                    if (mSetupDone)
                        response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // The message names the sku whatever the outcome; callers tell success apart with
                // isSuccess().
                final IabResult result = new IabResult(response, "Consume of sku " + purchase.getSku());
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** SHA1withRSA over the purchase data; false when the key, the data or the signature is missing. */
    boolean verifyPurchase(String signedData, String signature) {
        // Any empty input fails verification before the crypto classes are touched.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature))
            return false;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key must be Base64 of an X.509-encoded RSA public key. A malformed key or
            // signature throws and ends as false, the same as a signature that does not match.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the JSON exactly as received, so the data
            // must not be reformatted before this check.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
