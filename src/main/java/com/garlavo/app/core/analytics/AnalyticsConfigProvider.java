package com.garlavo.app.core.analytics;

import android.content.Context;

import com.garlavo.android.tracking.core.ConfigProvider;
import com.garlavo.base.util.ParseUtil;
import com.garlavo.engine.application.manager.ConfigManager;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.Map;

/**
 * The tracking library's settings from the app's config (section "nl.tracking"); payloads go to
 * Segment.
 */
public class AnalyticsConfigProvider implements ConfigProvider {

    private final Context context;

    public AnalyticsConfigProvider(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, String> getConfig() {
        return ConfigManager.getInstance().getSection("nl.tracking");
    }

    @Override
    public boolean isTrackingEnabled() {
        return ParseUtil.parseBoolean(ConfigManager.Settings.getString("nl.tracking", "enabled"));
    }

    /**
     * Sends the payload as a Segment event named by its "_mediaAction", with every value of the
     * payload as a property.
     */
    @Override
    public void track(Map<String, Object> payload) {
        Properties properties = new Properties();
        properties.putAll(payload);
        Analytics.with(context).track(String.valueOf(payload.get("_mediaAction")), properties);
    }
}
