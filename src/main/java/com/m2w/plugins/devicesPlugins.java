/*
 * Supplies the package name and a device identifier through a lazily created single instance that
 * uses a static context. To get the identifier it tries the telephony device ID first, then the
 * Android secure ID, and finally a random UUID that is persisted in private shared preferences.
 * Each source is tried only when the previous one gave null or an empty string.
 */
package com.m2w.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class devicesPlugins {

	private static devicesPlugins _devices = null;

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	public static Context _context = null;
	/**
	 * Caches the persisted UUID for the life of the process once getId has read or created it.
	 */
	private static String uniqueID = null;

	public static devicesPlugins getIntansce() {

		if (_devices == null) {

			_devices = new devicesPlugins();
		}

		return _devices;
	}

	public String getPackage() {
		return _context.getApplicationContext().getPackageName();
	}

	/**
	 * Exceptions from each source are swallowed, so a failure (for example a missing phone-state
	 * permission) falls through to the next source. The result is empty only if even the UUID
	 * fallback throws.
	 */
	public String getDeviceID() {
		String device_id = "";

		// device id
		if (device_id == null || device_id.length() == 0) {
			try {
				TelephonyManager t = (TelephonyManager) _context
						.getSystemService(Context.TELEPHONY_SERVICE);

				device_id = t.getDeviceId();
			} catch (Exception e) {
			}
		}

		// android id
		if (device_id == null || device_id.length() == 0) {
			try {
				device_id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
			}
		}

		// UUID
		if (device_id == null || device_id.length() == 0) {
			try {

				device_id = getId();
			} catch (Exception e) {
			}
		}

		return device_id;
	}

	/**
	 * Synchronized so that concurrent first calls cannot generate and store two different UUIDs.
	 */
	private synchronized String getId() {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = _context.getSharedPreferences(PREF_UNIQUE_ID,
					Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);

			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				// commit writes synchronously, so the new ID is on disk before it is returned and
				// is reused on later launches.
				editor.commit();
			}
		}
		return uniqueID;
	}
}
