package com.garlavo.services.response;

import com.garlavo.services.ServiceResponse;

/**
 * Response of the PCM start, heartbeat and stop requests.
 */
public class NLSPCMResponse extends ServiceResponse {

    /**
     * The session id the start gave.
     */
    public String getPid() {
        return getString("pid");
    }

    /**
     * The session's time to live in seconds; 0 when missing or not a number.
     */
    public int getTtl() {
        return getInt("ttl", 0);
    }
}
