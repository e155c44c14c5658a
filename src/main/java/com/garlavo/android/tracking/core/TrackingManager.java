package com.garlavo.android.tracking.core;

import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;

/**
 * Entry point the player screens use: one MediaPlayerTracker per opened media.
 */
public class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public MediaPlayerTracker createMediaAnalytics(TrackingConfig config) {
        return new MediaPlayerTracker(config);
    }
}
