/*
 * Hosts the highlights detail fragment, built from the intent's program and category extras, and
 * acts as its Navigator. On a fresh start it adds the fragment under a tag; after recreation it
 * finds the restored one by that tag, so later calls reach the instance on screen. Sign-in covers
 * the hidden fragment with an inflated form, and back presses go to the fragment before the
 * activity.
 */
package com.garlavo.app.template.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.app.core.application.manager.impl.APIManager;
import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.app.template.R;
import com.garlavo.app.template.ui.fragment.impl.HighlightsDetailFragment;

/**
 * Shows the detail screen of the program the intent carries.
 */
public class HighlightsDetailActivity extends Activity implements HighlightsDetailFragment.Navigator {
    public static final String EXTRA_PROGRAM = "program";
    public static final String EXTRA_CATEGORY_ID = "categoryId";
    public static final String EXTRA_CATEGORY_NAME = "categoryName";
    private static final String TAG_DETAIL = "detail";

    private HighlightsDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a restore the fragment manager has already re-added the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fragment = HighlightsDetailFragment.newInstance((UIProgram) getIntent().getSerializableExtra(EXTRA_PROGRAM),
                    getIntent().getStringExtra(EXTRA_CATEGORY_ID),
                    getIntent().getStringExtra(EXTRA_CATEGORY_NAME));
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, TAG_DETAIL).commit();
        } else {
            // Recovers the restored fragment so that showLogin and onBackPressed act on it; the
            // tag must match the one used when adding.
            fragment = (HighlightsDetailFragment) getFragmentManager().findFragmentByTag(TAG_DETAIL);
        }
    }

    /**
     * Hides the detail screen behind the sign-in view; signing in shows it again.
     */
    @Override
    public void showLogin(Bundle bundle) {
        // The fragment is hidden, not removed, so its state survives while the form covers the
        // content area.
        getFragmentManager().beginTransaction().hide(fragment).commit();
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // The content view is passed as parent only for layout parameters; the form is attached
        // further down, after its click handler is set.
        final View signIn = getLayoutInflater().inflate(R.layout.view_sign_in, content, false);
        signIn.findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever text the user field holds is passed to signIn. The form is then removed
                // and the fragment shown again right after the call returns.
                APIManager.getDefault().signIn(((TextView) signIn.findViewById(R.id.sign_in_user)).getText().toString());
                content.removeView(signIn);
                getFragmentManager().beginTransaction().show(fragment).commit();
            }
        });
        content.addView(signIn);
    }

    @Override
    public void showNoAccess() {
        Toast.makeText(this, R.string.no_access, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // With no fragment, or one that does not consume the press, the default back handling
        // runs.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
