/*
 * Holds a parsed service reply: a status code plus a flat map of string fields, read through
 * null-tolerant lookups. A "failedgeo" code turns the map into an NLSFailedgeoInfo through
 * getGeoInfo. The protected getString, getBoolean and getInt methods let subclasses read typed
 * values from the same map. A static MsgGenerator is shared by all responses and can be replaced
 * with setMsgGenerator; the default one returns null for any code.
 */
package com.garlavo.services;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.util.Map;

/**
 * Service请求返回的基类
 *
 */
public class ServiceResponse {
    private String code;
    private Map<String, String> data;

    private static MsgGenerator defaultGenerator = new DefaultMsgGenerator();

    /**
     * @return 返回Service请求状态值
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code Service请求状态值
     */
    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getData(String key) {
        // Returns null both when no data map is set and when the key is absent.
        return (data == null) ? null : data.get(key);
    }

    /**
     * NULL Safe...
     */
    public boolean isFailedGeo() {
        // TextUtils.equals accepts a null code and returns false, so this never throws.
        return TextUtils.equals("failedgeo", code);
    }

    public NLSFailedgeoInfo getGeoInfo() {
        NLSFailedgeoInfo geoInfo = null;
        // Built only when the code is failedgeo and data is present; otherwise the result is null.
        // A key missing from the map becomes a null field.
        if (isFailedGeo() && data != null) {
            geoInfo = new NLSFailedgeoInfo(data.get("ip"), data.get("geoCoord"), data.get("country"),
                    data.get("countryName"), data.get("state"), data.get("city"), data.get("postalCode"));
        }
        return geoInfo;
    }

    protected String getString(String key) {
        return (data == null) ? null : data.get(key);
    }

    protected boolean getBoolean(String key) {
        // Anything but a case-insensitive "true" gives false, and so does a missing key.
        return Boolean.parseBoolean(getString(key));
    }

    protected int getInt(String key, int defaultValue) {
        try {
            // A missing key or a non-numeric value keeps defaultValue. For example, "12" gives 12,
            // while "abc" or null gives the default.
            defaultValue = Integer.parseInt(getString(key));
        } catch (NumberFormatException ignored) {
            ignored.printStackTrace();
        }
        return defaultValue;
    }



    public static MsgGenerator getMsgGenerator() {
        return defaultGenerator;
    }


    public static void setMsgGenerator(MsgGenerator msgGenerator) {
        // Unlike the parser factory setter, this one has no null check.
        defaultGenerator = msgGenerator;
    }


    @Override
    public String toString() {
        return "NLSResponse" + "{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Default Message Generator
     */
    private static class DefaultMsgGenerator implements MsgGenerator {

        @Override
        public String generate(String code) {
            return null;
        }

    }

    public interface MsgGenerator{
        public String generate(String code);
    }
}
