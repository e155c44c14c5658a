package com.garlavo.services.request;

/**
 * The heartbeat request for a PCM session
 *
 */
public class PcmHeartbeatRequest extends PcmServiceRequest{
    private String programId;

    /**
     * Constructor for PcmHeartbeatRequest
     * @param pid Program ID
     */
    public PcmHeartbeatRequest(String pid) {
        this.programId = pid;
    }

    @Override
    public String getCode() {
        return "70029";
    }

    @Override
    public String getMethodName() {
        // The pid is appended unescaped, so "123" gives "/pulse/123" and a null pid gives
        // "/pulse/null".
        return "/pulse/" + this.programId;
    }

    @Override
    public String toString() {
        return "NLSPCMHeartbeatRequest" + "{" +
                "pid='" + programId + '\'' +
                '}';
    }
}
