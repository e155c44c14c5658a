/*
 * Exercises PcmManager's sessions against a StubServer that grants a 30 s ttl: start, takeover by
 * another device, the pulse scheduled at ttl minus offset, the error callbacks, stopSession, and
 * how the tracking key depends on sign-in. The manager is a singleton shared by all tests, so each
 * start waits for its own pid change rather than assuming a fresh state. The callback records only
 * the unauthorized, not-found and timeout outcomes in calls. Time runs on the main looper through
 * idleFor, while HTTP replies arrive on real threads and are polled with await.
 */
package com.garlavo.app.core.application.manager.impl;

import android.os.Looper;

import com.garlavo.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.garlavo.app.template.AppTests.await;
import static com.garlavo.app.template.AppTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PcmManagerTest {
    private static final String TOKEN = "pcm-token-1001";
    private static StubServer server;
    private static String base;

    private final List<String> calls = new ArrayList<>();
    /**
     * The adapter lets the callback override only the three outcomes these tests record.
     */
    private final PcmManager.PcmCallback callback = new PcmManager.PcmCallbackAdapter() {
        @Override public void onUnauthorized() { calls.add("unauthorized"); }

        @Override public void onNotFound() { calls.add("notfound"); }

        @Override public void onTimeout() { calls.add("timeout"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // ttl 30 s with the config's pcmOffset of 10 s: the pulse goes out at 20 s.
        server = new StubServer(new File("stubs/programs.json"), 30);
        // Port 0 lets the server choose a free port, which start returns; the property points the
        // app's PCM client at this base.
        base = "http://127.0.0.1:" + server.start(0) + "/pcm";
        System.setProperty("nl.service.app.pcm", base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("nl.service.app.pcm");
    }

    /** The manager's pid (null when none), from its stop request. */
    private static String pid(PcmManager pcm) throws Exception {
        Field stop = PcmManager.class.getDeclaredField("stopRequest");
        stop.setAccessible(true);
        Object request = stop.get(pcm);
        // No stop request means the manager holds no session.
        if (request == null) {
            return null;
        }
        Field pid = request.getClass().getDeclaredField("programId");
        pid.setAccessible(true);
        return (String) pid.get(request);
    }

    private static String startSession(final PcmManager pcm, PcmManager.PcmCallback callback) throws Exception {
        // Waits for a pid different from the one held before, so a restart is not satisfied by the
        // old session's id.
        final String old = pid(pcm);
        pcm.requestPcm(TOKEN, callback);
        await(() -> pid(pcm) != null && !pid(pcm).equals(old));
        return pid(pcm);
    }

    /** A PCM call from another device; gives its HTTP status. */
    private static int post(String path) throws Exception {
        // A bare connection outside the manager acts as a second client; getResponseCode sends the
        // request and waits for the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        return connection.getResponseCode();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sessionStartsPulsesAndEndsOnTakeover() throws Exception {
        PcmManager pcm = PcmManager.getInstance();
        String first = startSession(pcm, callback);
        String second = startSession(pcm, callback);
        // The first session was stopped before the second started (taken over would answer 409).
        assertEquals(404, post("/pulse/" + first));

        // Another device takes the token over: the pulse at ttl - pcmOffset gets 409, a timeout.
        assertEquals(200, post("/start?token=" + TOKEN));
        // The pulse falls at 20 s (30 s ttl minus the 10 s offset): 19900 ms stays just short of
        // it with no callback, and the last 100 ms reaches it.
        advance(19900);
        settle();
        assertTrue(calls.isEmpty());
        advance(100);
        await(() -> calls.contains("timeout"));
        assertEquals(null, pid(pcm));
        assertEquals(404, post("/pulse/" + second));
    }

    @Test
    public void nonPositiveTtlKeepsTheLastOne() throws Exception {
        // This service answers ttl 0, so the kept 300 s applies: nothing goes out for a minute.
        StubServer zero = new StubServer(new File("stubs/programs.json"), 0);
        // The finally block restores base, so later tests talk to the 30 s server again.
        System.setProperty("nl.service.app.pcm", "http://127.0.0.1:" + zero.start(0) + "/pcm");
        try {
            startSession(PcmManager.getInstance(), callback);
            advance(60000);
            settle();
            assertTrue(calls.toString(), calls.isEmpty());
        } finally {
            zero.stop();
            System.setProperty("nl.service.app.pcm", base);
        }
    }

    @Test
    public void errorsPrefetchAndTrackingKey() throws Exception {
        final PcmManager pcm = PcmManager.getInstance();
        // A token the server does not know is reported through onUnauthorized.
        pcm.requestPcm("unknown-token", callback);
        await(() -> calls.contains("unauthorized"));

        // A session ended elsewhere: the next pulse gets 404.
        post("/stop/" + startSession(pcm, callback));
        // 20000 ms reaches the pulse for the session the other client stopped, and its 404 becomes
        // onNotFound.
        advance(20000);
        await(() -> calls.contains("notfound"));

        // stopSession stops the session and leaves nothing scheduled.
        String pid = startSession(pcm, callback);
        pcm.stopSession();
        // Polling until the server answers 404 for that pid confirms the stop arrived; the minute
        // idled after it shows no pulse remains, so calls holds only unauthorized and notfound.
        await(() -> post("/pulse/" + pid) == 404);
        advance(60000);
        settle();
        assertEquals(2, calls.size());

        // The key is the device key when signed out, and the user id, an underscore and the device
        // key when signed in.
        String deviceKey = pcm.getTrackingKey();
        APIManager.getDefault().signIn("alice");
        assertEquals("alice_" + deviceKey, pcm.getTrackingKey());
        APIManager.getDefault().signOut();
        assertEquals(deviceKey, pcm.getTrackingKey());
    }
}
