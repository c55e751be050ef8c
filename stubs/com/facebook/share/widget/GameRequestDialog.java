// Stand-in for the Facebook SDK: show starts the Facebook app's request screen for result; its RESULT_OK carries the
// extras request (the request's id) and to (the recipients, a string array list).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xface + 7;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // The request id is only checked, then dropped; the real Result offers getRequestId.
        callbackManager.register(REQUEST_CODE, callback, data -> data.hasExtra("request")
                ? new Result(data.getStringArrayListExtra("to")) : null);
    }

    public void show(GameRequestContent content) {
        Log.i("FacebookSDK", "game request to " + content.getRecipients() + " data " + content.getData());
        // This always targets the Facebook app; the real dialog can fall back to a web dialog.
        Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.GameRequest")
                .putExtra("message", content.getMessage()).putExtra("data", content.getData())
                .putStringArrayListExtra("to", new ArrayList<>(content.getRecipients()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
