package com.garlavo.app.template;

import android.app.Application;

import com.garlavo.android.tracking.core.Tracker;
import com.garlavo.android.tracking.internal.TrackerRegistry;
import com.garlavo.app.core.analytics.AnalyticsConfigProvider;
import com.garlavo.app.core.analytics.AnalyticsVideoTracker;
import com.garlavo.app.core.application.manager.impl.APIManager;
import com.garlavo.app.core.application.manager.impl.PcmManager;
import com.garlavo.app.core.application.manager.impl.SegmentAnalyticsManager;
import com.garlavo.app.core.application.manager.impl.ServiceConfigManager;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.engine.application.ApplicationManager.ManagerRegistry;
import com.garlavo.engine.application.manager.ConfigManager;

/**
 * The app's start: registers the managers, loads the config, creates the Volley queue and the
 * media Tracker. Segment starts in SegmentAnalyticsManager's init.
 */
public class TemplateApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The config manager comes first: the others add their config listeners in init.
        ManagerRegistry.register(this, "lib.manager.config", new ConfigManager());
        ManagerRegistry.register(this, "app.manager.api", new APIManager());
        ManagerRegistry.register(this, "lib.manager.pcm", new PcmManager());
        ManagerRegistry.register(this, "app.manager.service_config", new ServiceConfigManager());
        ManagerRegistry.register(this, "app.manager.segmentanalytics", new SegmentAnalyticsManager());
        ConfigManager.getInstance().load();

        RequestManager.init(this);

        // The listener reads the tracking config when built, so after the load.
        Tracker tracker = new Tracker(this);
        tracker.addListener(new AnalyticsVideoTracker(new AnalyticsConfigProvider(this)));
        TrackerRegistry.getInstance().setTracker(tracker);
    }
}
