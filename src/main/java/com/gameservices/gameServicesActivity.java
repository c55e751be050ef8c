/*
 * Base activity that sets up the game's service plugins once the engine's onCreate has run. It
 * calls the advertisement, Firebase and purchase plugins through their singletons. It then gives
 * every video type one video ad unit from Configuration.
 */
package com.gameservices;

import android.os.Bundle;

import com.m2w.plugins.advertisementPlugins;
import com.m2w.plugins.firebasePlugins;
import com.m2w.plugins.purchasePlugins;
import com.m2w.plugins.videoPlugins;

import org.cocos2dx.callback.Configuration;
import org.cocos2dx.lib.Cocos2dxActivity;

public class gameServicesActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The plugins' _context fields are set by the subclass before this runs.
        advertisementPlugins.getIntansce().addAdvertisement();
        firebasePlugins.getIntansce().addFirebase();
        purchasePlugins.getIntansce().addPurchase();
        // Every VideoType gets the same unit id, Configuration.mAdmobKey_Video.
        for (videoPlugins.VideoType type : videoPlugins.VideoType.values())
            videoPlugins.getIntansce().pushVideoID(type, Configuration.mAdmobKey_Video);
    }
}
