/*
 * Runs HighlightsDetailActivity and VideoPlayerActivity under Robolectric against a StubServer for
 * content and PCM. PCM traffic goes through a local HttpServer that forwards each request and logs
 * its path and status. Each test drives the UI through play clicks, the menu, back and dialogs,
 * moves the main looper's clock with idleFor, and polls with await for replies that arrive on real
 * threads. The PCM log is static, cleared before each test, and assertions count exact entries
 * such as "/pcm/start 200". Sign-in state and PcmManager are app-wide singletons, so tests that
 * need access sign in first.
 */
package com.garlavo.app.template.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.app.core.application.manager.impl.APIManager;
import com.garlavo.app.core.application.manager.impl.PcmManager;
import com.garlavo.app.core.ui.widget.media.NMTVideoController;
import com.garlavo.app.template.R;
import com.garlavo.app.template.ui.activity.HighlightsDetailActivity;
import com.garlavo.app.template.ui.activity.VideoPlayerActivity;
import com.garlavo.app.template.ui.fragment.impl.HighlightsDetailFragment;
import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.garlavo.app.template.AppTests.await;
import static com.garlavo.app.template.AppTests.segmentPayload;
import static com.garlavo.app.template.AppTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail and player screens, started as the app starts them, against the stand-in services.
 * PCM calls pass through a recorder, so the test sees the sessions the screens start and stop.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static String stub;
    /**
     * The recorder's handler thread appends while the test thread reads, so the list must tolerate
     * concurrent access.
     */
    private static final List<String> pcm = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        File data = new File(ScreensTest.class.getResource("/screens-programs.json").toURI());
        // The 30 s ttl given here is what the 21 s idle in conflict relies on to reach a pulse.
        stub = "http://127.0.0.1:" + new StubServer(data, 30).start(0);
        // Port 0 on the loopback address picks a free port, read back below when the PCM property
        // is set.
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Forwards the method, the body and its Content-Type to the same URI on the stub server,
        // then copies the status and the answer back to the app.
        recorder.createContext("/", exchange -> {
            HttpURLConnection c = (HttpURLConnection) new URL(stub + exchange.getRequestURI()).openConnection();
            c.setRequestMethod(exchange.getRequestMethod());
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Only a non-empty body is written; setDoOutput is what lets the connection send one.
            if (body.length > 0) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(body);
            }
            int status = c.getResponseCode();
            byte[] answer;
            // HttpURLConnection serves bodies of 400 and above through getErrorStream, since
            // getInputStream throws for them.
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                answer = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            // The entry is logged only after the reply is written, and a trailing 36-character id
            // of hex digits and dashes is stripped, so "/pcm/stop/<id>" with 200 logs as
            // "/pcm/stop 200".
            pcm.add(exchange.getRequestURI().getPath().replaceAll("/[0-9a-f-]{36}$", "") + " " + status);
        });
        recorder.start();
        // Content requests go straight to the stub, while PCM requests pass through the recorder.
        System.setProperty("nl.service.app.content", stub);
        System.setProperty("nl.service.app.pcm", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/pcm");
    }

    @Before
    public void clearPcmLog() {
        pcm.clear();
    }

    /** The program as the caller holds it before any load: id, name, release date and run time. */
    private static UIProgram program(String id, String name) {
        UIProgram program = new UIProgram();
        program.setId(id);
        program.setName(name);
        program.setReleaseDate(new Date(1704067200000L));
        // The run time "3" is reported as total_length in "Video Content started" and as
        // video_duration in "highlight video viewed"; the detail play also completes after 3 s of
        // play.
        program.setRunTime("3");
        return program;
    }

    private static ActivityController<HighlightsDetailActivity> detail(UIProgram program) {
        // setup takes the activity from create through resume until it is visible.
        return Robolectric.buildActivity(HighlightsDetailActivity.class, new Intent()
                .putExtra(HighlightsDetailActivity.EXTRA_PROGRAM, program)
                .putExtra(HighlightsDetailActivity.EXTRA_CATEGORY_ID, "c1")
                .putExtra(HighlightsDetailActivity.EXTRA_CATEGORY_NAME, "Highlights")).setup();
    }

    private static ActivityController<VideoPlayerActivity> player(UIProgram program) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra(VideoPlayerActivity.EXTRA_PROGRAM, program)).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message the player shows, or "" when none. */
    private static String message(ViewGroup controller) {
        // Picks the first visible direct child TextView that has no id; other children are
        // skipped.
        for (int n = 0; n < controller.getChildCount(); n++) {
            View child = controller.getChildAt(n);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && child.getId() == View.NO_ID) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }

    private static NMTVideoController controller(Activity a) {
        return (NMTVideoController) a.findViewById(R.id.video_controller);
    }

    private static void play(Activity a) throws Exception {
        a.findViewById(R.id.page_detail_play).performClick();
        // The click only starts loading, so play returns once the controller reports a playback
        // state.
        await(() -> controller(a).isInPlaybackState());
    }

    /** Waits for the n-th such PCM call, then lets its answer reach the app. */
    private static void pcmCalls(String call, int n) throws Exception {
        // The count must equal n exactly, so n is the running total since clearPcmLog.
        await(() -> Collections.frequency(pcm, call) == n);
        // The recorder logs after writing its reply, so settle gives the app time to handle that
        // reply.
        settle();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Another device takes the token; the screen's next pulse (ttl 30 s - offset 10 s) gets 409. */
    private static AlertDialog conflict(String token) throws Exception {
        // Posting straight to the stub bypasses the recorder, so this takeover start adds nothing
        // to the PCM log.
        HttpURLConnection c = (HttpURLConnection) new URL(stub + "/pcm/start?token=" + token).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // Keeping the latest dialog before the pulse lets await spot a new one even when an
        // earlier dialog exists.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // 21 s passes the pulse due at 20 s.
        idle(21);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog hands the click to its listener through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The click reaches the listener only when the posted message runs, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the screen's state to standard output for reading in the test log; it asserts
     * nothing.
     */
    private static void print(String when, Activity a) {
        NMTVideoController c = controller(a);
        System.out.println(when + ": title=" + text(a, R.id.detail_title) + " | date=" + text(a, R.id.detail_date)
                + " | description=" + text(a, R.id.detail_description)
                + " | player=" + (c.isInPlaybackState() ? "playing " + c.getMediaRequest().a() + " at "
                + c.getCurrentPosition() + " ms" : "cover shown") + " | PCM=" + pcm);
    }

    @Test
    public void detailBindsRefreshesRebindsAndShares() throws Exception {
        Activity a = detail(program("p1", "Goal of the Week")).get();
        await(() -> text(a, R.id.detail_description).equals("The best goal of the round."));
        assertEquals("Goal of the Week", text(a, R.id.detail_title));
        // The load's timestamp is parsed as UTC and formatted with the screen's pattern in the
        // default zone and locale, so the expected text matches on any machine.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", Locale.getDefault())
                .format(format.parse("2024-03-05T18:30:00Z")), text(a, R.id.detail_date));
        assertEquals("http://127.0.0.1:9/img/p1_big.jpg", ((NetworkImageView) a.findViewById(R.id.detail_image)).getImageURL());

        HighlightsDetailFragment fragment = (HighlightsDetailFragment) a.getFragmentManager().findFragmentByTag("detail");
        UIProgram other = new UIProgram();
        other.setId("p2");
        // Only the id is set, so the title and description seen afterwards come from the reload.
        fragment.changeProgram(other);
        await(() -> text(a, R.id.detail_title).equals("Late Winner"));
        assertEquals("A winner in stoppage time.", text(a, R.id.detail_description));

        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The share text is title, program link, a date line and the image URL, one per line; only
        // the prefix of the date line and the ending are fixed.
        assertTrue(shared, shared.startsWith("Late Winner\nprogram?programId=p2\n2024-04-0"));
        assertTrue(shared, shared.endsWith("\nhttp://127.0.0.1:9/img/p2.jpg"));
    }

    @Test
    public void detailPlaysWithAccessTracksAndStopsAtCompletion() throws Exception {
        // Signing in first gives the account the access that p1 needs to play.
        APIManager.getDefault().signIn("fan");
        Activity a = detail(program("p1", "Goal of the Week")).get();
        await(() -> text(a, R.id.detail_description).equals("The best goal of the round."));
        print("Before the tap", a);
        // The viewed event is sent when the detail loads, before any play.
        await(() -> segmentPayload(a, "track", "highlight video viewed") != null);
        JSONObject viewed = segmentPayload(a, "track", "highlight video viewed").getJSONObject("properties");
        assertEquals("Goal of the Week", viewed.getString("video_title"));
        assertEquals("3", viewed.getString("video_duration"));
        play(a);
        pcmCalls("/pcm/start 200", 1);
        print("After the tap", a);
        NMTVideoController c = controller(a);
        assertEquals("http://127.0.0.1:9/media/p1.m3u8", c.getMediaRequest().a());
        // The ad config carries the program id as its content id.
        assertEquals("p1", c.getMediaRequest().getAdConfig().getContentId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video).getVisibility());
        // After a pause and a resume, 4 s of play passes the 3 s run time, so playback completes,
        // the cover returns, the video hides and the session is stopped.
        idle(1);
        c.pause();
        c.resume();
        idle(3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_detail_video_cover).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video).getVisibility());
        pcmCalls("/pcm/stop 200", 1);
        for (String event : new String[]{"started", "paused", "resumed", "finished"}) {
            await(() -> segmentPayload(a, "track", "Video Content " + event) != null);
        }
        // The media tracking the player was opened with reported its milestones.
        await(() -> segmentPayload(a, "track", "PCT") != null);
    }

    @Test
    public void otherAccessAnswers() throws Exception {
        // Unsigned, the play click opens a sign-in form; filling in a user and submitting signs in
        // and plays.
        Activity a = detail(program("p2", "Late Winner")).get();
        a.findViewById(R.id.page_detail_play).performClick();
        await(() -> a.findViewById(R.id.sign_in) != null);
        ((TextView) a.findViewById(R.id.sign_in_user)).setText("fan");
        a.findViewById(R.id.sign_in).performClick();
        await(() -> controller(a).isInPlaybackState());
        assertTrue(APIManager.getDefault().isAuthenticated());

        // A new detail screen uses the sign-in already made: p3 is refused with the no_access
        // toast and p4 with the region toast.
        detail(program("p3", "Cup Final")).get().findViewById(R.id.page_detail_play).performClick();
        await(() -> a.getString(R.string.no_access).equals(ShadowToast.getTextOfLatestToast()));
        detail(program("p4", "Derby")).get().findViewById(R.id.page_detail_play).performClick();
        await(() -> "This content is not available in your region.".equals(ShadowToast.getTextOfLatestToast()));

        // An unknown program makes the player show its load-failure message.
        Activity p = player(program("unknown", "Unknown")).get();
        await(() -> message(controller(p)).equals("The video could not be loaded."));
    }

    @Test
    public void pcmConflictOffersContinueOrClose() throws Exception {
        APIManager.getDefault().signIn("fan");
        Activity a = detail(program("p5", "Full Match")).get();
        play(a);
        pcmCalls("/pcm/start 200", 1);
        AlertDialog dialog = conflict("tok-p5");
        NMTVideoController c = controller(a);
        // The conflict pulse stops playback and asks whether to continue here.
        assertFalse(c.isInPlaybackState());
        assertEquals("This account is watching on another device.", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        await(c::isInPlaybackState);
        // Playback ran until the pulse at 20 s, so continuing reopens from at least 20000 ms.
        assertTrue(c.getMediaRequest().getStartPosition() >= 20000);
        // Continuing starts a new session, the second start logged.
        pcmCalls("/pcm/start 200", 2);
        // Closing on the detail screen returns it to the cover.
        click(conflict("tok-p5"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_detail_video_cover).getVisibility());

        Activity p = player(program("p5", "Full Match")).get();
        pcmCalls("/pcm/start 200", 3);
        // On the player screen, closing finishes the activity instead.
        click(conflict("tok-p5"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(p.isFinishing());
    }

    @Test
    public void streamWithoutTokenEndsTheSessionAndStartsNone() throws Exception {
        APIManager.getDefault().signIn("fan");
        Activity a = detail(program("p5", "Full Match")).get();
        play(a);
        pcmCalls("/pcm/start 200", 1);
        ((HighlightsDetailFragment) a.getFragmentManager().findFragmentByTag("detail")).changeProgram(program("p6", "Open Training"));
        // p6 has no token: the p5 session is stopped, and a null callback shows no new session was
        // asked for.
        play(a);
        // The protected stream's session is stopped, and no session is asked for without a token.
        pcmCalls("/pcm/stop 200", 1);
        Field callback = PcmManager.class.getDeclaredField("callback");
        callback.setAccessible(true);
        assertNull(callback.get(PcmManager.getInstance()));
    }

    @Test
    public void signOutAndKickoffStopPlayback() throws Exception {
        APIManager.getDefault().signIn("fan");
        Activity a = detail(program("p5", "Full Match")).get();
        play(a);
        // Sign-out stops playback before it returns, since the state is checked with no wait.
        APIManager.getDefault().signOut();
        assertFalse(controller(a).isInPlaybackState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_detail_video_cover).getVisibility());

        Activity p = player(program("p5", "Full Match")).get();
        await(() -> controller(p).isInPlaybackState());
        APIManager.getDefault().kickOff();
        assertFalse(controller(p).isInPlaybackState());
        // kickOff stops the player and leaves the session-ended message on it.
        assertEquals("Your viewing session has ended.", message(controller(p)));
    }

    @Test
    public void playerResumesFromPauseAndBackLeaves() throws Exception {
        // Left before the playback parameters come: nothing opens until the next resume.
        ActivityController<VideoPlayerActivity> ac = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra(VideoPlayerActivity.EXTRA_PROGRAM, program("p5", "Full Match"))).create().start().resume().pause();
        NMTVideoController c = controller(ac.get());
        settle();
        // With the screen paused before the parameters came, nothing has opened after settle.
        assertFalse(c.isInPlaybackState());
        ac.resume();
        await(c::isInPlaybackState);
        await(() -> segmentPayload(ac.get(), "track", "Video Content started") != null);
        JSONObject started = segmentPayload(ac.get(), "track", "Video Content started").getJSONObject("properties");
        assertEquals("Full Match", started.getString("title"));
        assertEquals("3", started.getString("total_length"));
        // 5 s of play, then pause and resume, reopens at the position reached, 5000 ms.
        idle(5);
        ac.pause();
        assertFalse(c.isInPlaybackState());
        ac.resume();
        await(c::isInPlaybackState);
        assertEquals(Long.valueOf(5000), c.getMediaRequest().getStartPosition());
        // The back control finishes the player screen.
        ac.get().findViewById(R.id.m_back).performClick();
        assertTrue(ac.get().isFinishing());

        APIManager.getDefault().signIn("fan");
        ActivityController<HighlightsDetailActivity> dc = detail(program("p5", "Full Match"));
        Activity a = dc.get();
        a.findViewById(R.id.page_detail_play).performClick();
        // Pausing right after the click keeps playback from opening until the next resume.
        dc.pause();
        settle();
        assertFalse(controller(a).isInPlaybackState());
        dc.resume();
        await(() -> controller(a).isInPlaybackState());
        controller(a).setFullScreen(true);
        // The first back only leaves full screen; the second back finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertFalse(controller(a).isFullScreen());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
