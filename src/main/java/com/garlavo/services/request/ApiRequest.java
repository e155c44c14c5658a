package com.garlavo.services.request;

import com.garlavo.services.ServiceRequest;
import com.garlavo.services.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A service request whose parameters are its defaults plus the values given with putParam.
 *
 * @param <T> the response type
 */
public abstract class ApiRequest<T extends ServiceResponse> extends ServiceRequest<T> {

    /**
     * The parameters the request sends by itself; may be null or immutable.
     */
    public abstract Map<String, String> getDefaultParams();

    /**
     * A new map of the defaults, then the putParam values, which win on the same key.
     */
    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> defaults = getDefaultParams();
        if (defaults != null) {
            params.putAll(defaults);
        }
        params.putAll(super.getRequestParams());
        return params;
    }

    /**
     * Plain HTTP unless a subclass says otherwise.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    /**
     * GET unless a subclass says otherwise.
     */
    @Override
    public boolean isUsePost() {
        return false;
    }
}
