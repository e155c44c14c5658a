// Stand-in for the player SDK (a video renderer, not rebuilt here): the view that hosts a VideoController.
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.control.VideoController;

public class CommonVideoView extends FrameLayout {

    public CommonVideoView(Context context) {
        super(context);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releases the media of the first VideoController inside this view.
     */
    public void releaseMedia() {
        final VideoController controller = find(this);
        if (controller != null) {
            controller.releaseMedia();
        }
    }

    private static VideoController find(ViewGroup group) {
        for (int n = 0; n < group.getChildCount(); n++) {
            final View child = group.getChildAt(n);
            if (child instanceof VideoController) {
                return (VideoController) child;
            }
            if (child instanceof ViewGroup) {
                final VideoController found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
