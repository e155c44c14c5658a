/*
 * Tests StringFetcher against a local HttpServer that setUp starts for each test, after
 * initialising RequestManager with the Robolectric application. The server echoes what it
 * receives, so each assertion shows how a GET or a POST was sent and that an HTTP error becomes a
 * RequestException. The fetch blocks until Volley delivers on the main looper, so run() puts it on
 * the background thread and idles the main looper from the test thread until it finishes.
 */
package com.garlavo.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlavo.common.request.exception.RequestException;
import com.garlavo.common.volley.RequestManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class StringFetcherTest {

    private HttpServer server;
    private String base;
    /**
     * JUnit makes a new instance for each test, so each test gets its own worker thread, and
     * tearDown shuts it down.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws IOException {
        RequestManager.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and base reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes method, query, X-Test header and body; /fail answers 500.
        server.createContext("/", (HttpExchange ex) -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A missing query or X-Test header prints as "null": GET /echo?q=1 with no header and
            // no body gives "GET q=1 null ".
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("X-Test") + " " + body).getBytes(StandardCharsets.UTF_8);
            // The echo is sent for /fail too, but with status 500, so the test covers a failure
            // that arrives with a body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // shutdownNow interrupts a fetch that is still blocked after run() gave up waiting.
        background.shutdownNow();
    }

    /** Runs the blocking fetch off the main thread while the main looper delivers Volley's answer. */
    private String run(Callable<String> fetch) throws Exception {
        Future<String> result = background.submit(fetch);
        // A 10-second limit, so a delivery that never comes cannot keep the loop spinning.
        long end = System.currentTimeMillis() + 10000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            // Idling runs the main-looper tasks queued so far, which is how Volley's answer
            // reaches the blocked fetch.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return result.get();
        } catch (ExecutionException e) {
            // Unwraps the worker's failure so tests catch the fetch's own exception, such as
            // RequestException.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void fetchReturnsTheBodyForGetAndPost() throws Exception {
        assertEquals("GET q=1 null ", run(() -> StringFetcher.fetchUrl(base + "/echo?q=1")));

        final FetchRequest post = FetchRequest.create(base + "/echo");
        post.method = FetchRequest.Method.POST;
        // The space is form-encoded, so the server sees a=1+2& in the body and no query string.
        post.params = Collections.<NameValuePair>singletonList(new BasicNameValuePair("a", "1 2"));
        post.headers = Collections.<Header>singletonList(new BasicHeader("X-Test", "yes"));
        post.cachePolicy = FetchRequest.CachePolicy.READ_NETWORK_ONLY;
        assertEquals("POST null yes a=1+2&", run(() -> StringFetcher.fetch(post)));
    }

    @Test
    public void failureThrowsRequestException() throws Exception {
        try {
            run(() -> StringFetcher.fetchUrl(base + "/fail"));
            fail();
        } catch (RequestException expected) {
            // The test requires the failure to be wrapped around an ExecutionException.
            assertTrue(expected.getCause() instanceof ExecutionException);
        }
    }
}
