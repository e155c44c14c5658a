/*
 * Plays one video entry: the arguments carry the video parameters and the league id and name, and
 * onResume asks a PptFetcher for playback parameters, whose success opens a MediaRequest on the
 * controller. Controller listeners report start, pause, resume, bitrate change, completion and
 * errors to the Segment analytics manager, always with the same entry, league id and name. If the
 * fetched parameters carry a non-empty PCM token, a PcmManager session is requested once the media
 * is prepared. A session timeout releases the media and asks whether to refetch from the saved
 * position or close. Pausing cancels the fetch, saves the on-demand position and releases the
 * media, so each resume starts over with a fresh fetch.
 */
package com.garlavo.app.template.ui.fragment.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.tracking.core.TrackingManager;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.app.core.analytics.MediaAnalyticsFactory;
import com.garlavo.app.core.application.manager.impl.APIManager;
import com.garlavo.app.core.application.manager.impl.PcmManager;
import com.garlavo.app.core.application.manager.impl.SegmentAnalyticsManager;
import com.garlavo.app.core.bean.PPTParameters;
import com.garlavo.app.core.bean.VideoParameters;
import com.garlavo.app.core.presenter.PptFetcher;
import com.garlavo.app.core.ui.widget.media.NMTVideoController;
import com.garlavo.app.template.R;
import com.garlavo.app.template.assist.TigoDcAdView;
import com.garlavo.app.template.ui.fragment.TigoBaseFragment;
import com.garlavo.base.util.ParseUtil;
import com.garlavo.engine.application.config.ConfigurationManager.Configurations;
import com.garlavo.engine.application.manager.ConfigManager;
import com.garlavo.engine.ui.request.Callback;
import com.garlavo.engine.ui.request.Request;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.listener.CompletionListener;
import com.garlavo.media.control.listener.ControllerCallback;
import com.garlavo.media.control.listener.PlaybackErrorListener;
import com.garlavo.media.control.listener.PreparedListener;
import com.garlavo.media.core.DataType;

public class VideoPlayerFragment extends TigoBaseFragment {

    /**
     * Bundle keys that newInstance writes and onViewCreated reads back.
     */
    private static final String INTENT_EXTRA_VIDEO = "com.garlavo.app.template.ui.fragment.impl.VideoPlayerFragment.intent.extra.VIDEO";
    private static final String INTENT_EXTRA_LEAGUE_ID = "com.garlavo.app.template.ui.fragment.impl.VideoPlayerFragment.intent.extra.LEAGUE.ID";
    private static final String INTENT_EXTRA_LEAGUE_NAME
            = "com.garlavo.app.template.ui.fragment.impl.VideoPlayerFragment.intent.extra.LEAGUE.NAME";

    private NMTVideoController videoController;
    private VideoParameters videoParameters;
    private PcmManager policyManager;

    private String pcmToken;
    private String leagueId = "";
    private String leagueName = "";
    /**
     * A value of -1 means there is no saved position. startPlayback applies only values above zero
     * and then resets this to -1, so a saved position is used for one open only.
     */
    private long resumePosition = -1;

    PptFetcher pptLoader = new PptFetcher();

    APIManager apiManager = APIManager.getDefault();
    MediaAnalyticsFactory analyticsFactory = new MediaAnalyticsFactory();

