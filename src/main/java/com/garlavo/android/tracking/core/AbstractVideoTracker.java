/*
 * Base listener that turns playback callbacks into tracking payloads and passes them to the
 * ConfigProvider. It has two timed paths: a Handler loop that checks percentage milestones every
 * 500 ms while a media id is set, and a HeartbeatTimer that onResume, onPause, onBuffering,
 * onError and stop drive. Both paths build their payload from the shared SessionState snapshot and
 * end in dispatch, which sends it only when tracking is enabled and the payload is non-empty. The
 * expected call order is attachContext, then start (which sets progressSource and clears reached
 * milestones), then onProgress (which starts the milestone loop).
 */
package com.garlavo.android.tracking.core;

import android.os.Handler;
import android.os.Message;

import com.garlavo.android.tracking.internal.PlaybackState;
import com.garlavo.android.tracking.milestone.HeartbeatTimer;
import com.garlavo.android.tracking.milestone.MilestoneTracker;
import com.garlavo.android.tracking.milestone.SessionState;
import com.garlavo.android.tracking.payload.Params;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;

import java.util.HashMap;
import java.util.Map;

public class AbstractVideoTracker implements HeartbeatTimer.HeartbeatListener {

    /**
     * Simple name of the runtime class, so each subclass logs under its own tag.
     */
    protected final String tag;
    protected PlaybackState progressSource;
    protected ConfigProvider settings;
    protected SessionState context;

    /**
     * Read once in the constructor; when the provider returns null, the hard-coded defaults below
     * apply instead.
     */
    protected Map<String, String> config;

