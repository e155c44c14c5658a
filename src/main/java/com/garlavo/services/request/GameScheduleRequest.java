/*
 * GET request to /schedule for the games of a day, a date or a whole month, parsed into
 * NLSGameScheduleResponse. Sport, league and tournament ids can narrow the result. The
 * two-argument constructor decides which time field receives the value. getDefaultParams then
 * sends every non-empty text field and every positive paging value.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Service request for retrieving scheduled games
 */
public class GameScheduleRequest extends TypedApiRequest<NLSGameScheduleResponse> {

    /**
     * Date of the games to be retrieved
     */
    private String date;
    /**
     * Day of the games to be retrieved
     */
    private String day;
    /**
     * Retrieve a full month of data
     */
    private String monthly;
    /**
     * Sport id
     */
    private String sid;
    private String lid;
    /**
     * Tournament id
     */
    private String tid;
    /**
     * Integer.MIN_VALUE marks the value as unset; only a positive value is sent.
     */
    private int pageSize = Integer.MIN_VALUE;
    /**
     * Page number for paging, eg. pn=2
     */
    private int pageNumber = Integer.MIN_VALUE;

    /**
     * No time field is set, so the only parameters sent are those that setters fill in.
     */
    public GameScheduleRequest() {
    }

    /**
     * @param reqDate value to send
     * @param type    0 sends it as day, 1 as date, 2 as monthly; other values send nothing
     */
    public GameScheduleRequest(String reqDate, int type) {
        // The type picks the field: (value, 1) stores value in date and later sends date=value,
        // while type 3 leaves all three time fields null.
        switch (type) {
            case 0:
                this.day = reqDate;
                break;
            case 1:
                this.date = reqDate;
                break;
            case 2:
                this.monthly = reqDate;
                break;
            default:
                break;
        }
    }


    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Each filter goes out only when non-empty. The three time fields are checked
        // independently, but the constructor sets at most one of them.
        if (!TextUtils.isEmpty(day)) {
            map.put("day", day);
        }
        if (!TextUtils.isEmpty(date)) {
            map.put("date", date);
        }
        if (!TextUtils.isEmpty(monthly)) {
            map.put("monthly", monthly);
        }
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }
        if (!TextUtils.isEmpty(lid)) {
            map.put("lid", lid);
        }
        if (!TextUtils.isEmpty(tid)) {
            map.put("tid", tid);
        }
        // Zero, negative values and the MIN_VALUE default are all left out, so ps appears only for
        // a real page size.
        if (pageSize > 0) {
            map.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            map.put("pn", String.valueOf(pageNumber));
        }
        return map;
    }

    @Override
    public String getCode() {
        return "70019";
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

    @Override
    public String toString() {
        return "NLSGameScheduleRequest" + "{" +
                "day='" + day + '\'' +
                ", date='" + date + '\'' +
                ", monthly='" + monthly + '\'' +
                ", sid='" + sid + '\'' +
                ", lid='" + lid + '\'' +
                ", tid='" + tid + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                '}';
    }
}
