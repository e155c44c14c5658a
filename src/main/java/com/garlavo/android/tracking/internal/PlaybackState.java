package com.garlavo.android.tracking.internal;

import java.util.Map;

/**
 * What the player reports about the current playback; SessionState puts it into each snapshot.
 */
public interface PlaybackState {

    long getPosition();

    String getScreenMode();

    String getTrackingFlag();

    int getBitrate();

    int getDroppedFrames();

    int getBandwidth();

    String getCdnBytes();

    Map<String, String> getCodecInfo();
}
