package com.garlavo.app.template.ui.fragment;

import android.app.Fragment;

/**
 * Base of the app's screens.
 */
public class TigoBaseFragment extends Fragment {

    /**
     * true when the fragment consumed the back press; the host handles it otherwise.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isDetailPage() {
        return false;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }
}
