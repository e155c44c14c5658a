// Stand-in for the player SDK (a video renderer, not rebuilt here): a player listener.
package com.garlavo.media.control.listener;

public interface CompletionListener {
    void onCompletion();
}
