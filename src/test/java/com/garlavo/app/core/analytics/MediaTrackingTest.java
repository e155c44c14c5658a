/*
 * Plays a 60 s VOD through a VideoController whose media analytics come from TrackingManager,
 * relying on the Tracker the app registered at start, and checks that PCT, HEARTBEAT and
 * BITRATE_CHANGE payloads reach Segment's disk queue with their values.
 */
package com.garlavo.app.core.analytics;

import android.app.Application;
import android.os.Looper;

import com.garlavo.android.tracking.core.TrackingManager;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType.IdBitrate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.garlavo.app.template.AppTests.await;
import static com.garlavo.app.template.AppTests.segmentPayload;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTrackingTest {

    /** The player with the Tracker the app's start registered. */
    @Test
    public void playSendsPercentHeartbeatAndEventsToSegment() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        VideoController player = new VideoController(app);
        player.setMediaAnalytics(TrackingManager.getInstance()
                .createMediaAnalytics(new TrackingConfig().setContentId("c7").setTitle("Final")));
        MediaRequest request = new MediaRequest("vod/c7.m3u8");
        request.putParam("duration", 60000L);
        player.openMedia(request);
        // No heartbeat spec is set here, so 31 s covers the 25% mark at 15 s and one beat at the
        // fallback 30 s interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        player.selectBitrate(new IdBitrate(2, 2500000, "720p"));
        // Segment writes its queue on another thread, so the test polls for the last event before
        // it reads any payload.
        await(() -> segmentPayload(app, "track", "BITRATE_CHANGE") != null);

        assertEquals(25, segmentPayload(app, "track", "PCT").getJSONObject("properties").getInt("_pctValue"));
        assertEquals("30", segmentPayload(app, "track", "HEARTBEAT").getJSONObject("properties")
                .getString("_heartbeatValue"));
        JSONObject bitrate = segmentPayload(app, "track", "BITRATE_CHANGE").getJSONObject("properties");
        // eventCatName is the bitrate divided by 1000 (2500000 gives 2500), and _title comes from
        // the TrackingConfig.
        assertEquals("2500/Final", bitrate.getString("eventCatName") + "/" + bitrate.getString("_title"));
    }
}
