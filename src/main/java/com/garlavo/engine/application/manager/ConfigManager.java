package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.engine.application.data.ConfigSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the app's configuration, read from the asset "config.properties". Keys are
 * "section.key"; a JVM system property of the same name overrides the asset's value.
 */
public class ConfigManager extends ApplicationManager {

    private final Properties values = new Properties();
    private final List<ConfigListener> listeners = new ArrayList<>();
    private Application application;

    public static ConfigManager getInstance() {
        return (ConfigManager) ApplicationManager.ManagerRegistry.get("lib.manager.config");
    }

    @Override
    protected void init(Application application) {
        super.init(application);
        this.application = application;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    /**
     * Reads the asset and tells every listener whether it loaded.
     */
    public void load() {
        boolean succeeded;
        try (InputStream in = application.getAssets().open("config.properties")) {
            values.load(in);
            succeeded = true;
        } catch (IOException e) {
            succeeded = false;
        }
        for (ConfigListener listener : new ArrayList<>(listeners)) {
            listener.onConfigLoaded(this, ConfigSource.ASSET, succeeded);
        }
    }

    public String getValue(String key) {
        return System.getProperty(key, values.getProperty(key));
    }

    /**
     * The keys of one section without the "section." prefix, each with its value.
     */
    public Map<String, String> getSection(String section) {
        final String prefix = section + ".";
        Map<String, String> result = new HashMap<>();
        for (String key : values.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                result.put(key.substring(prefix.length()), getValue(key));
            }
        }
        return result;
    }

    public interface ConfigListener {
        void onConfigLoaded(ConfigManager manager, ConfigSource source, boolean succeed);
    }

    /**
     * Static reads of the registered config.
     */
    public static class Settings {

        public static String getString(String section, String key) {
            return getString(section + "." + key);
        }

        public static String getString(String key) {
            return getInstance().getValue(key);
        }

        public static String getParameter(String key) {
            return getString(key);
        }
    }
}
