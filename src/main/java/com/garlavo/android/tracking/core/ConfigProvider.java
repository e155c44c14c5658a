package com.garlavo.android.tracking.core;

import java.util.Map;

/**
 * What the host app gives the tracking listeners: the tracking config (keys without the section
 * prefix, such as "VOD_MILESTONES"), the on/off switch, and the sink every payload goes to.
 */
public interface ConfigProvider {

    Map<String, String> getConfig();

    boolean isTrackingEnabled();

    void track(Map<String, Object> payload);
}
