// Stand-in for Google Mobile Ads: the listener of an ad's events.
package com.google.android.gms.ads;

/**
 * Lacks the real click and left-application callbacks.
 */
public abstract class AdListener {
    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}
}
