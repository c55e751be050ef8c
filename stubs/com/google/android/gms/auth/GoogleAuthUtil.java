// Stand-in for Google Play Games services' sign-in: an OAuth token for the player, made up for the account and scope.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) {
        Log.i("GoogleAuthUtil", "getToken " + accountName + " " + scope);
        // Made locally, not fetched; the same inputs give the same token.
        return UUID.nameUUIDFromBytes((accountName + scope).getBytes()).toString();
    }
}
