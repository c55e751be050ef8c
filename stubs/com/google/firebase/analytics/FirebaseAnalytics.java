// Stand-in for Firebase Analytics: it logs each event with its parameters and, as the real one does,
// rejects a name that is not a letter followed by up to 39 letters, digits or underscores.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        // Unlike the real check, reserved prefixes such as firebase_ pass.
        if (!name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.w("FirebaseAnalytics", "invalid event name, not logged: " + name);
            return;
        }
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
