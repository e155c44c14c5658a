/*
 * Serializable wrapper handing one UIProgram to the video player, fixed at construction.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

/**
 * What the video player plays.
 */
public class VideoParameters implements Serializable {
    private final UIProgram entry;

    public VideoParameters(UIProgram entry) {
        this.entry = entry;
    }

    public UIProgram getEntry() {
        return entry;
    }
}
