package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Service request for retrieving game detail
 *
 */
public class GameDetailRequest extends ApiRequest {
    /**
     * SEO name of the game, used in the request path
     */
    private String seoName;
    /**
     * Sends purchases=true when set, default false
     */
    private boolean purchases = false;
    /**
     * Sends downloads=true when set, default false
     */
    private boolean downloads = false;

    private String extId;

    /**
     * Constructs a new {@code GameDetailRequest} with the given parameter {@code seoName}.
     * @param seoName SEO name of the game
     */
    public GameDetailRequest(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // extid is sent only when non-empty.
        if(!TextUtils.isEmpty(this.extId)){
            map.put("extid", extId);
        }
        // The flags are sent only as "true"; a false flag sends nothing instead of "false".
        if(this.purchases){
            map.put("purchases", "true");
        }
        if(this.downloads){
            map.put("downloads", "true");
        }
        return map;
    }

    @Override
    public String getCode() {
        return "70018";
    }

    @Override
    public String getMethodName() {
        // A non-empty seoName gives "/game/<seoName>"; otherwise the bare "/game" path is used.
        if(!TextUtils.isEmpty(this.seoName)){
            return "/game/"+this.seoName;
        }
        return "/game";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    /**
     * Generic parse first, then parseDetail runs on the same raw text.
     */
    public NLSGameDetailResponse parseDetailResponse(String responseText) throws ParseException{
        NLSGameDetailResponse details = ResponseParser.parse(responseText, NLSGameDetailResponse.class);
        details.parseDetail(responseText);
        return details;
    }

    @Override
    public ServiceResponse parseResponse(String responseText) throws ParseException {
        return parseDetailResponse(responseText);
    }

    @Override
    public String toString() {
        // The output leaves out extId even though it is sent as a parameter.
        return "NLSGameDetailRequest" + "{" +
                "seoName='" + seoName + '\'' +
                ", purchases=" + purchases +
                ", downloads=" + downloads +
                '}';
    }
}
