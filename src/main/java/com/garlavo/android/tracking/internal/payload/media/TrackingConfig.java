/*
 * A Params map of one media's tracking values under underscore keys; each setter returns the same
 * config so calls can be chained.
 */
package com.garlavo.android.tracking.internal.payload.media;

import com.garlavo.android.tracking.payload.Params;

/**
 * The media's tracking values; SessionState puts them into every snapshot.
 */
public class TrackingConfig extends Params {

    public TrackingConfig() {
    }

    /**
     * Starts the new config from other's values through putAll.
     */
    public TrackingConfig(TrackingConfig other) {
        putAll(other);
    }

    public TrackingConfig setMediaId(String mediaId) {
        put("_mediaId", mediaId);
        return this;
    }

    public TrackingConfig setContentId(String contentId) {
        put("_contentId", contentId);
        return this;
    }

    public TrackingConfig setTitle(String title) {
        put("_title", title);
        return this;
    }
}
