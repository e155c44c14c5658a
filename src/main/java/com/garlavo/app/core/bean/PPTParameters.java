package com.garlavo.app.core.bean;

import com.garlavo.media.control.MediaRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A program's playback parameters from the publish-point answer: path, PCM token, duration and
 * DRM fields.
 */
public class PPTParameters {
    private final Map<String, String> data;

    public PPTParameters(Map<String, String> data) {
        this.data = data;
    }

    /**
     * A new request for the path on every call; duration in ms when the answer carries one.
     */
    public MediaRequest getMediaRequest() {
        MediaRequest request = new MediaRequest(getPath());
        if (data.get("duration") != null) {
            request.putParam("duration", Long.valueOf(data.get("duration")));
        }
        return request;
    }

    public String getPath() {
        return data.get("path");
    }

    public String getPcmToken() {
        return data.get("pcmToken");
    }

    public String getDrmToken() {
        return data.get("drmToken");
    }

    public String getDrmLicense() {
        return data.get("drmLicense");
    }

    public JSONObject getCastPPTJsonObject() {
        return new JSONObject(data);
    }
}
