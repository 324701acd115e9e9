/*
 * Answers getAttributionData requests from a cache that is loaded from a KeyValueStore namespace
 * on the first request. When no data is cached, it marks that a server request is needed and wakes
 * the controller's sender at once. updateAttributionData posts a get-attribution event to the
 * configured endpoint. On a 2xx reply it clears that mark, caches and persists the response, and
 * posts notifyHandlers to deliver it. setController must be called before any request, since the
 * worker runnables and updateAttributionData call into the controller.
 */
package net.pellato.sdk;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, caches and persists attribution data, and queues handlers until it is available. State
 * fields are touched on the worker thread, except in updateAttributionData, which is called by the
 * controller; the fields both threads use are volatile.
 */
public class AttributionDataManager {
    private final KeyValueStore key_value_store;
    private static final String ATTRIBUTION_DATA_NAMESPACE = "AttributionData";
    protected static final String ATTRIBUTION_DATA_KEY = "CurrentAttributionData";

    private SingularLog log;
    private Controller controller;

    /**
     * Filled and drained only inside runnables on the worker, so unlike the fields shared with the
     * controller thread it is not volatile.
     */
    private ArrayList<AttributionDataHandler> waiting_handlers;
    private volatile JSONObject cachedAttributionData;
    private volatile boolean initialized;
    private volatile boolean should_request_attribution_data;
    private EventReporter eventReporter;
    private String getAttributionDataEndpoint;

    protected PostableWorker postableWorker;

    public AttributionDataManager(NewInjector newInjector,
                                  EventReporter eventReporter,
                                  SingularLog singularLog,
                                  ManifestHelper manifestHelper) {
        this.log = singularLog;
        this.cachedAttributionData = null;
        this.initialized = false;
        this.should_request_attribution_data = false;

        this.key_value_store = newInjector.generateKeyValueStore(ATTRIBUTION_DATA_NAMESPACE);
        this.postableWorker = newInjector.generatePostableWorker("AttributionDataManager");
        this.waiting_handlers = new ArrayList<>();
        this.eventReporter = eventReporter;

        // The manifest attribute overrides the default endpoint from HTTPConstants.
        this.getAttributionDataEndpoint = manifestHelper.tryToGetManifestAttributeString("net.pellato.get_attribution_data_endpoint",
                HTTPConstants.GET_ATTRIBUTION_DATA_URL);
    }

    public void startWorker() {
        this.postableWorker.start();
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public void getAttributionData(final AttributionDataHandler handler) {
        this.postableWorker.postNow(new Runnable() {
            @Override
            public void run() {
                // Only the first request reads persisted data; later ones rely on the in-memory
                // cache, which revokeAttributionData clears.
                if (!initialized) {
                    try {
                        cachedAttributionData = key_value_store.getJson(ATTRIBUTION_DATA_KEY);
                    } catch (KeyNotFoundException e) {
                        // No attribution data is persistently saved
                    }
                }
                initialized = true;

                // Queued before the cache check so the notify pass below includes this handler.
                waiting_handlers.add(handler);
                if (cachedAttributionData != null) {
                    notifyHandlers();
                } else {
                    should_request_attribution_data = true;
                    /*
                        Set wake up to now, we must activate the sender
                        to send a request for attribution data.
                     */
                    controller.activateSender(0L);
                }
            }
        });
    }

    /**
     * Calls handlers for the waiting handlers that were attached before when the attribution
     *  data still wasn't initialized.
     */
    private void notifyHandlers() {
        postableWorker.postNow(new Runnable() {
            @Override
            public void run() {
                // Revoked since this was posted: the handlers wait for a new answer.
                JSONObject attributionData = cachedAttributionData;
                // Setting the flag and waking the sender immediately re-requests the data, while
                // the handlers stay queued.
                if (attributionData == null) {
                    should_request_attribution_data = true;
                    controller.activateSender(0L);
                    return;
                }
                for (AttributionDataHandler handler : waiting_handlers) {
                    JSONObject attribution_data_copy;
                    try {
                        // A string round-trip gives each handler an independent copy, so its edits
                        // cannot reach the cache or other handlers.
                        attribution_data_copy = new JSONObject(attributionData.toString());
                    } catch (JSONException e) {
                        log.e("singular_sdk",  "notifyHandlers: JSONException", e);
                        // Returns before the clear, leaving every handler queued for the next
                        // notify pass.
                        return;
                    }
                    try {
                        handler.handle(attribution_data_copy);
                    } catch (RuntimeException e) {
                        log.e("singular_sdk", "notifyHandlers: exception when in getAttributionData handler", e);
                    }
                }
                waiting_handlers.clear();
            }
        });
    }

    public boolean shouldRequestAttributionData() {
        // Before the first getAttributionData has run on the worker, no request is reported as
        // needed.
        if (!initialized) {
            return false;
        }
        return this.should_request_attribution_data;
    }

    /**
     * Returns false only for a null response or a non-2xx status, the cases meant for retry; e.g.
     * 503 returns false and leaves the request flag set, while 200 returns true. Not being
     * initialized and the exception paths also return true.
     */
    public boolean updateAttributionData(JSONObject persistentAndCounters) {
        if (!initialized) {
            // We have not been initialized yet
            return true;
        }

        JSONObject get_attribution_event;
        try {
            get_attribution_event = this.controller.initEvent(HTTPConstants.GET_ATTRIBUTION_DATA_EVENT_NAME, true);
        } catch (JSONException e) {
            log.e("singular_sdk", "updateAttributionData: JSONException", e);
            return true;
        }
        JSONArray events = new JSONArray();
        events.put(get_attribution_event);

        Pair<Integer, JSONObject> response_pair;
        try {
            response_pair = this.eventReporter.sendPostRequest(persistentAndCounters, events, getAttributionDataEndpoint);
        } catch (InvalidArgumentException e) {
            log.e("singular_sdk", "updateAttributionData: InvalidArgumentException", e);
            return true;
        }

        if (response_pair == null) {
            log.e("singular_sdk", "updateAttributionData: sendPostRequest returned null");
            return false;
        }

        Integer statusCode = response_pair.first;
        log.d("singular_sdk", String.format("senderRunnable: responseCode = %d", statusCode));
        JSONObject responseJson = response_pair.second;

        // Retry until a successful response is received
        if (statusCode < 200 || statusCode >= 300) {
            log.forDeveloper("Failed retrieving attribution data, will try again later");
            return false;
        }

        this.should_request_attribution_data = false;
        this.cachedAttributionData = responseJson;
        // Persisting lets the first getAttributionData after a restart answer without a server
        // request.
        this.key_value_store.put(ATTRIBUTION_DATA_KEY, responseJson);

        log.forDeveloper("Received attribution data!");
        // Delivery is posted to the worker, so handlers run there rather than on the controller's
        // thread.
        notifyHandlers();
        return true;
    }

    public void revokeAttributionData() {
        this.postableWorker.postNow(new Runnable() {
            @Override
            public void run() {
                // Only the cache and stored copy are cleared. The request flag is left unchanged
                // until the next getAttributionData or a pending notify pass sets it.
                cachedAttributionData = null;
                key_value_store.delete(ATTRIBUTION_DATA_KEY);
            }
        });
    }
}
