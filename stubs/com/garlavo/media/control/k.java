// Stand-in for the player SDK (a video renderer, not rebuilt here): a playback error.
package com.garlavo.media.control;

public class k {
    public int b;
    public String c;

    public k(int code, String message) {
        this.b = code;
        this.c = message;
    }
}
