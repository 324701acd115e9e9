package net.pellato.sdk;

import org.json.JSONObject;

/**
 * Receives the attribution data asked for with AttributionDataManager.getAttributionData. It is
 * called on the manager's worker thread with a copy of its own.
 */
public interface AttributionDataHandler {
    /**
     * Runs off the main thread, so touching views needs a post back.
     */
    void handle(JSONObject attributionData);
}
