// Stand-in for the player SDK (a video renderer, not rebuilt here): its data types.
package com.garlavo.media.core;

public class DataType {

    /**
     * One rendition: its id, bitrate in bits per second and resolution label.
     */
    public static class IdBitrate {
        public int id;
        public int bitrate;
        public String resolution;

        public IdBitrate(int id, int bitrate, String resolution) {
            this.id = id;
            this.bitrate = bitrate;
            this.resolution = resolution;
        }
    }
}
