/*
 * Keeps one playback session's state between listener callbacks and turns it into a flat map for
 * each payload. start() binds the session's TrackingConfig and PlaybackState and resets position
 * and error; progress, resume, pause, buffering, seek and error calls then update the fields, and
 * stop() ends the session. snapshot() layers DefaultParams values, then config values, then the
 * session fields, so a config key equal to a default key wins, and the underscore session keys win
 * over both.
 */
package com.garlavo.android.tracking.milestone;

import android.content.Context;

import com.garlavo.android.tracking.internal.PlaybackState;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.android.tracking.payload.DefaultParams;

import java.util.HashMap;

/**
 * The state of the current playback session, shared by a Tracker's listeners. snapshot() gives
 * the DefaultParams values, the session's TrackingConfig values and the session state.
 */
public class SessionState {

    /**
     * Built once per SessionState from the context; its values form the base of every snapshot.
     */
    private final DefaultParams defaults;
    private TrackingConfig config;
    private PlaybackState playback;
    /**
     * Reads "idle" until the first start(); stop() leaves "stopped", and a later start() sets
     * "started" again.
     */
    private String state = "idle";
    private boolean active;
    private long position;
    private String mediaType;
    private long duration;
    private String errorCode;
    private String errorMessage;

    public SessionState(Context context) {
        this.defaults = new DefaultParams(context);
    }

    /**
     * mediaType and duration are not reset here, so they carry over from the previous session
     * until progress() reports new ones.
     */
    public void start(TrackingConfig config, PlaybackState playback) {
        this.config = config;
        this.playback = playback;
        this.state = "started";
        this.active = true;
        this.position = 0;
        this.errorCode = null;
        this.errorMessage = null;
    }

    /**
     * mediaType is "0" for live and "1" for on-demand.
     */
    public void progress(long position, String mediaType, long duration) {
        this.position = position;
        this.mediaType = mediaType;
        this.duration = duration;
    }

    public void resume() {
        state = "playing";
    }

    public void pause() {
        state = "paused";
    }

    public void buffering() {
        state = "buffering";
    }

    public void error(String code, String message) {
        state = "error";
        errorCode = code;
        errorMessage = message;
    }

    public void seekStart() {
        state = "seeking";
    }

    /**
     * Always ends in "playing", even when the seek began while paused, because seekStart() already
     * replaced the earlier state.
     */
    public void seekEnd(long position) {
        this.position = position;
        state = "playing";
    }

    public void stop() {
        state = "stopped";
        active = false;
    }

    /**
     * True from start() until stop().
     */
    public boolean isActive() {
        return active;
    }

    /**
     * A new map on each call. The position is the player's current one while a PlaybackState is
     * known, else the last reported one.
     */
    public HashMap<String, Object> snapshot() {
        final HashMap<String, Object> values = new HashMap<>(defaults.copy());
        if (config != null) {
            values.putAll(config.copy());
        }
        values.put("_state", state);
        values.put("_position", playback != null ? playback.getPosition() : position);
        values.put("_duration", duration);
        if (mediaType != null) {
            values.put("_mediaType", mediaType);
        }
        // Both error keys are written together even when only one is set, so the missing one
        // appears as a null value.
        if (errorCode != null || errorMessage != null) {
            values.put("_errorCode", errorCode);
            values.put("_errorMessage", errorMessage);
        }
        if (playback != null) {
            values.put("_bitrate", playback.getBitrate());
            values.put("_bandwidth", playback.getBandwidth());
            values.put("_droppedFrames", playback.getDroppedFrames());
            values.put("_screenMode", playback.getScreenMode());
            values.put("_trackingFlag", playback.getTrackingFlag());
            values.put("_cdnBytes", playback.getCdnBytes());
            values.put("_codecInfo", playback.getCodecInfo());
        }
        return values;
    }
}
