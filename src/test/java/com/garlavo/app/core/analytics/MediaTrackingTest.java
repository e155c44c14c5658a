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
import java.util.ArrayList;
import java.util.List;

import static com.garlavo.app.template.AppTests.await;
import static com.garlavo.app.template.AppTests.segmentQueue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTrackingTest {

    /** "event:property" of each queued track payload of that event. */
    private static List<String> sent(Application app, String event, String property) throws Exception {
        List<String> values = new ArrayList<>();
        for (JSONObject payload : segmentQueue(app)) {
            if (event.equals(payload.optString("event"))) {
                JSONObject properties = payload.getJSONObject("properties");
                values.add(properties.getString(property) + "/" + properties.getString("_title"));
            }
        }
        return values;
    }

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        player.selectBitrate(new IdBitrate(2, 2500000, "720p"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> sent(app, "PCT", "_pctValue").size() == 3 && sent(app, "HEARTBEAT", "_mediaId").size() == 2);

        assertEquals("[25/Final, 50/Final, 75/Final]", sent(app, "PCT", "_pctValue").toString());
        assertEquals("[vod/c7.m3u8/Final, vod/c7.m3u8/Final]", sent(app, "HEARTBEAT", "_mediaId").toString());
        assertEquals("[2500/Final]", sent(app, "BITRATE_CHANGE", "eventCatName").toString());
    }
}
