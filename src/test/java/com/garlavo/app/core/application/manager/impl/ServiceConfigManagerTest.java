/*
 * Checks how ServiceConfigManager takes Widevine params from a drmlp string of comma-separated
 * key=value entries. Keys match ignoring case, values are trimmed and only the first wv entry
 * counts. Each new config replaces the previous result.
 */
package com.garlavo.app.core.application.manager.impl;

import com.garlavo.app.core.bean.drm.NLSServiceConfigResponse;
import com.garlavo.services.util.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServiceConfigManagerTest {

    /**
     * The body is built by concatenation, so drmlp must contain no quotes or backslashes.
     */
    private static NLSServiceConfigResponse config(String drmlp) throws Exception {
        return ResponseParser.parse("{\"code\":\"success\",\"services\":{\"drmlp\":\"" + drmlp + "\"}}",
                NLSServiceConfigResponse.class);
    }

    @Test
    public void widevineParamsComeFromTheFirstWvEntry() throws Exception {
        ServiceConfigManager manager = ServiceConfigManager.getInstance();
        manager.setServiceConfig(config("pr=a, WV=https://lic/wv?k=1 ,wv=second"));
        assertEquals("https://lic/wv?k=1", manager.getWidevineParams());

        // A config whose first wv entry has no value, or none at all, clears the earlier params.
        manager.setServiceConfig(config("wv=,wv=late"));
        assertNull(manager.getWidevineParams());
        manager.setServiceConfig(config("wv=x"));
        manager.setServiceConfig(config(""));
        assertNull(manager.getWidevineParams());
    }
}
