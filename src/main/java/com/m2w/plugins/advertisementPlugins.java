/*
 * Manages a single interstitial ad through the Google Mobile Ads SDK. Its one instance is created
 * lazily, and it relies on a static context that the main activity sets. addAdvertisement must run
 * first to create the interstitial and attach the popup listener. preloadInter then loads an ad
 * and open shows it only once loading has finished. Both run on the UI thread, and both do nothing
 * while the shared enable flag is false.
 */
package com.m2w.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.callback.Configuration;

public class advertisementPlugins {

	private static advertisementPlugins _advertisement = null;

	public static Context _context = null;

	private AdView _adviewBanner;
	private InterstitialAd _adviewPopup;
	/**
	 * Static, so the flag is shared by all callers and persists even if the instance is replaced.
	 */
	private static boolean enable = true;
	
	/**
	 * Lazy creation without synchronization, so the first call should come from a single thread.
	 */
	public static advertisementPlugins getIntansce() {

		if (_advertisement == null) {

			_advertisement = new advertisementPlugins();
		}

		return _advertisement;
	}

	public void addAdvertisement() {

		// Guarded so that repeated calls keep the existing ad object and listener.
		if (_adviewPopup == null) {
			_adviewPopup = new InterstitialAd(_context);

			_adviewPopup.setAdUnitId(Configuration.mAdmobKey_FS);

			_adviewPopup.setAdListener(_adListenerPopup);
		}
	}
	
	public void addBanner(final View vi) {
		

	}
	
	public void setEnable(boolean b){
		Log.e("MobiPlus", "setEnable: " + b);
		enable = b;
	}


	/**
	 * Requires addAdvertisement to have run, and _context must be an Activity because of the cast
	 * below.
	 */
	public void preloadInter() {
		if(enable){
			((Activity) _context).runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
	
					// The listed test device hashes receive test ads instead of live ones.
					AdRequest adRequestPopup = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
							.addTestDevice("FA507182142637088677C7DB2D260342")
							.addTestDevice("982C3FEDE7A41C11D5796390B743AD74")
							.addTestDevice("A6CAC98BA3D751CFD50125F61995C237").build();					
					
					_adviewPopup.loadAd(adRequestPopup);
				}
			});
		}
	}

	public void preloadBanner() {
		

	}

	public void open() {
		if(enable){
			((Activity) _context).runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					
					// Showing an ad that has not finished loading is skipped silently; callers
					// should preloadInter first.
					if (_adviewPopup.isLoaded()) {
						_adviewPopup.show();
					}
				}
			});
		}
	}

	/*
	 * *******************call back*******************
	 */
	protected AdListener _adListenerBanner = new AdListener() {
		@Override
		public void onAdOpened() {
			Log.e("MobiPlus","onAdOpened Banner");
		}

		@Override
		public void onAdLoaded() {
			Log.e("MobiPlus","onAdLoaded Banner");
		}

		@Override
		public void onAdClosed() {
			Log.e("MobiPlus","onAdClosed Banner");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.e("MobiPlus","onAdFailedToLoad Banner");
		}
	};

	/**
	 * Attached to the interstitial in addAdvertisement; it only logs each ad event.
	 */
	protected AdListener _adListenerPopup = new AdListener() {
		@Override
		public void onAdOpened() {
			Log.e("MobiPlus","onAdOpened Popup");
		}

		@Override
		public void onAdLoaded() {
			Log.e("MobiPlus","onAdLoaded Popup");
		}

		@Override
		public void onAdClosed() {
			Log.e("MobiPlus","onAdClosed Popup");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.e("MobiPlus","onAdFailedToLoad Popup");
		}
	};
}
