package net.pellato.sdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs posted work in order. It must be started before the first
 * post.
 */
public class PostableWorker extends HandlerThread {
    private Handler handler;

    public PostableWorker(String name) {
        super(name);
    }

    public void postNow(Runnable runnable) {
        handler().post(runnable);
    }

    /**
     * Runs the runnable after the delay, in place of any earlier wake-up of the same runnable.
     */
    public void reschedule(Runnable runnable, long delayMillis) {
        Handler handler = handler();
        // Matched by identity, so only the same Runnable object is replaced.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Made on first use because getLooper is null before start. Synchronized so that callers on
     * several threads share one handler.
     */
    private synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
