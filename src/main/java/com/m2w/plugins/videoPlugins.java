/*
 * Shows rewarded video ads through one shared RewardedVideoAd and reports load and reward events
 * to the game with Cocos2dxCallback.callbackRequest. pushVideoID stores an ad unit ID per
 * VideoType in _lstContent and creates the ad object. preloadVideoID then loads that slot's ID on
 * the UI thread, and playVideo shows whatever has loaded. The listener keys its callbacks on
 * _type, the type most recently pushed or preloaded, so all types share one ad, one loaded flag
 * and one pending reward. The Activity must forward its lifecycle to onResume, onPause and
 * onDestroy.
 */
package com.m2w.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.callback.Cocos2dxCallback;

public class videoPlugins {
    private static videoPlugins _videos = null;
    public static Context       _context = null;
    private RewardedVideoAd     _rewardedVideoAd;
    private VideoType _type;
    private boolean _isPreloaded = false;
    /**
     * Reward amount granted during the current showing, or -1 when there is none; read and reset
     * in onRewardedVideoAdClosed.
     */
    private int _rewardAmout = -1;

    public static videoPlugins getIntansce(){
        if(_videos == null){
            _videos = new videoPlugins();
        }
        return _videos;
    }

    videoPlugins(){
        // Fills every slot so that a type never pushed does not hand null to loadAd.
        for(int i=0;i<3;i++)
            _lstContent[i] = "";
    }

    public void onStart() {

    }

    public void onResume() {
        if (_rewardedVideoAd != null)
            _rewardedVideoAd.resume(_context);
    }

    public void onPause() {
        if (_rewardedVideoAd != null)
            _rewardedVideoAd.pause(_context);
    }

    public void    onStop()
    {

    }

    public void    onDestroy()
    {
        if (_rewardedVideoAd != null)
            _rewardedVideoAd.destroy(_context);
    }

    public enum VideoType{
        VIDEO_FREE_GOLD,
        VIDEO_FREE_BEAN,
        VIDEO_FREE_HEALTH
    }

    public int convertTypetoNumber(VideoType type){
        // Slot index into _lstContent: GOLD is 1, HEALTH is 2, and BEAN keeps the default 0.
        int keyType = 0;
        switch (type){
            case VIDEO_FREE_GOLD:
                keyType = 1;
                break;
            case VIDEO_FREE_HEALTH:
                keyType = 2;
                break;
        }
        return keyType;
    }

    public void playVideo(VideoType type){
        // Clears any reward left from an earlier showing, so that only a reward from this showing
        // is reported on close.
        _rewardAmout = -1;
        ((Activity)_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the single loaded ad, whichever type was preloaded; nothing happens if no
                // ad has loaded yet.
                if (_rewardedVideoAd != null && _rewardedVideoAd.isLoaded())
                    _rewardedVideoAd.show();
            }
        });
    }

    public boolean canPlayVideo(VideoType type){
        // One flag serves every type because there is only one ad object. It turns true in
        // onRewardedVideoAdLoaded and false again on open or at the next preload.
        return _isPreloaded;
    }

    private String[] _lstContent = new String[3];

    public void pushVideoID(VideoType type,String strID){
        int value = convertTypetoNumber(type);
        _lstContent[value] = strID;
        _type = type;

        // The ad object is created on the first push and reused for every type.
        if (_rewardedVideoAd == null) {
            _rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(_context);
        }
    }

    public void preloadVideoID(VideoType type){
        final int value = convertTypetoNumber(type);
        _type = type;
        // Cleared before loading so canPlayVideo answers false until this load finishes.
        _isPreloaded = false;
        _rewardAmout = -1;

        ((Activity)_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Does nothing until pushVideoID has created the ad object.
                if (_rewardedVideoAd != null) {
                    _rewardedVideoAd.setRewardedVideoAdListener(_adListenser);
                    _rewardedVideoAd.loadAd(_lstContent[value], new AdRequest.Builder().build());
                }
            }
        });

    }

    private RewardedVideoAdListener _adListenser = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            _isPreloaded = true;
            Log.e("MobiPlus","onRewardedVideoAdLoaded: "+_type);
            // Loaded notices use event 21. GOLD is sent as 0 and BEAN as 1, the reverse of their
            // _lstContent slots, and HEALTH as 2.
            switch (_type){
                case VIDEO_FREE_BEAN:
                    Cocos2dxCallback.callbackRequest(21,"1");
                    break;
                case VIDEO_FREE_GOLD:
                    Cocos2dxCallback.callbackRequest(21,"0");
                    break;
                case VIDEO_FREE_HEALTH:
                    Cocos2dxCallback.callbackRequest(21,"2");
                    break;
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            _isPreloaded = false;
            Log.e("MobiPlus","onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.e("MobiPlus","onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // A close that had no onRewarded leaves the amount at -1 and sends nothing. Otherwise
            // event 18 carries the amount and the same type digit as the loaded notice, and the
            // amount is reset.
            if (_rewardAmout != -1){
                switch (_type){
                    case VIDEO_FREE_BEAN:
                        Cocos2dxCallback.callbackRequest(18,""+_rewardAmout,"1");
                        break;
                    case VIDEO_FREE_GOLD:
                        Cocos2dxCallback.callbackRequest(18,""+_rewardAmout,"0");
                        break;
                    case VIDEO_FREE_HEALTH:
                        Cocos2dxCallback.callbackRequest(18,""+_rewardAmout,"2");
                        break;
                }

                _rewardAmout = -1;
            }
            Log.e("MobiPlus","onRewardedVideoAdClosed");
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.e("MobiPlus","onRewarded");
            _rewardAmout = rewardItem.getAmount();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.e("MobiPlus","onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // Load failures are only logged; _isPreloaded stays false and the game receives no
            // event.
            Log.e("MobiPlus","onRewardedVideoAdFailedToLoad");
        }
    };
}
