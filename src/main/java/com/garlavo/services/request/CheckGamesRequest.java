/*
 * GET request to /service/checkgames that parses into NLSCheckGamesResponse. Up to three id lists
 * are set through setters. Each list goes out as one comma-joined parameter, and only when it is
 * non-null and non-empty.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSCheckGamesResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service request for CheckGames
 * <p>
 * Sends lists of program, league and offer ids as comma-separated parameters.
 * </p>
 */
public class CheckGamesRequest extends TypedApiRequest<NLSCheckGamesResponse> {

    /**
     * the list of program ids (pids)
     */
    private List<String> programIds;
    /**
     * the list of league ids (lids)
     */
    private List<String> leagueIds;
    /**
     * the list of offer ids (oids)
     */
    private List<String> offerIds;

    public void setProgramIds(List<String> programIds) {
        // Keeps the caller's list reference, so later changes to that list show up in the
        // parameters.
        this.programIds = programIds;
    }

    public void setLeagueIds(List<String> leagueIds) {
        this.leagueIds = leagueIds;
    }

    public void setOfferIds(List<String> offerIds) {
        this.offerIds = offerIds;
    }

    @Override
    public String getCode() {
        return "70009";
    }

    @Override
    public String getMethodName() {
        return "/service/checkgames";
    }



    @Override
    public Class<NLSCheckGamesResponse> getResponseClass() {
        return NLSCheckGamesResponse.class;
    }


    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Skipping null or empty lists also keeps joinIds from calling get(0) on an empty list.
        if(programIds != null && !programIds.isEmpty()){
            map.put("pids", joinIds(programIds));
        }
        if(leagueIds != null && !leagueIds.isEmpty()){
            map.put("lids", joinIds(leagueIds));
        }
        if(offerIds != null && !offerIds.isEmpty()){
            map.put("oids", joinIds(offerIds));
        }
        return map;
    }

    /**
     * Writes the first id, then a comma before each later id. For example, [a, b, c] gives
     * "a,b,c", [a] gives "a", and a null element is written as "null". The list must not be empty.
     */
    private String joinIds(List<String> ids){
        StringBuilder sb = new StringBuilder();
        sb.append(ids.get(0));
        for(int i = 1; i < ids.size(); i++){
            sb.append(",").append(ids.get(i));
        }
        return sb.toString();
    }


    @Override
    public String toString() {
        return "NLSCheckGamesRequest" + "{" +
                "pids=" + programIds +
                ", lids=" + leagueIds +
                ", oids=" + offerIds +
                '}';
    }
}
