/*
 * Copies the persistent fields and counters, adds the event array, and POSTs the result as one
 * fixed-length UTF-8 JSON body, then reads the normal or the error stream and parses it as JSON.
 * Status codes of 400 and above still come back as a pair as long as the error body parses; I/O
 * and JSON failures are logged and turn into null. The connection is released in finally on every
 * path.
 */
package net.pellato.sdk;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends events to the server as one JSON body over HTTP POST.
 */
public class EventReporter {
    private final SingularLog log;

    public EventReporter(SingularLog log) {
        this.log = log;
    }

    /**
     * Posts the persistent fields and counters with the events under HTTPConstants.EVENTS. Returns
     * the status code and the JSON answer, or null when the server can't be reached or its answer
     * isn't JSON.
     */
    public Pair<Integer, JSONObject> sendPostRequest(JSONObject persistentAndCounters, JSONArray events, String endpoint)
            throws InvalidArgumentException {
        // Missing arguments throw a checked exception instead of returning null, so callers can
        // tell them apart from a network failure.
        if (persistentAndCounters == null || events == null || endpoint == null) {
            throw new InvalidArgumentException("sendPostRequest: persistentAndCounters, events and endpoint are required");
        }
        HttpURLConnection connection = null;
        try {
            // Copied through its text form so that adding EVENTS leaves the caller's object
            // unchanged.
            JSONObject body = new JSONObject(persistentAndCounters.toString());
            body.put(HTTPConstants.EVENTS, events);
            byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            // The constants are in seconds; the connection API takes milliseconds.
            connection.setConnectTimeout(HTTPConstants.HTTP_CONNECTION_TIMEOUT_SECONDS * 1000);
            connection.setReadTimeout(HTTPConstants.HTTP_SESSION_TIMEOUT_SECONDS * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // Uses the byte count, not the string length: multi-byte UTF-8 characters make
            // payload.length the larger of the two.
            connection.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }

            int status = connection.getResponseCode();
            // getErrorStream carries the body of 4xx and 5xx answers and may be null, hence the
            // check below.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        answer.write(buffer, 0, n);
                    }
                }
            }
            // An empty body gives "" and new JSONObject throws, so an answer with no body comes
            // back as null, not as a pair.
            return new Pair<>(status, new JSONObject(answer.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            log.e("singular_sdk", "sendPostRequest: " + endpoint, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
