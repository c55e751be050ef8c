// Stand-in for the Facebook SDK: login starts the Facebook app's login screen for result; its RESULT_OK carries the
// extras access_token, user_id and expires_in (seconds), which become the current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> {
            if (!data.hasExtra("access_token")) return null;
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                    System.currentTimeMillis() + 1000 * data.getLongExtra("expires_in", 0));
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Read and publish permissions are not checked here, unlike the real SDK.
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Log.i("FacebookSDK", "login " + permissions);
        // This always targets the Facebook app; the real SDK falls back to a web login.
        Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
        activity.startActivityForResult(intent.putExtra("scope", TextUtils.join(",", permissions)), REQUEST_CODE);
    }
}
