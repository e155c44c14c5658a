package com.garlavo.android.tracking.internal;

/**
 * Marks the object TrackerRegistry holds for the players (the app's Tracker).
 */
public interface Trackable {
}
