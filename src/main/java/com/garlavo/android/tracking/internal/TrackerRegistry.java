package com.garlavo.android.tracking.internal;

/**
 * Holds the app's tracker; each MediaPlayerTracker listener reads it when a player attaches.
 */
public class TrackerRegistry {

    private static final TrackerRegistry INSTANCE = new TrackerRegistry();

    private Trackable tracker;

    public static TrackerRegistry getInstance() {
        return INSTANCE;
    }

    public void setTracker(Trackable tracker) {
        this.tracker = tracker;
    }

    public Trackable getTracker() {
        return tracker;
    }
}