    /**
     * This is the way to build the fragment: onViewCreated reads getArguments() without a null
     * check, so a fragment made without arguments would throw there.
     */
    public static VideoPlayerFragment newInstance(VideoParameters params, String leagueId, String leagueName) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXTRA_VIDEO, params);
        bundle.putString(INTENT_EXTRA_LEAGUE_ID, leagueId);
        bundle.putString(INTENT_EXTRA_LEAGUE_NAME, leagueName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoParameters = (VideoParameters) getArguments().getSerializable(INTENT_EXTRA_VIDEO);
        // Each of these is null if the bundle has no such key, and the analytics calls pass it on
        // as it is.
        leagueId = getArguments().getString(INTENT_EXTRA_LEAGUE_ID);
        leagueName = getArguments().getString(INTENT_EXTRA_LEAGUE_NAME);
        bindViews(view);
        // Registered once per view and unregistered in onDestroyView, so the listener's view
        // fields are set whenever it can fire.
        apiManager.registerOnDeviceLinkingChangedListener(deviceLinkingListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without video parameters there is nothing to fetch, so the host activity is closed
        // instead.
        if (pptLoader != null && videoParameters != null) {
            // pptCallback does the rest: it shows loading, then calls startPlayback or shows an
            // error.
            pptLoader.fetchPpt(pptCallback, videoParameters.getEntry(), null);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        // A fetch still pending is dropped; onResume starts a new one.
        if (pptLoader != null) {
            pptLoader.cancel();
        }
        if (videoController != null) {
            // Remember where on-demand playback stopped so it can resume there.
            if (!videoController.isLive()) {
                // For live streams the position is not stored, so resumePosition keeps its last
                // value, normally -1.
                resumePosition = videoController.getCurrentPosition();
            }
            videoController.releaseMedia();
        }
        // The token belongs to one fetch; startPlayback sets it again from the next parameters.
        this.pcmToken = null;
        if(policyManager != null) {
            // When a policy manager exists, every way out of playback calls stopSession: pause,
            // view teardown, completion and error.
            policyManager.stopSession();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (videoController != null) {
            videoController.releaseMedia();
        }
        // Pairs with the registration in onViewCreated.
        apiManager.unregisterOnDeviceLinkingChangedListener(deviceLinkingListener);
        if(policyManager != null) {
            policyManager.stopSession();
        }
        super.onDestroyView();
    }

    private void bindViews(View view) {
        // Enables the top bar panel that holds the back button wired below.
        VideoController.ControlPanel topBarPanel = (VideoController.ControlPanel) view.findViewById(R.id.m_top_bar_panel);
        topBarPanel.setSupported(true);
        videoController = (NMTVideoController) view.findViewById(R.id.video_controller);
        videoController.setOnPreparedListener(preparedListener);
        videoController.setOnCompletionListener(completionListener);
        videoController.setOnErrorListener(errorListener);
        videoController.setCallback(controllerCallback);
        videoController.setSupportFullScreenControls(false);
        videoController.removeSupportedGestures(2);
        // The back button closes the whole host activity, not just this fragment.
        videoController.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * Only a session kickoff matters here: link changes are ignored. A kickoff releases the media
     * and shows the timeout message, with no dialog and no refetch.
     */
    private APIManager.OnDeviceLinkingChangedListener deviceLinkingListener
            = new APIManager.OnDeviceLinkingChangedListener() {
        @Override
        public void onDeviceLinkingChanged(boolean isLinked, APIManager.LinkUser user) {
        }

        @Override
        public void onSessionKickoff() {
            videoController.releaseMedia();
            videoController.showMessage(
                    Configurations.Localization.getString("nl.message.sessiontimeout"));
        }
    };

    /**
     * Shared by onResume and the timeout dialog's continue button, so both paths go through the
     * same loading, start and error handling.
     */
    private Callback<PPTParameters> pptCallback = new Callback<PPTParameters>() {
        @Override
        public void onStart(Request request) {
            videoController.showLoading();
        }

        @Override
        public void onSuccess(PPTParameters params, Request request) {
            startPlayback(params);
        }

        @Override
        public void onFailure(Request request) {
            videoController.releaseMedia();
            // The media is released first, so nothing keeps playing behind the error message.
            videoController.showMessage(Configurations.Localization.getString("nl.message.fetchppterror"));
        }
    };

    /**
     * The policy session is requested only after the media is prepared, and only when
     * startPlayback found a token. pcmToken is read when this fires, not when playback was opened.
     */
    private PreparedListener preparedListener = new PreparedListener() {
        @Override
        public void onPrepared() {
            if(policyManager != null) {
                policyManager.requestPcm(pcmToken, sessionCallback);
            }
        }
    };

    /**
     * The position is read before releaseMedia. Choosing continue stores it in resumePosition and
     * refetches, so startPlayback opens at that point; for example, 95000 becomes the start
     * position. Choosing close finishes the activity.
     */
    private PcmManager.PcmCallbackAdapter sessionCallback = new PcmManager.PcmCallbackAdapter(){
        @Override
        public void onTimeout() {
            final long position = videoController.getCurrentPosition();
            videoController.releaseMedia();
            videoController.showMessage(Configurations.Localization.getString("nl.message.sessiontimeout"));

            // One listener serves both buttons and tells them apart by which.
            DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(which==DialogInterface.BUTTON_POSITIVE)
                    {
                        resumePosition = position;
                        if (pptLoader != null && videoParameters != null) {
                            pptLoader.fetchPpt(pptCallback, videoParameters.getEntry(), null);
                        }
                    }
                    else
                    {
                        if(getActivity()!=null)
                            getActivity().finish();
                    }
                }
            };
            // Not cancelable, so the user must pick continue or close; the dialog needs a live
            // activity to build.
            new AlertDialog.Builder(getActivity())
                    .setMessage(Configurations.Localization.getString("nl.pcm.policyconflict"))
                    .setPositiveButton(Configurations.Localization.getString("nl.pcm.continue"), listener)
                    .setNegativeButton(Configurations.Localization.getString("nl.pcm.close"), listener)
                    .setCancelable(false)
                    .show();
        }
    };

    /**
     * Order: the finished event is tracked, then the policy session is stopped, then
     * finishPlayback releases the media and closes the screen.
     */
    private CompletionListener completionListener = new CompletionListener() {
        @Override
        public void onCompletion() {
            SegmentAnalyticsManager.getInstance().trackVideoFinished(videoParameters.getEntry(), leagueId,
                    leagueName);
            if(policyManager != null) {
                policyManager.stopSession();
            }
            finishPlayback();
        }
    };

    /**
     * Reports the interruption with bitrate (0 when the controller reports none), bandwidth and
     * position, and stops the policy session. The media is not released and the screen stays open.
     */
    PlaybackErrorListener errorListener = new PlaybackErrorListener() {
        @Override public void onError(CharSequence message) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            int bitrate = idBitrate != null ? idBitrate.bitrate : 0;
            int bandwidth =  videoController.getBandwidth();
            long position =  videoController.getCurrentPosition();
            SegmentAnalyticsManager.getInstance().trackVideoInterrupted(videoParameters.getEntry(), leagueId,
                    leagueName, bitrate, bandwidth, position);
            if(policyManager != null) {
                policyManager.stopSession();
            }
        }
    };

    private ControllerCallback controllerCallback
            = new ControllerCallback() {

        // Reads the playback state at the moment of pausing; a missing current bitrate is sent as
        // 0.
        @Override
        public void onPlaybackPaused(boolean enableSubtitle) {
            DataType.IdBitrate bitrate = videoController.getCurrentBitrate();
            int bitrateValue = bitrate != null ? bitrate.bitrate : 0;
            int bandwidth = videoController.getBandwidth();
            long position = videoController.getCurrentPosition();
            SegmentAnalyticsManager.getInstance().trackVideoPaused(videoParameters.getEntry(), leagueId,
                    leagueName, bitrateValue, bandwidth, position);
        }

        @Override
        public void onPlaybackResumed(boolean enableSubtitle) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            int bitrate = idBitrate != null ? idBitrate.bitrate : 0;
            int bandwidth = videoController.getBandwidth();
            long position = videoController.getCurrentPosition();
            SegmentAnalyticsManager.getInstance().trackVideoResumed(videoParameters.getEntry(), leagueId,
                    leagueName, bitrate, bandwidth, position);
        }

        @Override
        public void onBitrateChanged(int quality) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            if(idBitrate != null){
                int bandwidth = videoController.getBandwidth();
                long position = videoController.getCurrentPosition();

                int bitrate = idBitrate.bitrate;
                // Fall back to the bitrate when no resolution label is known.
                String resolution = TextUtils.isEmpty(idBitrate.resolution) ? String
                        .valueOf(bitrate) : idBitrate.resolution;

                SegmentAnalyticsManager.getInstance().trackVideoResolutionChanged(videoParameters.getEntry(), leagueId,
                        leagueName, bitrate, bandwidth, position, resolution);
            }
        }
    };

    /**
     * Runs only with video parameters. The request gets its path, proxy flag, analytics, ads,
     * optional DRM and optional start position before openMedia. After that the resume position is
     * cleared, the start is tracked, and the PCM token is recorded.
     */
    private void startPlayback(PPTParameters parameters) {
        if (videoParameters != null) {
            MediaRequest mediaRequest = new MediaRequest(parameters.getPath());
            // The httpProxyEnabled flag follows the debugLog entry of the nl.app.settings
            // configuration, parsed as a boolean.
            mediaRequest.putParam("httpProxyEnabled",
                    ParseUtil.parseBoolean(ConfigManager.Settings.getString("nl.app.settings", "debugLog")));
            // The analytics config is built from the finished media request, so the path and proxy
            // flag set above go into it.
            TrackingConfig trackingConfig = analyticsFactory.createConfig(videoParameters.getEntry(), mediaRequest, parameters.getCastPPTJsonObject());
            videoController.setMediaAnalytics(TrackingManager.getInstance().createMediaAnalytics(trackingConfig));
            // The static content id is set before createAdConfig, so the ad config is built after
            // this entry's id is in place.
            TigoDcAdView.setContentId(videoParameters.getEntry().getId());
            mediaRequest.setAdConfig(TigoDcAdView.createAdConfig());
            // DRM is configured only when a token is present; the license is passed along with it.
            if (!TextUtils.isEmpty(parameters.getDrmToken())) {
                mediaRequest.setDrm(parameters.getDrmLicense(), parameters.getDrmToken());
            }
            if (resumePosition > 0) {
                mediaRequest.setStartPosition(resumePosition);
            }
            videoController.openMedia(mediaRequest);
            // Reset right after opening, so a later fetch with no new pause starts from the
            // default position.
            resumePosition = -1;

            SegmentAnalyticsManager.getInstance().trackVideoStarted(videoParameters.getEntry(), leagueId, leagueName);

            pcmToken = parameters.getPcmToken();
            // The policy manager is obtained only for a non-empty token; the token itself goes to
            // requestPcm once the media is prepared.
            if(!TextUtils.isEmpty(pcmToken) ){
                policyManager = PcmManager.getInstance();
            }

        }
    }

    /**
     * Playback ran to its end: the media is released and the player screen closes.
     */
    private void finishPlayback() {
        // Completion already stopped the policy session, so this only releases the media and
        // closes the activity if it is still attached.
        videoController.releaseMedia();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
