package net.pellato.sdk;

import android.content.Context;

/**
 * Makes the stores and workers that the SDK's parts use.
 */
public class NewInjector {
    private final Context context;

    public NewInjector(Context context) {
        // Application context, so stores and workers never hold an activity.
        this.context = context.getApplicationContext();
    }

    public KeyValueStore generateKeyValueStore(String namespace) {
        return new KeyValueStore(context, namespace);
    }

    /**
     * Returned unstarted. The caller starts it before posting.
     */
    public PostableWorker generatePostableWorker(String name) {
        return new PostableWorker(name);
    }
}
