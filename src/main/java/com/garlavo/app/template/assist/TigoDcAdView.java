package com.garlavo.app.template.assist;

import com.garlavo.media.control.AdConfig;

/**
 * The ad side of the player: the content the next ad config is for. A plain stand-in: the ad
 * service itself is not rebuilt, so no ad is fetched.
 */
public class TigoDcAdView {
    private static String contentId;

    public static void setContentId(String id) {
        contentId = id;
    }

    public static AdConfig createAdConfig() {
        return new AdConfig(contentId);
    }
}
