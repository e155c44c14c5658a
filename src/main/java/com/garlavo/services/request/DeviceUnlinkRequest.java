/*
 * Asks the server to unlink a device. The device is named either by this device's id plus a device
 * type or, when byToken is set, by a registration token. The constructor reads the device id from
 * DeviceInfo once, and getDefaultParams picks one of the two parameter sets. The reply is parsed
 * into NLSDeviceUnlinkResponse.
 */
package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.android.tracking.core.DeviceInfo;
import com.garlavo.services.util.ResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlink a device Service request
 *
 */
public class DeviceUnlinkRequest extends ApiRequest{
    /**
     * Registration token used to unlink the device when byToken is set
     */
    private String token;
    /**
     * Current device id
     */
    private String deviceId;
    /**
     * Setting this to "true" will cause the registration token to be used to unlink the device
     */
    private boolean byToken;
    /**
     * Device type, defaults to 8
     */
    private String deviceType     = "8";

    public DeviceUnlinkRequest(Context context) {
        // Read once at construction, so the request keeps this value even if DeviceInfo would
        // later return another.
        this.deviceId = DeviceInfo.getDeviceId(context);
        // A new request starts in device-id mode.
        this.byToken  = false;
    }

    @Override
    public String getCode() {
        return "70015";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public String getMethodName() {
        return "/service/prefupdate/unlinkdevice";
    }

    public NLSDeviceUnlinkResponse parseUnlinkResponse(String responseText) throws ParseException {
        return ResponseParser.parse(responseText, NLSDeviceUnlinkResponse.class);
    }



    @Override
    public ServiceResponse parseResponse(String responseText) throws ParseException {
        return parseUnlinkResponse(responseText);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The two modes never mix. Token mode sends only token, even when it is null, and device
        // mode sends only deviceid and devicetype.
        if(this.byToken){
            params.put("token", token);
        }else {
            params.put("deviceid", deviceId);
            params.put("devicetype", deviceType);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSDeviceUnlinkRequest" + "{" +
                "token='" + token + '\'' +
                ", deviceid='" + deviceId + '\'' +
                ", byToken=" + byToken +
                ", devicetype='" + deviceType + '\'' +
                '}';
    }
}