    // Message 1 re-checks the percentage milestones every 500 ms.
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkMilestone();
                    // Each pass re-posts itself, so the loop keeps running until onBuffering,
                    // onError or stop removes message 1. onPause does not stop it.
                    handler.sendEmptyMessageDelayed(1, 500);
                    return true;
            }
            return false;
        }
    });
    /**
     * Last values from onProgress, read by checkMilestone on the Handler's thread.
     */
    private String mediaId;
    private long duration;

    private HeartbeatTimer heartbeatTimer;
    private MilestoneTracker milestoneTracker;

    /**
     * settings must be non-null, because getConfig is called on it right away.
     */
    public AbstractVideoTracker(ConfigProvider settings) {
        this.settings = settings;
        this.tag = getClass().getSimpleName();
        this.config = this.settings.getConfig();
        this.heartbeatTimer = new HeartbeatTimer(this, this.tag);
        // The "25,50,75" default applies only when the whole config map is null; otherwise the
        // VOD_MILESTONES entry is passed as it is.
        this.milestoneTracker = new MilestoneTracker(this.config == null ? "25,50,75" : this.config.get("VOD_MILESTONES"), isOverSeekEnabled());
    }

    protected void dispatch(Map<String, Object> params) {
        if (canTrack(params)) {
            settings.track(params);
        }
    }

    private boolean isOverSeekEnabled() {
        // parseBoolean gives true only for "true" in any case, so a missing key disables
        // over-seek.
        return config != null && Boolean.parseBoolean(this.config.get("OVER_SEEK_MILESTONE"));
    }

    public Map<String, Object> attachContext(SessionState context) {
        this.context = context;
        // Always returns null; the context is what later heartbeats and milestones snapshot from.
        return null;
    }

    protected boolean canTrack(Map<String, Object> params) {
        return settings != null
                && settings.isTrackingEnabled()
                && params != null
                && !params.isEmpty();
    }

    public void start(TrackingConfig params, PlaybackState current, Map<String, Object> snapshot) {
        this.progressSource = current;
        // Clearing here lets each new session report the same milestones again.
        this.milestoneTracker.clearReached();
    }

    public void onProgress(String mediaId, long duration, Map<String, Object> snapshot) {
        this.mediaId = mediaId;
        this.duration = duration;
        if (!SystemInfo.StringUtils.isEmpty(this.mediaId)) {
            // Removing before sending keeps exactly one loop alive however often progress arrives.
            // An empty id starts no loop but does not cancel one that is running.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
        final String defaultLiveDuration = "0+,30";
        final String defaultVodDuration = "0+,30";
        final String defaultInterval = "REAL_WATCHED_TIME";
        final String liveDuration = this.config != null ? this.config.get("LIVE_DURATION") : defaultLiveDuration;
        final String vodDuration = this.config != null ? this.config.get("VOD_DURATION") : defaultVodDuration;
        final String interval = this.config != null ? this.config.get("TIME_INTERVAL") : defaultInterval;
        // mediaId "0" (live) selects LIVE_DURATION, otherwise VOD_DURATION. The value is written
        // only into this listener's copy of the snapshot.
        final int heartbeatValue = heartbeatTimer.calculateHeartbeat(!"0".equals(this.mediaId) ? vodDuration : liveDuration, interval);
        // The heartbeat value is still computed when snapshot is null; it just isn't recorded.
        if (snapshot != null) {
            snapshot.put("_heartbeatValue", String.valueOf(heartbeatValue));
        }
    }

    public void onResume(Map<String, Object> snapshot) {
        this.heartbeatTimer.start();
    }

    public void onPause(Map<String, Object> snapshot) {
        this.heartbeatTimer.pause();
    }

    public void onBuffering(Map<String, Object> snapshot) {
        // Buffering halts both paths. onResume restarts only the heartbeat, and the milestone loop
        // resumes on the next onProgress with a non-empty id.
        handler.removeMessages(1);
        this.heartbeatTimer.stop();
    }

    public void onError(String errorCode, String errorMessage, Map<String, Object> snapshot) {
        handler.removeMessages(1);
        this.heartbeatTimer.stop();
    }

    public void onEvent(String type, Map<String, Object> snapshot) {
    }

    public void stop(Map<String, Object> snapshot) {
        handler.removeMessages(1);
        this.heartbeatTimer.stop();
    }

    public void release() {
        this.heartbeatTimer.stop();
    }

    public void onSeek(long position, Map<String, Object> snapshot) {
        this.milestoneTracker.onSeekStart(position);
    }

    public void onEnded(Map<String, Object> snapshot) {
        // Passes the stored duration, not a playback position.
        this.milestoneTracker.onSeekEnd(duration);
    }

    /**
     * These hooks are empty here, so these events produce no tracking call unless a subclass
     * overrides them.
     */
    public void onBitrate(int bitrate, Map<String, Object> snapshot) {

    }

    public void onBufferEnd(Map<String, Object> snapshot) {

    }

    public void onSeekEnd(long position, Map<String, Object> snapshot) {

    }

    public void onCustomEvent(Params event, Map<String, Object> snapshot) {

    }

    public void onPercent(int milestone, Map<String, Object> snapshot) {
        dispatch(snapshot);
    }

    public void sendHeartbeat(Map<String, Object> snapshot) {
        dispatch(snapshot);
    }

    private void checkMilestone() {
        if (!SystemInfo.StringUtils.isEmpty(this.mediaId) && this.context != null) {
            // Example with the default list: position 30000 and duration 120000 give 25 %, so 25
            // is reported once.
            final int milestone = milestoneTracker.milestoneReached(this.progressSource.getPosition(), this.duration);
            if (milestone != -1) {
                final HashMap<String, Object> params = this.context.snapshot();
                params.put("_mediaAction", "PCT");
                params.put("_pctValue", milestone);
                Logger.debug(tag, "trackVideoPCT:" + milestone);
                onPercent(milestone, params);
            }
        }
    }

    @Override
    public void onHeartbeat(int value) {
        // Heartbeats are sent only while the session reports itself active; otherwise the tick is
        // dropped.
        if (this.context != null && this.context.isActive()) {
            HashMap<String, Object> params = this.context.snapshot();
            params.put("_mediaAction", "HEARTBEAT");
            params.put("_heartbeatValue", String.valueOf(value));
            Logger.debug(tag, "trackVideoHB");
            sendHeartbeat(params);
        }
    }

}
