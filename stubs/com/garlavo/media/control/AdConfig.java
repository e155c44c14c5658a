// Stand-in for the player SDK (a video renderer, not rebuilt here): the ad configuration of a media request.
package com.garlavo.media.control;

public class AdConfig {

    private final String contentId;

    public AdConfig(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
