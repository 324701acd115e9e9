// Stand-in for Google's app indexing API, a Google service that can't be had here: start and end
// record the action on the client, and only on a connected one.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    /**
     * A String in this stub. In Play services, AppIndex.API is an Api object.
     */
    public static final String APP_INDEX_API = "AppIndex.API";
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static final class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                client.startedActions().add(action);
            }
        }

        public void end(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                client.startedActions().remove(action);
            }
        }
    }
}
