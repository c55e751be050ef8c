// Stand-in for the Facebook SDK: it turns the result of a Facebook screen, started for result, into its callback:
// RESULT_OK with the screen's data is a success, RESULT_CANCELED a cancel, anything else an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** success gives the callback's result from the screen's data, or null when the data lacks it. */
    public <R> void register(int requestCode, FacebookCallback<R> callback, Function<Intent, R> success) {
        // The real CallbackManager has no public register; it exposes only onActivityResult. Here
        // a later callback for a request code replaces the earlier one.
        callbacks.put(requestCode, (resultCode, data) -> {
            R result = resultCode == Activity.RESULT_OK && data != null ? success.apply(data) : null;
            if (result != null) callback.onSuccess(result);
            else if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(new FacebookException("screen answered " + resultCode));
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) return false;
        Log.i("FacebookSDK", "result " + requestCode + " " + resultCode);
        callback.accept(resultCode, data);
        return true;
    }
}
