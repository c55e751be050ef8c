/*
 * Calls the plugins make on the host; Configuration.mCallbackInterface holds the instance.
 */
package com.m2w.obj;

public interface callbackInterface {
    void actionType(int iType);

    void onRestore();

    void onFeedback();

    String purchaseNotify(int iStatus, String status);
}
