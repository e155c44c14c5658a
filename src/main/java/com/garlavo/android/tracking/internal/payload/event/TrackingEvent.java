package com.garlavo.android.tracking.internal.payload.event;

import com.garlavo.android.tracking.payload.Params;

/**
 * A custom player event; its type (such as "BITRATE_CHANGE") is stored under "eventType".
 */
public class TrackingEvent extends Params {

    public TrackingEvent(String type) {
        put("eventType", type);
    }
}
