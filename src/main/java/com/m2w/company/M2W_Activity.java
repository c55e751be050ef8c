/*
 * The game's main activity: it wires the plugin helpers and callback hooks to itself, then drives
 * them through the activity lifecycle. Before the base onCreate it gives each plugin its static
 * context, registers itself as the callback interface, starts crash reporting and creates the
 * Cocos2dx callback bridge. After that it starts a sensor listener that switches between the two
 * landscape orientations as the device turns. Lifecycle events and activity results are forwarded
 * to the video, Google service, Firebase, Facebook and purchase plugins.
 */
package com.m2w.company;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.gameservices.gameServicesActivity;
import com.gameservices.userConfig;
import com.m2w.obj.callbackInterface;
import com.m2w.plugins.advertisementPlugins;
import com.m2w.plugins.devicesPlugins;
import com.m2w.plugins.facebookPlugins;
import com.m2w.plugins.firebasePlugins;
import com.m2w.plugins.googleServicePlugins;
import com.m2w.plugins.purchasePlugins;
import com.m2w.plugins.videoPlugins;
import com.m2w.plugins.webPlugins;

import io.fabric.sdk.android.Fabric;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.callback.Configuration;

public class M2W_Activity extends gameServicesActivity implements callbackInterface {

	/**
	 * Created in onCreate, so it stays null if the activity is destroyed before then; onDestroy
	 * checks for that.
	 */
	private OrientationEventListener mOrientationListener;
	/**
	 * Last orientation code that was applied (1 or 3). Starting at -1 means the first reading in a
	 * landscape band is always applied.
	 */
	public int prevOrientation = -1;

	public M2W_Activity() {
		mOrientationListener = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// These static contexts are set before super.onCreate runs, so the plugins already have a
		// context when the base class starts.
		webPlugins._context = this;
		facebookPlugins._context = this;
		devicesPlugins._context = this;
		advertisementPlugins._context = this;
		purchasePlugins._context = this;
		firebasePlugins._context = this;
		videoPlugins._context = this;
		googleServicePlugins._context = this;
		userConfig._context = this;

		Configuration.mCallbackInterface = this;

		Fabric.with(this, new Crashlytics());

		new Cocos2dxCallback(this);

		super.onCreate(savedInstanceState);

		updateRotationActivityPortrait();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void updateRotationActivityPortrait(){
		mOrientationListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				// 1 = reverse landscape, 3 = landscape, -1 = no change
				int curr = -1;
				// Readings outside 30..329 degrees, including the unknown value -1, leave curr at
				// -1. Inside that range only 60..119 and 240..299 pick an orientation; for example
				// 90 gives 1 and 270 gives 3.
				if (orientation < 330 && orientation >= 30) {
					if (orientation < 60 || orientation >= 300) {
						curr = -1;
					} else if (orientation >= 60 && orientation < 120) { // ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						curr = 1;
					} else if (orientation >= 120 && orientation < 150) {
						curr = -1;
					} else if (orientation >= 150 && orientation < 210) {
						curr = -1;
					} else if (orientation >= 210 && orientation < 240) {
						curr = -1;
					} else if (orientation >= 240 && orientation < 300) { // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						curr = 3;
					}
				}
				// A repeated reading inside the same band is ignored, so setRequestedOrientation
				// runs only when the band changes.
				if (curr == -1 || prevOrientation ==curr)
					return;

				prevOrientation = curr;
				switch (prevOrientation) {
					case 1:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					case 3:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
				}
			}
		};

		// Devices without a usable orientation sensor keep whatever orientation the activity
		// starts with.
		if (mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		} else {
			mOrientationListener.disable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each plugin gets every result, and each one decides whether the request code belongs to
		// it.
		facebookPlugins.getIntansce().onActivityResult(requestCode, resultCode, data);
		purchasePlugins.getIntansce().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void actionType(int iType) {

	}

	@Override
	public void onRestore() {

	}

	@Override
	public void onFeedback() {

	}

	@Override
	public String purchaseNotify(int iStatus, String status) {
		// Passes the purchase status on to the game through the Cocos2dx callback; the returned
		// string is a fixed value.
		Cocos2dxCallback.callbackRequest(iStatus, status);
		return "messenger_null";
	}

	@Override
	public void onStart() {
		videoPlugins.getIntansce().onStart();
		googleServicePlugins.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onResume() {
		videoPlugins.getIntansce().onResume();
		firebasePlugins.getIntansce().onResume();
		// Facebook app-event activation is paired with deactivateApp in onPause.
		AppEventsLogger.activateApp(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		videoPlugins.getIntansce().onPause();
		AppEventsLogger.deactivateApp(this);
		super.onPause();
	}

	@Override
	public void onStop() {
		videoPlugins.getIntansce().onStop();
		googleServicePlugins.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		videoPlugins.getIntansce().onDestroy();
		super.onDestroy();

		// Stops sensor updates so the listener no longer calls setRequestedOrientation after the
		// activity is gone.
		if(mOrientationListener != null)
			mOrientationListener.disable();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
