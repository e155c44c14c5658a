/*
 * Drives a VideoController under Robolectric and checks what the tracking writes to Segment's disk
 * queue: percent milestones, heartbeats at the intervals set through system properties, player
 * events and the default params. A Tracker is registered in TrackerRegistry, and an
 * AnalyticsVideoTracker subclass listening on it records the callbacks. idleFor moves time forward
 * on the main looper. await and settle poll for work done on other threads before the queue is
 * read. setUp fills in the device identity that the payload test expects, and tearDown clears the
 * properties.
 */
package com.garlavo.android.tracking;

import static org.junit.Assert.assertEquals;
import static com.garlavo.app.template.AppTests.await;
import static com.garlavo.app.template.AppTests.segmentPayload;
import static com.garlavo.app.template.AppTests.segmentQueue;
import static com.garlavo.app.template.AppTests.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import com.garlavo.android.tracking.core.ConfigProvider;
import com.garlavo.android.tracking.core.Tracker;
import com.garlavo.android.tracking.core.TrackingManager;
import com.garlavo.android.tracking.internal.TrackerRegistry;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.android.tracking.payload.Params;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.app.core.analytics.AnalyticsConfigProvider;
import com.garlavo.app.core.analytics.AnalyticsVideoTracker;
import com.garlavo.media.core.DataType.IdBitrate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    // The app's listener, recording what it is told.
    static class Listener extends AnalyticsVideoTracker {
        /**
         * Holds "eventType:eventCatName" for each custom event in call order, for example
         * "BITRATE_CHANGE:2500" after a 2500000 bitrate is selected.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Keeps only the latest state map for each callback name; a later call of the same kind
         * overwrites it.
         */
        final Map<String, Map<String, Object>> seen = new HashMap<>();

        Listener(ConfigProvider settings) { super(settings); }

        @Override public void onCustomEvent(Params e, Map<String, Object> s) {
            events.add(e.getString("eventType") + ":" + e.getString("eventCatName"));
            super.onCustomEvent(e, s);
        }

        @Override public void onBuffering(Map<String, Object> s) { seen.put("buffering", s); super.onBuffering(s); }

        /**
         * Unlike the other overrides, onSeekEnd does not call super, so the base tracker's
         * seek-end handling is skipped for this listener.
         */
        @Override public void onSeekEnd(long p, Map<String, Object> s) { seen.put("seekEnd", s); }

        @Override public void onError(String c, String m, Map<String, Object> s) { seen.put("error", s); super.onError(c, m, s); }

        @Override public void stop(Map<String, Object> s) { seen.put("stop", s); super.stop(s); }
    }

    private Application app;
    private Listener listener;
    private Tracker tracker;
    private VideoController player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These identity values are the ones payloadsCarryTheDefaultParams reads back as
        // _clientID, appVersion, appShortVersion and _carrierName.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.1";
        info.versionCode = 210;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("TestTel");
        // VOD media beats every 10 s and live media every 20 s; both properties are set before the
        // Tracker and the player are built.
        System.setProperty("nl.tracking.VOD_DURATION", "0+,10");
        System.setProperty("nl.tracking.LIVE_DURATION", "0+,20");
        tracker = new Tracker(app);
        listener = new Listener(new AnalyticsConfigProvider(app));
        tracker.addListener(listener);
        TrackerRegistry.getInstance().setTracker(tracker);
        player = new VideoController(app);
    }

    @After
    public void tearDown() {
        // The percent test sets nl.tracking.enabled to false, so clearing it keeps that setting
        // from reaching later tests in the same JVM.
        System.clearProperty("nl.tracking.VOD_DURATION");
        System.clearProperty("nl.tracking.LIVE_DURATION");
        System.clearProperty("nl.tracking.enabled");
    }

    /**
     * Each call attaches new media analytics for content c7 and passes the duration in ms and the
     * live flag as request params; the request path becomes the _mediaId in payloads.
     */
    private void open(long durationMs, boolean live) {
        TrackingConfig cfg = new TrackingConfig().setContentId("c7").setTitle("Final");
        player.setMediaAnalytics(TrackingManager.getInstance().createMediaAnalytics(cfg));
        MediaRequest request = new MediaRequest("vod/c7.m3u8");
        request.putParam("duration", durationMs);
        request.putParam("live", live);
        player.openMedia(request);
    }

    /**
     * idleFor moves the main looper's clock forward and runs everything that falls due in that
     * span, so timed heartbeats and milestones fire without real waiting.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Collects the given property from each queued payload whose event equals action, in queue
     * order; a matching payload without properties or without that key throws JSONException.
     */
    private List<Object> sent(String action, String key) throws Exception {
        List<Object> values = new ArrayList<>();
        for (JSONObject payload : segmentQueue(app)) {
            if (action.equals(payload.optString("event"))) {
                values.add(payload.getJSONObject("properties").get(key));
            }
        }
        return values;
    }

    /**
     * Counts by the _state property, so it relies on every payload of that action carrying _state.
     */
    private void awaitSent(final String action, final int count) throws Exception {
        await(() -> sent(action, "_state").size() == count);
    }

    @Test
    public void percentMilestonesReachTrackOnlyWhileTrackingIsEnabled() throws Exception {
        // A 60000 ms VOD idled for 61 s passes 15, 30 and 45 s of play, which gives the PCT
        // milestones 25, 50 and 75.
        open(60000, false);
        idle(61);
        awaitSent("PCT", 3);
        assertEquals(Arrays.<Object>asList(25, 50, 75), sent("PCT", "_pctValue"));
        assertEquals(Arrays.<Object>asList("vod/c7.m3u8", "vod/c7.m3u8", "vod/c7.m3u8"), sent("PCT", "_mediaId"));

        player.releaseMedia();
        // With tracking disabled, a second identical play adds no PCT; settle gives background
        // writes time to land before the count is checked to still be three.
        System.setProperty("nl.tracking.enabled", "false");
        open(60000, false);
        idle(61);
        settle();
        assertEquals(3, sent("PCT", "_state").size());
    }

    @Test
    public void heartbeatsFollowTheConfiguredIntervalAndHaltOnPauseAndStop() throws Exception {
        // At the 10 s VOD interval, 35 s of play gives beats at 10, 20 and 30 s; _heartbeatValue
        // carries the interval as a string.
        open(600000, false);
        idle(35);
        awaitSent("HEARTBEAT", 3);
        assertEquals(Arrays.<Object>asList("10", "10", "10"), sent("HEARTBEAT", "_heartbeatValue"));
        player.pause();
        idle(60);
        settle();
        assertEquals(3, sent("HEARTBEAT", "_state").size());
        // The 5 s watched before the pause count toward the next heartbeat.
        player.resume();
        // Play stopped at 35000 ms, so 5 s more reaches the 40000 beat, and the sixth second is
        // margin.
        idle(6);
        awaitSent("HEARTBEAT", 4);
        assertEquals(Arrays.<Object>asList(10000, 20000, 30000, 40000), sent("HEARTBEAT", "_position"));
        player.releaseMedia();
        idle(60);
        settle();
        assertEquals(4, sent("HEARTBEAT", "_state").size());
    }

    @Test
    public void liveMediaBeatsAtTheLiveInterval() throws Exception {
        // At the 20 s live interval, 41 s of play gives two beats, at 20 and 40 s.
        open(600000, true);
        idle(41);
        awaitSent("HEARTBEAT", 2);
        assertEquals(Arrays.<Object>asList("20", "20"), sent("HEARTBEAT", "_heartbeatValue"));
    }

    @Test
    public void playerEventsReachListenersAndUpdateTheSessionState() throws Exception {
        open(600000, false);
        idle(2);
        player.selectBitrate(new IdBitrate(2, 2500000, "720p"));
        player.selectTrack("audio_track", "es");
        player.selectTrack("text_track", "en");
        // These are checked right after the calls with no wait, so the listener gets the callbacks
        // synchronously; only the Segment write below needs await.
        assertEquals(Arrays.asList("BITRATE_CHANGE:2500", "AUDIO_CHANGE:es", "SUBTITLE_CHANGE:en"), listener.events);
        awaitSent("SUBTITLE_CHANGE", 1);
        assertEquals(Arrays.<Object>asList("2500"), sent("BITRATE_CHANGE", "eventCatName"));

        // seekEnd reports the state "playing" and the new position as a Long, 30000L.
        player.seekTo(30000);
        assertEquals("playing", listener.seen.get("seekEnd").get("_state"));
        assertEquals(30000L, listener.seen.get("seekEnd").get("_position"));
        tracker.onBuffering();
        assertEquals("buffering", listener.seen.get("buffering").get("_state"));
        // The error state carries the code as the string "7" and keeps the 2500 bitrate selected
        // earlier.
        player.fail(7, "decoder");
        Map<String, Object> error = listener.seen.get("error");
        assertEquals(Arrays.<Object>asList("error", "7", "decoder", 2500),
                Arrays.asList(error.get("_state"), error.get("_errorCode"), error.get("_errorMessage"), error.get("_bitrate")));
        player.releaseMedia();
        assertEquals("stopped", listener.seen.get("stop").get("_state"));
    }

    @Test
    public void payloadsCarryTheDefaultParams() throws Exception {
        open(600000, false);
        idle(10);
        awaitSent("HEARTBEAT", 1);
        JSONObject payload = segmentPayload(app, "track", "HEARTBEAT").getJSONObject("properties");
        assertEquals("Android " + Build.VERSION.RELEASE, payload.get("_os"));
        assertEquals("8", payload.get("_deviceType"));
        assertEquals("a1b2c3", payload.get("_clientID"));
        assertEquals("TestTel", payload.get("_carrierName"));
        assertEquals("4.6.4-SNAPSHOT", payload.get("_libVersion"));
        assertEquals("210", payload.get("appVersion"));
        assertEquals("2.1", payload.get("appShortVersion"));
        assertEquals("Garlavo", payload.get("_appName"));
    }
}
