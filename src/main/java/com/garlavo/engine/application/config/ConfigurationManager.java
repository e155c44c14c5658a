package com.garlavo.engine.application.config;

import com.garlavo.engine.application.manager.ConfigManager;

/**
 * Static views of the configuration.
 */
public class ConfigurationManager {

    public static class Configurations {

        /**
         * The user-facing strings of the config (the nl.message.* and nl.pcm.* keys).
         */
        public static class Localization {

            public static String getString(String key) {
                return ConfigManager.Settings.getString(key);
            }
        }
    }
}
