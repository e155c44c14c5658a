/*
 * Logout request to /service/logout. It sends no default parameters, and its reply is parsed into
 * NLSEndSessionResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.Map;

/**
 * Ends the user session (logout) Service request
 *
 */
public class EndSessionRequest extends ApiRequest{

    @Override
    public String getCode() {
        return "70016";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public String getMethodName() {
        return "/service/logout";
    }

    public NLSEndSessionResponse parseEndSessionResponse(String responseText) throws ParseException {
        return ResponseParser.parse(responseText, NLSEndSessionResponse.class);
    }



    @Override
    public ServiceResponse parseResponse(String responseText) throws ParseException {
        return parseEndSessionResponse(responseText);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Returns null, not an empty map as PcmServiceRequest does, so callers of getDefaultParams
        // get null for this request.
        return null;
    }
}
