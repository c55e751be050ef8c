// Stand-in for Google Mobile Ads: a rewarded video that loads when it has an ad unit id; shown, it plays through and rewards 10.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i("Ads", "rewarded loadAd " + adUnitId);
        loaded = adUnitId != null && !adUnitId.isEmpty();
        // This calls back within the call; the real load is asynchronous.
        if (loaded) listener.onRewardedVideoAdLoaded();
        else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "rewarded show");
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        // Fixed at 10; the real amount comes from the ad unit's settings.
        listener.onRewarded(() -> 10);
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
        Log.i("Ads", "rewarded resume");
    }

    public void pause(Context context) {
        Log.i("Ads", "rewarded pause");
    }

    public void destroy(Context context) {
        Log.i("Ads", "rewarded destroy");
    }
}
