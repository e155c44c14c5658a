/*
 * Requests the publishpoint method for one program, sending its id as the only default parameter
 * and taking the reply as a plain ServiceResponse.
 */
package com.garlavo.services.request;

import com.garlavo.services.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Service request for a program's playback path and PCM token
 *
 */
public class PublishPointRequest extends TypedApiRequest<ServiceResponse> {
    /**
     * The program's Id
     */
    private String id;

    public PublishPointRequest(String id) {
        this.id = id;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Builds a new mutable map on each call holding only the id; values given with putParam
        // still override it in ApiRequest.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", this.id);
        return map;
    }

    @Override
    public String getMethodName() {
        return "/service/publishpoint";
    }

    @Override
    public Class<ServiceResponse> getResponseClass() {
        return ServiceResponse.class;
    }
}
