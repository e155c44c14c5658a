/*
 * Shared base for PCM session requests, which by default send no parameters and parse every reply
 * into NLSPCMResponse. Subclasses supply the code and the path, and PcmStartRequest also replaces
 * the parameters.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.Collections;
import java.util.Map;

/**
 * Base request for PCM events
 */
public abstract class PcmServiceRequest extends ApiRequest {

    @Override
    public Map<String, String> getDefaultParams() {
        // The returned map is immutable, so adding to it throws UnsupportedOperationException.
        return Collections.emptyMap();
    }

    @Override
    public ServiceResponse parseResponse(String responseText) throws ParseException {
        return parsePcmResponse(responseText);
    }

    public NLSPCMResponse parsePcmResponse(String responseText) throws ParseException {
        return ResponseParser.parse(responseText, NLSPCMResponse.class);
    }

}
