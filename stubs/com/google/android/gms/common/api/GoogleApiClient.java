// Stand-in for Google Play Games services: the client; connect signs the device's player in, disconnect signs out.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public class GoogleApiClient {
    private final String apis;
    private boolean connected;

    GoogleApiClient(String apis) {
        this.apis = apis;
    }

    public void connect() {
        Log.i("GoogleApiClient", "connect " + apis);
        // Connected at once with no callbacks; the real connect is asynchronous and reports
        // through connection callbacks.
        connected = true;
    }

    public void disconnect() {
        Log.i("GoogleApiClient", "disconnect");
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private String apis = "";

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis += api.name + " ";
            return this;
        }

        public Builder addScope(Scope scope) {
            apis += scope.uri + " ";
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis.trim());
        }
    }
}
