// Stand-in for the player SDK (a video renderer, not rebuilt here): the player as the media analytics sees it.
package com.garlavo.media.control;

import com.garlavo.media.core.DataType.IdBitrate;

import java.util.List;
import java.util.Map;

public interface i {

    long getCurrentPosition();

    long getDuration();

    boolean isLive();

    boolean isFullScreen();

    int getDropFrameCount();

    int getBandwidth();

    String getMultiCDNBytesString();

    Map<String, String> getCodecInformation();

    g getConfigurator();

    IdBitrate getCurrentBitrate();

    List<IdBitrate> getBitrates();

    MediaRequest getMediaRequest();

    k getLastError();
}
