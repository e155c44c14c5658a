package com.garlavo.engine.ui.util;

import android.view.View;

/**
 * Swaps two views.
 */
public class ViewUtil {

    /**
     * Shows one view and hides the other; with animate the shown view fades in.
     */
    public static void switchViews(View show, View hide, boolean animate) {
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        if (animate) {
            show.setAlpha(0f);
            show.animate().alpha(1f);
        }
    }
}
