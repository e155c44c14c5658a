package com.garlavo.app.template;

import android.Manifest;

import com.segment.analytics.Analytics;

import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The app as a device starts it: INTERNET granted at install. Segment's singleton outlives one
 * test's Application in the same class loader, so the previous test's one is shut down first.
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
