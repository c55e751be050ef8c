/*
 * Sends Firebase Analytics events for gameplay, purchases, ad clicks and tutorial steps through a
 * lazily created single instance. addFirebase must be called with the static context set before
 * anything is logged. Until then every send method does nothing because the analytics handle is
 * null. sendAction maps known action names to events; an action name it does not recognise logs
 * nothing. The three typed methods all log the same event name with different parameters.
 */
package com.m2w.plugins;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class firebasePlugins {

	private static firebasePlugins _firebase = null;

	public static Context _context = null;

	private FirebaseAnalytics mFirebaseAnalytics = null;

	public static firebasePlugins getIntansce() {

		if (_firebase == null) {

			_firebase = new firebasePlugins();
		}

		return _firebase;
	}
	
	public void addFirebase()
	{
		// Creates the only handle the send methods use; until this runs, every send call does
		// nothing.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);
	}
	
	public void onResume()
	{

	}
	
	/**
	 * strAction must not be null; strContent becomes a parameter or part of the event name,
	 * depending on the action.
	 */
	public void sendAction(String strAction, String strContent)
	{
		if(mFirebaseAnalytics != null)
		{
			if(strAction.equals("purchase_click"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("goi_mua", strContent);
				mFirebaseAnalytics.logEvent("purchase_click", bundle);	
			}
			else if(strAction.equals("purchase_success"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("goi_mua", strContent);
				mFirebaseAnalytics.logEvent("purchase_success", bundle);	
			}
			else if(strAction.equals("start_game"))
			{
				Bundle bundle = new Bundle();
				// The content is joined into the event name, e.g. action "start_game" with "2"
				// logs "start_game_2".
				mFirebaseAnalytics.logEvent(strAction + "_" + strContent, bundle);	
			}
			else if(strAction.equals("end_game"))
			{
				// Same naming as start_game, for example "end_game" with "5" logs "end_game_5".
				Bundle bundle = new Bundle();
				mFirebaseAnalytics.logEvent(strAction + "_" + strContent, bundle);	
			}
			else if(strAction.equals("adver_click"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("url_click", strContent);
				mFirebaseAnalytics.logEvent("adver_click", bundle);	
			}
			else if(strAction.equals("start_game_campain"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("level", strContent);
				mFirebaseAnalytics.logEvent("start_game_campain", bundle);			
			}
			else if(strAction.equals("start_game_random"))
			{
				Bundle bundle = new Bundle();
				mFirebaseAnalytics.logEvent("start_game_random", bundle);			
			}
			else if(strAction.equals("lose_game_campain"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("level", strContent);
				mFirebaseAnalytics.logEvent("lose_game_campain", bundle);			
			}
			else if(strAction.equals("win_game_campain"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("level", strContent);
				mFirebaseAnalytics.logEvent("win_game_campain", bundle);
			}
			else if(strAction.equals("lose_game_random"))
			{
				Bundle bundle = new Bundle();
				mFirebaseAnalytics.logEvent("lose_game_random", bundle);
			}
		}
	}
	
	public void sendActionForGaming(String type, String value)
	{
		if(mFirebaseAnalytics != null)
		{
			Bundle bundle = new Bundle();
			// type must be a decimal integer; otherwise parseInt throws NumberFormatException,
			// which is not caught here.
			bundle.putInt("level", Integer.parseInt(type));
			mFirebaseAnalytics.logEvent("m2w_event", bundle);
		}
	}
	
	public void sendActionForPurchase(String type)
	{
		if(mFirebaseAnalytics != null)
		{
			Bundle bundle = new Bundle();
			// For example, type "100" logs m2w_event with value 100 and currency GOLD.
			bundle.putInt("value", Integer.parseInt(type));
			bundle.putString("currency", "GOLD");
			mFirebaseAnalytics.logEvent("m2w_event", bundle);
		}
	}
	
	public void sendActionForTutorial(String type)
	{
		if(mFirebaseAnalytics != null)
		{
			Bundle bundle = new Bundle();
			// As with the other typed senders, a non-numeric type makes parseInt throw before
			// anything is logged.
			bundle.putInt("m2w_tutorial", Integer.parseInt(type));
			mFirebaseAnalytics.logEvent("m2w_event", bundle);
		}
	}
}
