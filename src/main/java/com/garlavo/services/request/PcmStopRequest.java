package com.garlavo.services.request;

/**
 * The stop request for a PCM session
 *
 */
public class PcmStopRequest extends PcmServiceRequest {
    private String programId;

    /**
     * Constructor for PcmStopRequest
     * @param pid Program ID
     */
    public PcmStopRequest(String pid) {
        // Stored unchanged and used only in the path.
        this.programId = pid;
    }

    @Override
    public String getCode() {
        return "70031";
    }

    @Override
    public String getMethodName() {
        // The pid is appended as is, so "123" gives "/stop/123".
        return "/stop/" + this.programId;
    }

    @Override
    public String toString() {
        return "NLSPCMStopRequest" + "{" +
                "pid='" + programId + '\'' +
                '}';
    }
}
