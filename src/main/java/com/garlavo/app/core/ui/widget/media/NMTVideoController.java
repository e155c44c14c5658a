/*
 * Extends the media library's VideoController without adding behaviour; both constructors pass
 * their arguments straight to the matching superclass constructors.
 */
package com.garlavo.app.core.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoController;

/**
 * The app's video controller.
 */
public class NMTVideoController extends VideoController {

    public NMTVideoController(Context context) {
        super(context);
    }

    public NMTVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
