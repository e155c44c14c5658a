package com.garlavo.android.tracking.internal.payload.media;

/**
 * Per-session info slot of MediaPlayerTracker, cleared on detach.
 */
public class SessionInfo {
}
