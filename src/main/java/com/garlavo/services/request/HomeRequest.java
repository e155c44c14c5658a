/*
 * GET request to /home with no default parameters, parsed into NLSHomeResponse by the typed base
 * class.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSHomeResponse;

import java.util.Map;

/**
 * Service request for home
 *
 */
public class HomeRequest extends TypedApiRequest<NLSHomeResponse> {

    @Override
    public Map<String, String> getDefaultParams() {
        // Returns null rather than an empty map.
        return null;
    }


    @Override
    public String getCode() {
        return "70021";
    }

    @Override
    public String getMethodName() {
        return "/home";
    }

    @Override
    public Class<NLSHomeResponse> getResponseClass() {
        return NLSHomeResponse.class;
    }
}
