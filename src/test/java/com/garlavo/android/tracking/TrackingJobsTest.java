package com.garlavo.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import com.garlavo.android.tracking.core.AbstractVideoTracker;
import com.garlavo.android.tracking.core.ConfigProvider;
import com.garlavo.android.tracking.core.Tracker;
import com.garlavo.android.tracking.core.TrackingManager;
import com.garlavo.android.tracking.internal.TrackerRegistry;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.android.tracking.payload.Params;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType.IdBitrate;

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

    // Test-local stand-in for the app's ConfigProvider.
    static class Provider implements ConfigProvider {
        final Map<String, String> config = new HashMap<>();
        final List<Map<String, Object>> sent = new ArrayList<>();
        boolean enabled = true;

        public Map<String, String> getConfig() { return config; }

        public boolean isTrackingEnabled() { return enabled; }

        public void track(Map<String, Object> payload) { sent.add(payload); }
    }

    static class Listener extends AbstractVideoTracker {
        final List<String> events = new ArrayList<>();
        final Map<String, Map<String, Object>> seen = new HashMap<>();

        Listener(ConfigProvider settings) { super(settings); }

        @Override public void onCustomEvent(Params e, Map<String, Object> s) {
            events.add(e.getString("eventType") + ":" + e.getString("eventCatName"));
        }

        @Override public void onBuffering(Map<String, Object> s) { seen.put("buffering", s); super.onBuffering(s); }

        @Override public void onSeekEnd(long p, Map<String, Object> s) { seen.put("seekEnd", s); }

        @Override public void onError(String c, String m, Map<String, Object> s) { seen.put("error", s); super.onError(c, m, s); }

        @Override public void stop(Map<String, Object> s) { seen.put("stop", s); super.stop(s); }
    }

    private final Provider provider = new Provider();
    private Listener listener;
    private Tracker tracker;
    private VideoController player;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.1";
        info.versionCode = 210;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("TestTel");
        provider.config.put("VOD_MILESTONES", "25,50,75");
        provider.config.put("OVER_SEEK_MILESTONE", "true");
        provider.config.put("VOD_DURATION", "0+,10");
        tracker = new Tracker(app);
        listener = new Listener(provider);
        tracker.addListener(listener);
        TrackerRegistry.getInstance().setTracker(tracker);
        player = new VideoController(app);
    }

    private void open(long durationMs, boolean live) {
        TrackingConfig cfg = new TrackingConfig().setContentId("c7").setTitle("Final");
        player.setMediaAnalytics(TrackingManager.getInstance().createMediaAnalytics(cfg));
        MediaRequest request = new MediaRequest("vod/c7.m3u8");
        request.putParam("duration", durationMs);
        request.putParam("live", live);
        player.openMedia(request);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<Object> sent(String action, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> payload : provider.sent) {
            if (action.equals(payload.get("_mediaAction"))) {
                values.add(payload.get(key));
            }
        }
        return values;
    }

    @Test
    public void percentMilestonesReachTrackOnlyWhileTrackingIsEnabled() {
        open(60000, false);
        idle(61);
        assertEquals(Arrays.<Object>asList(25, 50, 75), sent("PCT", "_pctValue"));
        assertEquals(Arrays.<Object>asList("vod/c7.m3u8", "vod/c7.m3u8", "vod/c7.m3u8"), sent("PCT", "_mediaId"));

        player.releaseMedia();
        provider.sent.clear();
        provider.enabled = false;
        open(60000, false);
        idle(61);
        assertTrue(provider.sent.isEmpty());
    }

    @Test
    public void heartbeatsFollowTheConfiguredIntervalAndHaltOnPauseAndStop() {
        open(600000, false);
        idle(35);
        assertEquals(Arrays.<Object>asList("10", "10", "10"), sent("HEARTBEAT", "_heartbeatValue"));
        player.pause();
        idle(60);
        assertEquals(3, sent("HEARTBEAT", "_state").size());
        // The 5 s watched before the pause count toward the next heartbeat.
        player.resume();
        idle(6);
        assertEquals(Arrays.<Object>asList(10000L, 20000L, 30000L, 40000L), sent("HEARTBEAT", "_position"));
        player.releaseMedia();
        idle(60);
        assertEquals(4, sent("HEARTBEAT", "_state").size());
    }

    @Test
    public void liveMediaBeatsAtTheLiveInterval() {
        provider.config.put("LIVE_DURATION", "0+,20");
        open(600000, true);
        idle(41);
        assertEquals(Arrays.<Object>asList("20", "20"), sent("HEARTBEAT", "_heartbeatValue"));
    }

    @Test
    public void playerEventsReachListenersAndUpdateTheSessionState() {
        open(600000, false);
        idle(2);
        player.selectBitrate(new IdBitrate(2, 2500000, "720p"));
        player.selectTrack("audio_track", "es");
        player.selectTrack("text_track", "en");
        assertEquals(Arrays.asList("BITRATE_CHANGE:2500", "AUDIO_CHANGE:es", "SUBTITLE_CHANGE:en"), listener.events);

        player.seekTo(30000);
        assertEquals("playing", listener.seen.get("seekEnd").get("_state"));
        assertEquals(30000L, listener.seen.get("seekEnd").get("_position"));
        tracker.onBuffering();
        assertEquals("buffering", listener.seen.get("buffering").get("_state"));
        player.fail(7, "decoder");
        Map<String, Object> error = listener.seen.get("error");
        assertEquals(Arrays.<Object>asList("error", "7", "decoder", 2500),
                Arrays.asList(error.get("_state"), error.get("_errorCode"), error.get("_errorMessage"), error.get("_bitrate")));
        player.releaseMedia();
        assertEquals("stopped", listener.seen.get("stop").get("_state"));
    }

    @Test
    public void payloadsCarryTheDefaultParams() {
        open(600000, false);
        idle(10);
        Map<String, Object> payload = provider.sent.get(0);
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
