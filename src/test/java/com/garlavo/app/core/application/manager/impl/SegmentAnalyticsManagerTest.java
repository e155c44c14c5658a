/*
 * Calls SegmentAnalyticsManager's identify, screen and track helpers with a signed-in user, then
 * reads Segment's disk queue to check event names and properties. The program and game beans built
 * first supply the video fields. The game has only a home team and a LIVE state, which shows how a
 * missing team is handled and how livestream is set.
 */
package com.garlavo.app.core.application.manager.impl;

import android.app.Application;

import com.garlavo.app.core.bean.UIGame;
import com.garlavo.app.core.bean.UIProgram;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garlavo.app.template.AppTests.await;
import static com.garlavo.app.template.AppTests.segmentPayload;
import static com.garlavo.app.template.AppTests.segmentQueue;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SegmentAnalyticsManagerTest {

    @Test
    public void callsReachSegmentWithTheirNamesAndProperties() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SegmentAnalyticsManager segment = SegmentAnalyticsManager.getInstance();
        APIManager.getDefault().signIn("alice");
        UIProgram program = new UIProgram();
        program.setId("1001");
        program.setName("Opener");
        program.setRunTime("60");
        UIGame game = new UIGame();
        game.setId("g1");
        game.setGame(true);
        game.setHomeTeam(new UIGame.Team("H", "Home FC"));
        game.setGameState(UIGame.GameState.LIVE);

        segment.identify("TEST", false);
        segment.identify("alice", true);
        segment.trackHome();
        segment.trackNewsClicked("2024-01-01", "Big news");
        segment.trackVideoStarted(program, "L1", "League");
        // Of the three numbers, only 800 is checked, read back as the bitrate property.
        segment.trackVideoPaused(game, "L1", "League", 800, 1200L, 5000L);
        // Queue writes land on another thread, so the last call's event is awaited before any
        // payload is read.
        await(() -> segmentPayload(app, "track", "Video Content paused") != null);

        // An identify payload has neither event nor name, so optString gives "" and the empty name
        // matches it.
        JSONObject identify = segmentPayload(app, "identify", "");
        assertEquals("alice", identify.getString("userId"));
        assertEquals("PREMIUM", identify.getJSONObject("traits").getString("entitlement"));
        assertEquals("US", identify.getJSONObject("traits").getJSONObject("address").getString("country"));
        // "TEST" matches the excluded "Test", ignoring case.
        int identifies = 0;
        for (JSONObject payload : segmentQueue(app)) {
            identifies += payload.getString("type").equals("identify") ? 1 : 0;
        }
        assertEquals(1, identifies);
        assertEquals("Home", segmentPayload(app, "screen", "Home").getString("name"));
        assertEquals("Big news", segmentPayload(app, "track", "News clicked")
                .getJSONObject("properties").getString("news_title"));

        JSONObject started = segmentPayload(app, "track", "Video Content started").getJSONObject("properties");
        assertEquals("1001", started.getString("video_id"));
        assertEquals("Opener", started.getString("title"));
        // The run time string passes through unchanged as total_length, and livestream is false
        // for a program but true for the LIVE game below.
        assertEquals("60", started.getString("total_length"));
        assertEquals(false, started.getBoolean("livestream"));
        assertEquals(APIManager.getDefault().getCastSessionID(), started.getString("session_id"));
        JSONObject paused = segmentPayload(app, "track", "Video Content paused").getJSONObject("properties");
        assertEquals("Home FC", paused.getString("home_team"));
        // The game has no away team, so away_team is absent from the properties.
        assertEquals(false, paused.has("away_team"));
        assertEquals(true, paused.getBoolean("livestream"));
        assertEquals(800, paused.getInt("bitrate"));
    }
}
