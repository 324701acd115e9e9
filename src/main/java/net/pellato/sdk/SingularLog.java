package net.pellato.sdk;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class SingularLog {
    /**
     * One fixed tag, so developer messages filter apart from the SDK's own tags.
     */
    private static final String DEVELOPER_TAG = "Singular";

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Messages meant for the developer of the app that uses the SDK.
     */
    public void forDeveloper(String message) {
        // Logged at info level.
        Log.i(DEVELOPER_TAG, message);
    }
}
