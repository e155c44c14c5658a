/*
 * Params that fills itself with device and app fields from SystemInfo at construction and stores
 * them in a ConcurrentHashMap. Its put overrides the base one and skips null keys and values,
 * which that map type would reject. putAll routes each entry through that put, and the setters
 * chain for adding account fields.
 */
package com.garlavo.android.tracking.payload;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.SystemInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultParams extends Params {

    /**
     * Replaces the base map through getMap(); every inherited method goes through getMap(), so all
     * of them use this map.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public DefaultParams(Context context) {
        final String clientId = SystemInfo.getClientId(context);
        final String os = SystemInfo.getOs();
        final String deviceType = SystemInfo.getDeviceType();
        final String carrier = SystemInfo.getCarrierName(context);

        put("_os", os);
        put("_deviceType", deviceType);
        put("_clientID", clientId);
        put("_carrierName", carrier);
        put("_libVersion", "4.6.4-SNAPSHOT");
        put("appVersion", SystemInfo.getAppVersion(context));
        put("appShortVersion", SystemInfo.getAppShortVersion(context));
        put("appType", SystemInfo.getAppType(context));
        final String appName = SystemInfo.getAppName(context);
        // Only the app name is checked for emptiness; the other fields are stored even when empty,
        // and only null values are dropped.
        if (!TextUtils.isEmpty(appName)) {
            put("_appName", appName);
        }
    }

    @Override
    protected Map<String, Object> getMap() {
        return values;
    }

    @Override
    protected Params put(String key, Object value) {
        // Also reached by the inherited typed put overloads, so every write is filtered here.
        if (key != null && value != null) {
            getMap().put(key, value);
        }
        return this;
    }

    @Override
    public Params putAll(Map<String, Object> map) {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Copies entry by entry rather than with Map.putAll, so null entries are skipped
                // instead of throwing.
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    @Override
    public Params putAll(Params params) {
        if (params != null) {
            putAll(params.getMap());
        }
        return this;
    }

    @Override
    public Object get(String key) {
        // A null key returns null instead of reaching the concurrent map.
        return key != null ? getMap().get(key) : null;
    }

    @Override
    public Map<String, Object> copy() {
        return super.copy();
    }

    public DefaultParams setHasSubscription(boolean hasSubscription) {
        // Stored as the string "true" or "false", not as a Boolean.
        put("hasSubscription", String.valueOf(hasSubscription));
        return this;
    }

    public DefaultParams setMvpdName(String mvpdName) {
        // A null argument is ignored, so an earlier value stays in place.
        put("mvpdName", mvpdName);
        return this;
    }

    public DefaultParams setMvpdId(String mvpdId) {
        put("mvpdId", mvpdId);
        return this;
    }

    public DefaultParams setMvpdUserId(String mvpdUserId) {
        put("mvpdUserId", mvpdUserId);
        return this;
    }

}
