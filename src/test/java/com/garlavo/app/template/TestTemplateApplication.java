package com.garlavo.app.template;

import android.Manifest;

import com.segment.analytics.Analytics;

import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The app with INTERNET granted, as at install. Segment's singleton outlives a test's app, so the
 * previous one is shut down first.
 */
public class TestTemplateApplication extends TemplateApplication {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        try {
            Field singleton = Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Analytics previous = (Analytics) singleton.get(null);
            if (previous != null) {
                singleton.set(null, null);
                previous.shutdown();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
