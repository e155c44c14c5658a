// Stand-in for the player SDK (a video renderer, not rebuilt here): what to open. The stand-in player reads
// params "duration" (Long ms, default 60000), "live" (Boolean, default false) and "bitrate"
// (Integer, the configured start bitrate, default 0).
package com.garlavo.media.control;

import java.util.HashMap;
import java.util.Map;

public class MediaRequest {

    private final String path;
    private final Map<String, Object> params = new HashMap<>();
    private Long startPosition;
    private AdConfig adConfig;

    public MediaRequest(String path) {
        this.path = path;
    }

    /**
     * The media path, which is also its id.
     */
    public String a() {
        return path;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void setStartPosition(Long position) {
        this.startPosition = position;
    }

    public Long getStartPosition() {
        return startPosition;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setDrm(String license, String token) {
        params.put("drmLicense", license);
        params.put("drmToken", token);
    }
}
