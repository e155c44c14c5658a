/*
 * Keeps the Application given to init() so the manager can reach it and its resources later.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.res.Resources;

import com.garlavo.engine.application.ApplicationManager;

/**
 * A manager that keeps the Application it was initialized with.
 */
public class BaseManager extends ApplicationManager {

    private Application application;

    @Override
    protected void init(Application application) {
        super.init(application);
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Needs init() to have run first; before that application is null and this call throws a
     * NullPointerException.
     */
    public Resources getResources() {
        return application.getResources();
    }
}
