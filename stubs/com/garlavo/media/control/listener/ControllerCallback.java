// Stand-in for the player SDK (a video renderer, not rebuilt here): the player controls' callback.
package com.garlavo.media.control.listener;

public interface ControllerCallback {
    void onBitrateChanged(int quality);

    void onPlaybackPaused(boolean enableSubtitle);

    void onPlaybackResumed(boolean enableSubtitle);
}
