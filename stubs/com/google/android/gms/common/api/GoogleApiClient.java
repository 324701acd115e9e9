// Stand-in for Google Play services' GoogleApiClient, a Google service that can't be had here: it
// connects at once and keeps the app indexing actions that are started on it.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.appindexing.Action;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleApiClient {
    private final Set<Action> startedActions = new LinkedHashSet<>();
    private boolean connected;

    public void connect() {
        // Connects at once. Play services connects asynchronously and reports through callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Set<Action> startedActions() {
        return startedActions;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(String api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
