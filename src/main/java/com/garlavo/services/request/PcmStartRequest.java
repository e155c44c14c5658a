/*
 * Opens a PCM session by sending the token to /start; parsing is inherited from PcmServiceRequest.
 */
package com.garlavo.services.request;

import java.util.Collections;
import java.util.Map;

/**
 * The start request msg to start a session to the PCM server
 *
 */
public class PcmStartRequest extends PcmServiceRequest {

    private String token;

    /**
     * Constructor for PcmStartRequest
     */
    public PcmStartRequest(String token) {
        this.token = token;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // singletonMap is immutable and allows a null value, so a null token still produces the
        // key token with a null value.
        return Collections.singletonMap("token", this.token);
    }


    @Override
    public String getCode() {
        return "70030";
    }

    @Override
    public String getMethodName() {
        return "/start";
    }

    @Override
    public String toString() {
        return "NLSPCMStartRequest" + "{" +
                "token='" + token + '\'' +
                '}';
    }
}
