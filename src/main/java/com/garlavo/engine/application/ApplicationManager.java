package com.garlavo.engine.application;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's managers. The start registers each one under its key, which initializes it
 * with the Application.
 */
public class ApplicationManager {

    protected void init(Application application) {
    }

    /**
     * Holds the managers by key.
     */
    public static class ManagerRegistry {
        private static final Map<String, ApplicationManager> MANAGERS = new HashMap<>();

        public static ApplicationManager get(String key) {
            return MANAGERS.get(key);
        }

        /**
         * Keeps the manager under the key, replacing any earlier one, and initializes it.
         */
        public static void register(Application application, String key, ApplicationManager manager) {
            MANAGERS.put(key, manager);
            manager.init(application);
        }
    }
}
