// Stand-in for Google Mobile Ads: the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    /**
     * Lacks the real getType.
     */
    int getAmount();
}
