// Stand-in for the attribution server, which can't be had here: a small HTTP server on this
// machine. POST /v2/get_attribution_data answers with attribution data made from the request's
// package name and GET_ATTRIBUTION_DATA event; a body it can't read gets 400.
package net.pellato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AttributionServer {
    private final int port;
    private HttpServer server;

    public AttributionServer(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v2/get_attribution_data", this::getAttributionData);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    private void getAttributionData(HttpExchange exchange) throws IOException {
        int status;
        String answerText;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject event = request.getJSONArray("events").getJSONObject(0);
            JSONObject answer = new JSONObject();
            answer.put("package_name", request.getString("package_name"));
            answer.put("event_name", event.getString("event_name"));
            answer.put("request_timestamp_s", event.getDouble("event_timestamp_s"));
            answerText = answer.toString();
            status = 200;
        } catch (JSONException e) {
            status = 400;
            answerText = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] body = answerText.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        new AttributionServer(port).start();
        System.out.println("Attribution server stand-in on http://localhost:" + port + "/v2/get_attribution_data");
    }
}
