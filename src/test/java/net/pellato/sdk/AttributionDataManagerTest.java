/*
 * Runs the attribution data manager against a local HTTP server bound to the port of the endpoint
 * named in the app manifest. Each manager is wired by hand and then has its worker started. The
 * handler puts every answer into a blocking queue, which the tests poll with a timeout. The tests
 * check three things: data is fetched once and then kept even with the server down, revoking
 * forces a new fetch, and a request made while the server is off is retried.
 */
package net.pellato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import net.pellato.server.AttributionServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AttributionDataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ManifestHelper manifest = new ManifestHelper(context);
    private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
    /**
     * Each answer from the worker is queued, so the test thread can wait for the callback with a
     * timeout.
     */
    private final AttributionDataHandler handler = answers::add;
    private AttributionServer server;

    @Before
    public void serverOnTheManifestEndpoint() {
        String endpoint = manifest.tryToGetManifestAttributeString("net.pellato.get_attribution_data_endpoint", null);
        // Only the endpoint's port is used, because the server binds localhost. Constructing the
        // server does not start it; each test starts it when needed.
        server = new AttributionServer(Uri.parse(endpoint).getPort());
    }

    @After
    public void stopServer() {
        // The server is stopped after each test so the next one can bind the same port again.
        server.stop();
    }

    private AttributionDataManager newManager() {
        NewInjector injector = new NewInjector(context);
        SingularLog log = new SingularLog();
        AttributionDataManager manager = new AttributionDataManager(injector, new EventReporter(log), log, manifest);
        // The controller is set after construction because the Controller itself takes the
        // manager. The worker is started last, once the controller is in place.
        manager.setController(new Controller(context, injector, manager, log));
        manager.startWorker();
        return manager;
    }

    private JSONObject answer(long seconds) throws InterruptedException {
        // Returns null when nothing arrives within the given number of seconds.
        return answers.poll(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void fetchesOnceKeepsTheDataAndFetchesAgainAfterRevoke() throws Exception {
        server.start();
        newManager().getAttributionData(handler);
        JSONObject first = answer(10);
        assertEquals(context.getPackageName(), first.getString("package_name"));
        assertEquals("GET_ATTRIBUTION_DATA", first.getString("event_name"));

        server.stop();
        // A new manager, with the server stopped, must still answer with identical data, so the
        // first answer has to have been kept where a new manager finds it.
        AttributionDataManager second = newManager();
        second.getAttributionData(handler);
        assertEquals(first.toString(), answer(10).toString());

        server.start();
        second.revokeAttributionData();
        second.getAttributionData(handler);
        JSONObject fetched = answer(10);
        // The server echoes each request's event timestamp as request_timestamp_s, so a different
        // value shows the data was fetched again and not reused.
        assertNotEquals(first.getDouble("request_timestamp_s"), fetched.getDouble("request_timestamp_s"), 0.0);
    }

    @Test
    public void failedRequestIsRetriedUntilTheServerAnswers() throws Exception {
        newManager().getAttributionData(handler);
        // The server is not started yet, so the first request fails and no answer arrives within
        // one second.
        assertNull(answer(1));
        server.start();
        // Moves the main looper's clock on by three seconds, which is expected to let the retry
        // run now that the server is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(answer(10));
    }
}
