/*
 * Builds event JSON and runs a retry loop on its own worker thread that asks
 * AttributionDataManager to fetch attribution data. activateSender schedules send, replacing any
 * pending run; send stops once the manager no longer wants data, otherwise hands over the package
 * name, Android release and a failure counter, and on failure bumps the counter and schedules
 * itself again three seconds later. The counter is only touched by send, so it stays on the worker
 * thread.
 */
package net.pellato.sdk;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's events and runs the sender, which asks the server for attribution data while
 * the AttributionDataManager wants it, on a worker thread of its own.
 */
public class Controller {
    /**
     * Pace of the retry loop: send keeps rescheduling itself at this delay until the manager
     * succeeds or stops wanting data.
     */
    private static final long RETRY_DELAY_MILLIS = 3000L;

    private final Context context;
    private final AttributionDataManager attributionDataManager;
    private final PostableWorker senderWorker;
    private final SingularLog log;
    /**
     * Failures since this Controller was made, reported with each later request, so the second
     * attempt reports 1.
     */
    private int failedGetAttributionData = 0;

    /**
     * A single shared instance, so reschedule can remove a pending run of it before posting a new
     * one.
     */
    private final Runnable senderRunnable = new Runnable() {
        @Override
        public void run() {
            send();
        }
    };

    public Controller(Context context, NewInjector newInjector, AttributionDataManager attributionDataManager, SingularLog log) {
        // The application context keeps the controller from holding on to an activity.
        this.context = context.getApplicationContext();
        this.attributionDataManager = attributionDataManager;
        this.log = log;
        this.senderWorker = newInjector.generatePostableWorker("Controller");
        // Started here because PostableWorker needs its looper before the first post.
        this.senderWorker.start();
    }

    public JSONObject initEvent(String eventName, boolean isSpecial) throws JSONException {
        JSONObject event = new JSONObject();
        event.put(HTTPConstants.EVENT_NAME_FIELD, eventName);
        // Seconds with a fractional part, so 12345 ms becomes 12.345.
        event.put(HTTPConstants.EVENT_TIMESTAMP_FIELD, System.currentTimeMillis() / 1000.0);
        event.put(HTTPConstants.IS_SPECIAL_EVENT_FIELD, isSpecial);
        return event;
    }

    /**
     * Sets the sender's next wake-up to delayMillis from now.
     */
    public void activateSender(long delayMillis) {
        senderWorker.reschedule(senderRunnable, delayMillis);
    }

    private void send() {
        // Checked at each run, so the retry loop ends as soon as the manager has what it wants.
        if (!attributionDataManager.shouldRequestAttributionData()) {
            return;
        }
        JSONObject persistentAndCounters;
        try {
            persistentAndCounters = persistentAndCounters();
        } catch (JSONException e) {
            log.e("singular_sdk", "send: JSONException", e);
            // Returns without rescheduling, so a JSON error ends the loop.
            return;
        }
        // A false result counts as a failure and schedules the next try; true ends the loop.
        if (!attributionDataManager.updateAttributionData(persistentAndCounters)) {
            failedGetAttributionData++;
            activateSender(RETRY_DELAY_MILLIS);
        }
    }

    private JSONObject persistentAndCounters() throws JSONException {
        JSONObject fields = new JSONObject();
        fields.put(HTTPConstants.PACKAGE_NAME_FIELD, context.getPackageName());
        fields.put(HTTPConstants.ANDROID_VERSION_FIELD, Build.VERSION.RELEASE);
        JSONObject counters = new JSONObject();
        counters.put(HTTPConstants.FAILED_GET_ATTRIBUTION_DATA_COUNTER, failedGetAttributionData);
        fields.put(HTTPConstants.COUNTERS_FIELD, counters);
        return fields;
    }
}
