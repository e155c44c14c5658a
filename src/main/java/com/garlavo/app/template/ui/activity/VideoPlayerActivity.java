/*
 * Hosts a VideoPlayerFragment built from the intent's program, wrapped in VideoParameters,
 * together with the league id and name extras.
 */
package com.garlavo.app.template.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.app.core.bean.VideoParameters;
import com.garlavo.app.template.ui.fragment.impl.VideoPlayerFragment;

/**
 * Plays the program the intent carries.
 */
public class VideoPlayerActivity extends Activity {
    public static final String EXTRA_PROGRAM = "program";
    public static final String EXTRA_LEAGUE_ID = "leagueId";
    public static final String EXTRA_LEAGUE_NAME = "leagueName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the player
        // fragment itself, and adding it again would create a second player.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, VideoPlayerFragment.newInstance(
                    new VideoParameters((UIProgram) getIntent().getSerializableExtra(EXTRA_PROGRAM)),
                    getIntent().getStringExtra(EXTRA_LEAGUE_ID),
                    getIntent().getStringExtra(EXTRA_LEAGUE_NAME))).commit();
        }
    }
}
