/*
 * GET request for the detail of one channel. The id is sent as id or as extid, depending on
 * externalId. The reply is read twice: ResponseParser first builds the NLSChannelDetailResponse,
 * and then the same raw text goes to its parseDetail.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.response.NLSChannelDetailResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for getting Channel Detail
 *
 */
public class ChannelDetailRequest extends ApiRequest{

    private String channelId;
    /**
     * Chooses which parameter name carries channelId; false sends it as id.
     */
    private boolean externalId                 = false;
    private String seoName;


    /**
     * Constructor for ChannelDetailRequest.
     *
     * @param id        the channel id, sent as id or extid
     */
    public ChannelDetailRequest(String id) {
        this.channelId = id;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // A null or empty id sends no id parameter at all.
        if(!TextUtils.isEmpty(this.channelId)){
            if(this.externalId){
                map.put("extid", channelId);
            }else{
                map.put("id", channelId);
            }
        }
        return map;
    }

    @Override
    public String getCode() {
        return "70008";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String getMethodName() {
        if(!TextUtils.isEmpty(this.seoName)){
            return "/channel/"+this.seoName;
        }
        // Without an SEO name, the request uses the service path instead of /channel/<seoName>.
        return "/service/channel";
    }

    public NLSChannelDetailResponse parseDetailResponse(String responseText) throws ParseException{
        // The generic parse fills the base response fields first, then parseDetail gets the
        // unchanged reply text for its own pass.
        NLSChannelDetailResponse details = ResponseParser.parse(responseText, NLSChannelDetailResponse.class);
        details.parseDetail(responseText);
        return details;
    }

    @Override
    public ServiceResponse parseResponse(String responseText) throws ParseException {
        // Callers using the generic entry point get the same two-pass result.
        return parseDetailResponse(responseText);
    }

    @Override
    public String toString() {
        return "NLSChannelDetailRequest" + "{" +
                "id='" + channelId + '\'' +
                ", isExternalId=" + externalId +
                ", seoName='" + seoName + '\'' +
                '}';
    }
}
