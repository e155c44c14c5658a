/*
 * Sends a screen action about a program to the registered Tracker as a custom event carrying the
 * category and the program's id.
 */
package com.garlavo.app.core.analytics;

import com.garlavo.android.tracking.core.Tracker;
import com.garlavo.android.tracking.internal.TrackerRegistry;
import com.garlavo.android.tracking.internal.payload.event.TrackingEvent;
import com.garlavo.app.core.bean.UIProgram;

/**
 * Screen events sent as custom tracking events.
 */
public class AnalyticsEvents {

    public static void track(UIProgram content, String action, String category) {
        // No event is sent while the registry holds no tracker.
        Tracker tracker = (Tracker) TrackerRegistry.getInstance().getTracker();
        if (tracker != null) {
            TrackingEvent event = new TrackingEvent(action);
            event.put("eventCatName", category);
            event.put("contentId", content.getId());
            tracker.onCustomEvent(event);
        }
    }
}
