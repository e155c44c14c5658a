package com.garlavo.app.core.bean.drm;

import com.garlavo.services.ServiceResponse;

/**
 * The service config: {"code":..,"services":{"drmlp":"wv=...,..."}}.
 */
public class NLSServiceConfigResponse extends ServiceResponse {

    private Services services;

    public Services getServices() {
        return services;
    }

    public static class Services {
        private String drmlp;

        /**
         * Comma list of DRM license params, each "type=params".
         */
        public String getDrmlp() {
            return drmlp;
        }
    }
}
