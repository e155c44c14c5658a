/*
 * Fans player events out to every registered AbstractVideoTracker. It owns one SessionState, which
 * addListener shares with each listener. Most events first update that state, then take one
 * unmodifiable snapshot, and each listener receives its own HashMap copy, so keys a listener
 * writes (such as _heartbeatValue) don't reach the others. stop acts only after start, because it
 * checks config.
 */
package com.garlavo.android.tracking.core;

import android.content.Context;

import com.garlavo.android.tracking.internal.PlaybackState;
import com.garlavo.android.tracking.internal.Trackable;
import com.garlavo.android.tracking.milestone.SessionState;
import com.garlavo.android.tracking.payload.Params;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Tracker implements Trackable {

    /**
     * Non-null only between start and stop; stop uses it to ignore calls without a running
     * session.
     */
    private TrackingConfig config;
    /**
     * Notified in the order added; there is no duplicate check, so a listener added twice is
     * called twice.
     */
    private ArrayList<AbstractVideoTracker> listeners = new ArrayList<>();
    private SessionState context;
    private Params extraParams;

    public Tracker(Context context) {
        this.context = new SessionState(context);
    }

    public void addListener(AbstractVideoTracker listener) {
        // The context is attached before the listener is stored, so it is set before any event
        // reaches it.
        listener.attachContext(context);
        listeners.add(listener);
    }

    public void start(TrackingConfig params, PlaybackState current) {
        // The session state gets this newly built config, while listeners receive the original
        // params.
        this.config = new TrackingConfig(params);
        context.start(config, current);
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            // A fresh copy for each listener keeps one listener's writes out of the others' maps.
            listener.start(params, current, new HashMap<>(snapshot));
        }
    }

    public void onProgress(int currentPosition, String mediaId, long duration) {
        context.progress(currentPosition, mediaId, duration);
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onProgress(mediaId, duration, new HashMap<>(snapshot));
        }
    }

    public void onResume() {
        context.resume();
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onResume(new HashMap<>(snapshot));
        }
    }

    public void onPause() {
        context.pause();
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onPause(new HashMap<>(snapshot));
        }
    }

    public void onBuffering() {
        context.buffering();
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onBuffering(new HashMap<>(snapshot));
        }
    }

    public void onError(String errorCode, String errorMessage) {
        context.error(errorCode, errorMessage);
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onError(errorCode, errorMessage, new HashMap<>(snapshot));
        }
    }

    /**
     * No state change; the event type is only fanned out.
     */
    public void onEvent(String type) {
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onEvent(type, new HashMap<>(snapshot));
        }
    }

    public void onSeekStart() {
        // Updates the session state only; listeners hear about seeks through onSeek instead.
        context.seekStart();
    }

    public void stop() {
        // Guards against a stop without a start and makes a second stop a no-op.
        if (config != null) {
            context.stop();
            final Map<String, Object> snapshot = snapshotParams();
            for (AbstractVideoTracker listener : listeners) {
                listener.stop(new HashMap<>(snapshot));
            }
            this.config = null;
            this.extraParams = null;
        }
    }

    public void onEnded() {
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onEnded(new HashMap<>(snapshot));
        }
    }

    public void onBufferEnd() {
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onBufferEnd(new HashMap<>(snapshot));
        }
    }

    public void onRelease() {
        // Listeners stay registered after release.
        for (AbstractVideoTracker listener : listeners) {
            listener.release();
        }
    }

    public void onSeek(long position) {
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onSeek(position, new HashMap<>(snapshot));
        }
    }

    public void onSeekEnd(long position) {
        // State is updated before the snapshot, so listeners see the post-seek values.
        context.seekEnd(position);
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onSeekEnd(position, new HashMap<>(snapshot));
        }
    }

    public void onBitrate(int bitrate) {
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onBitrate(bitrate, new HashMap<>(snapshot));
        }
    }

    public void onCustomEvent(Params event) {
        final Map<String, Object> snapshot = snapshotParams();
        for (AbstractVideoTracker listener : listeners) {
            listener.onCustomEvent(event, new HashMap<>(snapshot));
        }
    }

    private Map<String, Object> snapshotParams() {
        // With no listeners, no snapshot is built and the shared empty map is used.
        return context != null && !listeners.isEmpty() ? Collections.unmodifiableMap(context.snapshot()) : Collections.<String, Object>emptyMap();
    }

}
