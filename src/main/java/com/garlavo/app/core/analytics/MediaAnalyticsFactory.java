/*
 * Turns a program and its media request into a TrackingConfig holding content id, title and media
 * id.
 */
package com.garlavo.app.core.analytics;

import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.media.control.MediaRequest;

import org.json.JSONObject;

/**
 * Builds the media-tracking config of a play.
 */
public class MediaAnalyticsFactory {

    public TrackingConfig createConfig(UIProgram content, MediaRequest mediaRequest, JSONObject castJson) {
        TrackingConfig config = new TrackingConfig();
        config.setContentId(content.getId());
        config.setTitle(content.getName());
        // The media id comes from the request's a() value, not from the program.
        config.setMediaId(mediaRequest.a());
        return config;
    }
}
