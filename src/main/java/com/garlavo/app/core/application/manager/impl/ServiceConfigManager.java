/*
 * Stores the last service config passed in and derives widevineParams from its comma-separated
 * drmlp list. Each setServiceConfig call recomputes the value from scratch.
 */
package com.garlavo.app.core.application.manager.impl;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.app.core.bean.drm.NLSServiceConfigResponse;
import com.garlavo.engine.application.ApplicationManager;

/**
 * Keeps the service config and the params of its "wv" drmlp entry.
 */
public class ServiceConfigManager extends ApplicationManager {

    private NLSServiceConfigResponse serviceConfig;
    private String widevineParams;

    public static ServiceConfigManager getInstance() {
        return (ServiceConfigManager) ApplicationManager.ManagerRegistry.get("app.manager.service_config");
    }

    @Override
    protected void init(Application context) {
        super.init(context);
    }

    /** Stores the config and takes the value after "=" of the first drmlp entry starting with "wv". */
    public void setServiceConfig(NLSServiceConfigResponse serviceConfig) {
        // Cleared first, so a null config, missing services or an empty drmlp leaves it null.
        this.widevineParams = null;
        this.serviceConfig = serviceConfig;

        if (serviceConfig != null && serviceConfig.getServices() != null) {
            String services = serviceConfig.getServices().getDrmlp();
            if (TextUtils.isEmpty(services)) {
                return;
            }
            String[] drmlp = services.split(",");
            for (String service : drmlp) {
                // Matches case-insensitively after trimming, e.g. " WV=abc".
                if (service.trim().toLowerCase().startsWith("wv")) {
                    final int index = service.indexOf("=");
                    // For "wv=abc" the index is 2 and the result is "abc". "wv=" has nothing after
                    // "=", and "wv" has no "=", so both leave null.
                    if (index > 0 && index + 1 < service.length()) {
                        widevineParams = service.substring(index + 1).trim();
                    }
                    // The search stops at the first "wv" entry even when it yields no value.
                    return;
                }
            }
        }
    }

    /**
     * @return widevine params
     */
    public String getWidevineParams() {
        // Null when no usable entry was found.
        return widevineParams;
    }
}
