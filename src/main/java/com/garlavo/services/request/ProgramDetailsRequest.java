/*
 * GET request to /service/program for one program by id, optionally asking for its categories. The
 * reply is parsed in two passes into NLSProgramDetailsResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Service request for load program related details
 *
 */
public class ProgramDetailsRequest extends ApiRequest {
    /**
     * The program's Id
     */
    private String programId;
    /**
     * Whether to request the program's categories
     */
    private boolean categories                          = false;

    /**
     * Constructor for ProgramDetailsRequest.
     *
     * @param programId  The program's Id
     */
    public ProgramDetailsRequest(String programId) {
        this.programId = programId;
    }

    public boolean isIncludeCategories() {
        // Starts as false; when it is true, getDefaultParams adds categories=true.
        return categories;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Unlike the other requests, the id is put even when it is null or empty.
        map.put("id", this.programId);
        if(isIncludeCategories()){
            map.put("categories", "true");
        }
        return map;
    }

    @Override
    public String getCode() {
        return "70033";
    }

    @Override
    public String getMethodName() {
        return "/service/program";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    public NLSProgramDetailsResponse parseDetailResponse(String responseText) throws ParseException{
        // The generic parse builds the object, then parseDetail gets the same raw reply text for a
        // second pass.
        NLSProgramDetailsResponse details = ResponseParser.parse(responseText, NLSProgramDetailsResponse.class);
        details.parseDetail(responseText);
        return details;
    }

    @Override
    public ServiceResponse parseResponse(String responseText) throws ParseException {
        // The generic entry point returns the same two-pass result.
        return parseDetailResponse(responseText);
    }

    @Override
    public String toString() {
        return "NLSProgramDetailsRequest" + "{" +
                "id='" + programId + '\'' +
                ", categories=" + categories +
                '}';
    }
}
