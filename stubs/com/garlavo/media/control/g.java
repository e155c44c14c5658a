// Stand-in for the player SDK (a video renderer, not rebuilt here): the player's configuration.
package com.garlavo.media.control;

public class g {

    private final int bitrate;

    public g(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * The configured start bitrate.
     */
    public int b() {
        return bitrate;
    }
}
