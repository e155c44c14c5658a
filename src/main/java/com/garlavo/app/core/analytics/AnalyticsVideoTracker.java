package com.garlavo.app.core.analytics;

import com.garlavo.android.tracking.core.AbstractVideoTracker;
import com.garlavo.android.tracking.core.ConfigProvider;
import com.garlavo.android.tracking.payload.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tracking listener: percent milestones and heartbeats as the base sends them, and
 * custom events with the session snapshot.
 */
public class AnalyticsVideoTracker extends AbstractVideoTracker {

    public AnalyticsVideoTracker(ConfigProvider settings) {
        super(settings);
    }

    /**
     * Dispatches the snapshot with the event's values over it; its media action is the event's
     * type (such as "BITRATE_CHANGE") unless the event names one.
     */
    @Override
    public void onCustomEvent(Params event, Map<String, Object> snapshot) {
        Map<String, Object> payload = new HashMap<>(snapshot);
        payload.put("_mediaAction", event.getString("eventType"));
        payload.putAll(event.copy());
        dispatch(payload);
    }
}
