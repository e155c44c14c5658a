package com.garlavo.engine.ui.util;

import android.app.Fragment;

/**
 * Finds the host of a fragment that implements a type.
 */
public class FragmentUtil {

    /**
     * The parent fragment if it implements the type, else the activity if it does, else null.
     */
    public static <T> T findHost(Fragment fragment, Class<T> type) {
        if (type.isInstance(fragment.getParentFragment())) {
            return type.cast(fragment.getParentFragment());
        }
        if (type.isInstance(fragment.getActivity())) {
            return type.cast(fragment.getActivity());
        }
        return null;
    }
}
