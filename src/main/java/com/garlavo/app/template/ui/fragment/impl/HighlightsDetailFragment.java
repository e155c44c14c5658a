/*
 * Shows a highlight program's details over a cover image and plays it inline when the play button
 * is tapped. A tap runs an access check through accessCallback. On access, the cover is swapped
 * for the video view and playback parameters are fetched into pptCallback. startPlayback then
 * opens the media, and once the media is prepared a PCM session may be requested, whose timeout
 * callback offers to refetch and continue from the same position. The callbacks and lifecycle
 * methods share program, resumePosition, resumePending, sessionManager and pcmToken, so changes to
 * one path usually touch the others. onViewCreated must run before any playback path, because it
 * reads the arguments and looks up the views.
 */
package com.garlavo.app.template.ui.fragment.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlavo.app.core.analytics.AnalyticsEvents;
import com.garlavo.app.core.analytics.MediaAnalyticsFactory;
import com.garlavo.app.core.application.manager.impl.APIManager;
import com.garlavo.app.core.application.manager.impl.PcmManager;
import com.garlavo.app.core.application.manager.impl.SegmentAnalyticsManager;
import com.garlavo.app.core.bean.PPTParameters;
import com.garlavo.app.core.bean.UIProgram;
import com.garlavo.app.core.data.DataCollector;
import com.garlavo.app.core.presenter.AccessChecker;
import com.garlavo.app.core.presenter.PptFetcher;
import com.garlavo.app.core.ui.widget.media.NMTVideoController;
import com.garlavo.app.template.R;
import com.garlavo.app.template.assist.TigoDcAdView;
import com.garlavo.app.template.presenter.ProgramLoader;
import com.garlavo.app.template.ui.fragment.TigoBaseFragment;
import com.garlavo.app.template.ui.helper.DetailView;
import com.garlavo.android.tracking.core.TrackingManager;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.engine.application.config.ConfigurationManager.Configurations;
import com.garlavo.engine.application.util.DateUtil;
import com.garlavo.engine.ui.request.Callback;
import com.garlavo.engine.ui.request.Request;
import com.garlavo.engine.ui.util.FragmentUtil;
import com.garlavo.engine.ui.util.ViewUtil;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.listener.CompletionListener;
import com.garlavo.media.control.listener.ControllerCallback;
import com.garlavo.media.control.listener.PlaybackErrorListener;
import com.garlavo.media.control.listener.PreparedListener;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.media.core.DataType;

import java.util.Locale;

/**
 * Built through newInstance, and hosted by a parent that implements Navigator so that login and
 * no-access screens can be shown.
 */
public class HighlightsDetailFragment extends TigoBaseFragment {
    /**
     * Read by every callback and analytics call; changeProgram replaces it, and
     * updateProgramDetails overwrites its fields in place.
     */
    private UIProgram program;
    PptFetcher pptFetcher = new PptFetcher();
    AccessChecker accessChecker = new AccessChecker();
    DataCollector dataCollector;
    ProgramLoader programLoader = new ProgramLoader();
    APIManager apiManager = APIManager.getDefault();
    MediaAnalyticsFactory mediaAnalyticsFactory = new MediaAnalyticsFactory();
    private String categoryName;
    private String categoryId;
    /**
     * Found from the host in onAttach and cleared in onDetach, so accessCallback may only route to
     * it while attached.
     */
    private Navigator navigator;
    private CommonVideoView videoView;
    private FrameLayout coverView;
    private NMTVideoController videoController;
    private ImageView playButton;
    private DetailView detailView;
    private static final String ARGUMENT_PROGRAM = "ArgumentProgram";
    private static final String ARGUMENT_CATEGORY_NAME = "ArgumentCategoryName";
    private static final String ARGUMENT_CATEGORY_ID = "ArgumentCategoryId";
    /**
     * Registered in onActivityCreated and unregistered in onDestroyView, keeping registration tied
     * to the view's lifetime.
     */
    private APIManager.OnDeviceLinkingChangedListener deviceLinkingListener;
    /**
     * Set when the access check reports NOT_LOGIN, and consumed once by onHiddenChanged to press
     * play again after login.
     */
    private boolean autoPlayAfterLogin;
    /**
     * Non-null only after startPlayback received a non-empty PCM token; the prepared, completion,
     * error, pause and teardown paths use it as the sign that a session exists.
     */
    private PcmManager sessionManager;
    /**
     * Handed to requestPcm when the media is prepared; onPause clears it.
     */
    private String pcmToken;
    /**
     * Shows a loading dialog while access is checked; dialog holds the one created by the latest
     * onStart.
     */
    private Callback<AccessChecker.AccessResult> accessCallback = new Callback<AccessChecker.AccessResult>() {
        private Dialog dialog;

        @Override
        public void onStart(Request request) {
            dialog = showLoadingDialog();
        }

        @Override
        public void onSuccess(AccessChecker.AccessResult result, Request request) {
            // Dismissed before the switch, so every result, including unmatched ones, closes the
            // dialog.
            dialog.dismiss();
            switch (result) {
                case ACCESS:
                    if (program != null) {
                        showVideo(true);
                        // The cover is replaced first so the loading state that pptCallback shows
                        // is visible while parameters arrive.
                        pptFetcher.fetchPpt(pptCallback, program, null);
                    }
                    break;
                case NOACCESS:
                    navigator.showNoAccess();
                    break;
                case NOT_LOGIN:
                    if (program != null) {
                        autoPlayAfterLogin = true;
                    }
                    // The login screen receives the auto-play flag in its bundle, while
                    // autoPlayAfterLogin is set only when a program exists.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ArgumentAutoPlayAfterLogin", true);
                    navigator.showLogin(bundle);
                    break;
                case BLACKOUT:
                    Toast.makeText(getActivity(), Configurations.Localization.getString("nl.message.contentunavailable"), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(Request request) {
            dialog.dismiss();
        }
    };
    private Callback<PPTParameters> pptCallback = new Callback<PPTParameters>() {
        @Override
        public void onStart(Request request) {
            // Any stream still open is released before loading is shown, so a refetch never plays
            // over the old media.
            videoController.releaseMedia();
            videoController.showLoading();
        }

        @Override
        public void onSuccess(PPTParameters parameters, Request request) {
            // Parameters that come while the screen is paused open nothing; onResume plays again.
            if (isResumed()) {
                startPlayback(parameters);
            } else {
                resumePending = true;
            }
        }

        @Override
        public void onFailure(Request request) {
            // On failure the video view stays shown, with the fetch error message in the
            // controller.
            videoController.releaseMedia();
            videoController.showMessage(Configurations.Localization.getString("nl.message.fetchppterror"));
        }
    };
    private Callback<UIProgram> programCallback = new Callback<UIProgram>() {
        @Override
        public void onStart(Request request) {
            //do nothing
        }

        @Override
        public void onSuccess(UIProgram program, Request request) {
            // Binds the freshly loaded fields first, then copies them into the held program so
            // that playback and analytics use them.
            bindProgram(program);
            updateProgramDetails(program);
        }

        @Override
        public void onFailure(Request request) {
            //do nothing
        }
    };
    private PcmManager.PcmCallbackAdapter sessionCallback = new PcmManager.PcmCallbackAdapter() {
        @Override
        public void onTimeout() {
            // The position is read before releaseMedia, while the stream is still open.
            final long position = videoController.getCurrentPosition();
            videoController.releaseMedia();
            videoController.showMessage(Configurations.Localization.getString("nl.message.sessiontimeout"));


            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Continue stores the position so the next startPlayback starts there; for
                    // example, a timeout at 90000 ms refetches and opens at 90000, then resets
                    // resumePosition to -1. Close leaves full screen and shows the cover.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        resumePosition = position;
                        if (program != null) {
                            showVideo(true);
                            pptFetcher.fetchPpt(pptCallback, program, null);
                        }
                    } else {
                        videoController.setFullScreen(false);
                        showVideo(false);
                    }
                }
            };
            // Not cancelable, so the user must pick one of the two buttons, and both go through
            // the same listener.
            new AlertDialog.Builder(getActivity()).setMessage(Configurations.Localization.getString("nl.pcm.policyconflict"))
                .setPositiveButton(Configurations.Localization.getString("nl.pcm.continue"), listener).setNegativeButton(Configurations.Localization.getString("nl.pcm.close"), listener)
                .setCancelable(false).show();
        }
    };

    /**
     * Implemented by the host, which is located in onAttach.
     */
    public interface Navigator {
        void showLogin(Bundle bundle);

        void showNoAccess();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigator = FragmentUtil.findHost(this, Navigator.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. The flag is cleared before the linking
        // check, so there is at most one auto-play attempt per login prompt, and it repeats the
        // normal tap path.
        if (!hidden) {
            if (autoPlayAfterLogin) {
                autoPlayAfterLogin = false;
                if (APIManager.getDefault().isDeviceLinking()) {
                    if (playButton != null) {
                        playButton.performClick();
                    }
                }
            }
        }
    }

    /**
     * Does nothing for null parameters. Otherwise it wires tracking and ad config, applies a
     * positive resume position, opens the media and then decides whether a PCM session will be
     * requested.
     */
    private void startPlayback(PPTParameters parameters) {
        if (parameters != null) {
            MediaRequest mediaRequest = parameters.getMediaRequest();
            TrackingConfig trackingConfig = mediaAnalyticsFactory
                .createConfig(program, mediaRequest, parameters.getCastPPTJsonObject());
            videoController.setMediaAnalytics(TrackingManager.getInstance().createMediaAnalytics(trackingConfig));

            SegmentAnalyticsManager.getInstance().trackVideoStarted(program, categoryId, categoryName);
            // The content id is set just before createAdConfig builds the config attached to this
            // request.
            TigoDcAdView.setContentId(program.getId());
            mediaRequest.setAdConfig(TigoDcAdView.createAdConfig());
            // Only positive values are applied; -1 and 0 both leave the request's default start.
            if (resumePosition > 0) {
                mediaRequest.setStartPosition(resumePosition);
            }
            videoController.openMedia(mediaRequest);
            // Reset after opening, so a later play of a fresh stream does not reuse an old
            // position.
            resumePosition = -1;
            pcmToken = parameters.getPcmToken();
            // A session is requested in onPreparedListener only when the parameters carry a
            // non-empty token. Without a token, an earlier stream's session is stopped and
            // sessionManager is cleared.
            if (!TextUtils.isEmpty(pcmToken)) {
                sessionManager = PcmManager.getInstance();
            } else if (sessionManager != null) {
                sessionManager.stopSession();
                sessionManager = null;
            }
        }
    }

    /**
     * A null program leaves the views unchanged; a null release date shows an empty date, and
     * otherwise the weekday, day, month, year and 24-hour time are formatted in the default
     * locale.
     */
    private void bindProgram(UIProgram program) {
        if (program != null) {
            detailView.setTitle(program.getName());
            detailView.setDate(
                program.getReleaseDate() == null ? "" : DateUtil.format(program.getReleaseDate(), "EEE, dd MMM yyyy HH:mm",
                    Locale.getDefault()));
            detailView.setDescription(program.getDescription());
            detailView.setImageUrl(program.getBigImageUrl());
        }
    }

    /**
     * The arguments are read back in onViewCreated; the program travels as a Serializable.
     */
    public static HighlightsDetailFragment newInstance(UIProgram program, String categoryId, String categoryName) {

        HighlightsDetailFragment fragment = new HighlightsDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_PROGRAM, program);
        bundle.putString(ARGUMENT_CATEGORY_NAME, categoryName);
        bundle.putString(ARGUMENT_CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos_detail, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which delegates to detailView.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Analytics state is reset before the view event for this program is tracked.
        SegmentAnalyticsManager.getInstance().reset();
        if (getArguments() != null) {
            program = (UIProgram) getArguments().getSerializable(ARGUMENT_PROGRAM);
            categoryId = getArguments().getString(ARGUMENT_CATEGORY_ID);
            categoryName = getArguments().getString(ARGUMENT_CATEGORY_NAME);
        }
        if (program != null) {
            SegmentAnalyticsManager.getInstance().trackHighlightVideoViewed(program.getTitle(), program.getRunTime(), categoryId, categoryName);
        }
        // initViews must come before bindProgram, which writes to detailView; the full program
        // load then refreshes the same fields, and the screen starts on the cover.
        initViews(view);
        bindProgram(program);
        programLoader.loadProgram(programCallback, program.getId());
        showVideo(false);
    }

    /**
     * A program with the same id is ignored. Otherwise the stream is released, the cover returns,
     * and details are rebound and reloaded; this.program must already be set.
     */
    public void changeProgram(UIProgram program) {
        if (!this.program.getId().equals(program.getId())) {
            this.program = program;
            if (videoView != null) {
                videoView.releaseMedia();
            }
            showVideo(false);
            bindProgram(this.program);
            programLoader.loadProgram(programCallback, this.program.getId());
        }
    }

    /**
     * Copies only the listed fields into the existing object, keeping the same reference and
     * leaving other fields untouched. If either program is null, nothing changes.
     */
    public void updateProgramDetails(UIProgram program) {
        if (this.program != null && program != null) {
            this.program.setId(program.getId());
            this.program.setName(program.getName());
            this.program.setDescription(program.getDescription());
            this.program.setBigImageUrl(program.getBigImageUrl());
            this.program.setImageUrl(program.getImageUrl());
            this.program.setReleaseDate(program.getReleaseDate());
            this.program.setDrm(program.isDrm());
            this.program.setDvr(program.isDvr());
            this.program.setStartDateGMT(program.getStartDateGMT());
            this.program.setEndDateGMT(program.getEndDateGMT());
        }
    }

    /**
     * Looks up the views and attaches the play, prepared, completion, error and playback
     * listeners; it must run before any callback touches videoController.
     */
    private void initViews(View rootView) {
        coverView = (FrameLayout) rootView.findViewById(R.id.page_detail_video_cover);
        videoView = (CommonVideoView) rootView.findViewById(R.id.video);
        videoController = (NMTVideoController) rootView.findViewById(R.id.video_controller);
        playButton = (ImageView) rootView.findViewById(R.id.page_detail_play);
        detailView = new DetailView(rootView, getActivity());
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (program != null) {
                    AccessChecker.ContentRequest request = createContentRequest();
                    accessChecker.checkAccess(request, accessCallback);
                }
            }
        });
        videoController.setOnPreparedListener(new PreparedListener() {
            @Override
            public void onPrepared() {
                // A session is requested only after preparation, and only when startPlayback left
                // a sessionManager for a token-bearing stream.
                if (sessionManager != null) {
                    sessionManager.requestPcm(pcmToken, sessionCallback);
                }
            }
        });
        videoController.setOnCompletionListener(new CompletionListener() {
            @Override
            public void onCompletion() {
                // Completion releases the media, reports the finish, ends any session and returns
                // to the cover.
                videoController.releaseMedia();
                SegmentAnalyticsManager.getInstance().trackVideoFinished(program, categoryId, categoryName);
                if (sessionManager != null) {
                    sessionManager.stopSession();
                }
                showVideo(false);
            }
        });
        videoController.setOnErrorListener(errorListener);
        videoController.setCallback(playbackCallback);
    }


    /**
     * Each event reads the current bitrate, position and bandwidth for analytics. Pause and resume
     * report bitrate 0 when no bitrate is available; a bitrate change without one is not reported.
     */
    ControllerCallback playbackCallback = new ControllerCallback() {

        @Override
        public void onBitrateChanged(int quality) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            long pos = videoController.getCurrentPosition();
            int bandwidth = videoController.getBandwidth();
            if (idBitrate != null) {
                int bitrate = idBitrate.bitrate;
                String res = idBitrate.resolution;
                // An empty resolution is replaced by the bitrate as text, so bitrate 1500000 is
                // reported with the label "1500000"; a null resolution is not equal to "" and is
                // passed on as is.
                if (TextUtils.equals(res, "")) {
                    SegmentAnalyticsManager.getInstance().trackVideoResolutionChanged(program, categoryId, categoryName, bitrate, bandwidth, pos,
                        String.valueOf(bitrate));
                } else {
                    SegmentAnalyticsManager.getInstance().trackVideoResolutionChanged(program, categoryId, categoryName, bitrate, bandwidth, pos, res);
                }
            }
        }

        @Override
        public void onPlaybackPaused(boolean enableSubtitle) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            long pos = videoController.getCurrentPosition();
            int bandwidth = videoController.getBandwidth();
            if (idBitrate != null) {
                int bitrate = idBitrate.bitrate;
                SegmentAnalyticsManager.getInstance().trackVideoPaused(program, categoryId, categoryName, bitrate, bandwidth, pos);
            } else {
                SegmentAnalyticsManager.getInstance().trackVideoPaused(program, categoryId, categoryName, 0, bandwidth, pos);
            }
        }

        @Override
        public void onPlaybackResumed(boolean enableSubtitle) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            long pos = videoController.getCurrentPosition();
            int bandwidth = videoController.getBandwidth();
            if (idBitrate != null) {
                int bitrate = idBitrate.bitrate;
                SegmentAnalyticsManager.getInstance().trackVideoResumed(program, categoryId, categoryName, bitrate, bandwidth, pos);
            } else {
                SegmentAnalyticsManager.getInstance().trackVideoResumed(program, categoryId, categoryName, 0, bandwidth, pos);
            }
        }
    };

    /**
     * Reports the interruption and ends any session, but leaves the media and the views as they
     * are.
     */
    PlaybackErrorListener errorListener = new PlaybackErrorListener() {
        @Override
        public void onError(CharSequence errorMessage) {
            DataType.IdBitrate idBitrate = videoController.getCurrentBitrate();
            int bandwidth = videoController.getBandwidth();
            final long pos = videoController.getCurrentPosition();
            if (idBitrate != null) {
                int bitrate = idBitrate.bitrate;
                SegmentAnalyticsManager.getInstance().trackVideoInterrupted(program, categoryId, categoryName, bitrate, bandwidth, pos);
            } else {
                SegmentAnalyticsManager.getInstance().trackVideoInterrupted(program, categoryId, categoryName, 0, bandwidth, pos);
            }
            // Error, completion, pause and view teardown all call stopSession on the session manager
            // once it has been set.
            if (sessionManager != null) {
                sessionManager.stopSession();
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        deviceLinkingListener = new APIManager.OnDeviceLinkingChangedListener() {
            @Override
            public void onDeviceLinkingChanged(boolean isLinked, APIManager.LinkUser linkUser) {
                if (!isLinked) {
                    // Unlinking releases the stream only while the video view is shown; a session
                    // kickoff always releases it and shows the cover.
                    if (videoView.isShown()) {
                        videoController.releaseMedia();
                        showVideo(false);
                    }
                }
            }

            @Override
            public void onSessionKickoff() {
                //stop playback and show the cover again
                videoController.releaseMedia();
                showVideo(false);
            }
        };

        apiManager.registerOnDeviceLinkingChangedListener(deviceLinkingListener);


    }

    /**
     * -1 means no saved position. onPause sets it for non-live streams and the timeout dialog sets
     * it; startPlayback consumes it.
     */
    private long resumePosition = -1;
    /**
     * Set by onPause when a stream was actually playing, and by pptCallback when parameters come
     * while paused. onResume then reruns the access check, which fetches the stream again and
     * resumes at resumePosition.
     */
    private boolean resumePending = false;

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            if (program != null) {
                AccessChecker.ContentRequest request = createContentRequest();
                accessChecker.checkAccess(request, accessCallback);
            }
            resumePending = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (program != null) {
            AnalyticsEvents.track(program, "START", "HIGHLIGHT");
        }
    }

    @Override
    public void onPause() {
        // Position and replay are saved only when a stream is in a playback state; live streams
        // keep no position and restart at the default. The token and session are dropped in every
        // case.
        if (videoController != null && videoController.isInPlaybackState()) {
            if (!videoController.isLive()) {
                resumePosition = videoController.getCurrentPosition();
            }
            videoController.releaseMedia();
            resumePending = true;
        }
        pcmToken = null;
        if (sessionManager != null) {
            sessionManager.stopSession();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (program != null) {
            AnalyticsEvents.track(program, "STOP", "HIGHLIGHT");
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (videoController != null) {
            videoController.releaseMedia();
        }
        if (sessionManager != null) {
            sessionManager.stopSession();
        }
        apiManager.unregisterOnDeviceLinkingChangedListener(deviceLinkingListener);
        pptFetcher.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
        pptFetcher.destroy();
        pptFetcher = null;
        accessChecker.destroy();
        accessChecker = null;
        programLoader.destroy();
        programLoader = null;
    }

    /**
     * Called with true before each stream fetch, and with false on completion, close, unlink,
     * kickoff and program change.
     */
    public void showVideo(boolean show) {
        if (show) {
            ViewUtil.switchViews(videoView, coverView, true);
        } else {
            ViewUtil.switchViews(coverView, videoView, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves full screen and consumes the event; only otherwise is normal back
        // handling used.
        if (videoController != null && videoController.isFullScreen()) {

            videoController.setFullScreen(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean isDetailPage() {
        return true;
    }

    /**
     * Builds a VOD request from the program's id and SEO name; every caller checks that program is
     * non-null first.
     */
    public AccessChecker.ContentRequest createContentRequest() {
        return new AccessChecker.ContentRequest(AccessChecker.ContentRequest.ContentType.VOD, program.getId(),
            program.getSeoName());
    }

    /**
     * Cancelable by the user; accessCallback still dismisses it when the check ends.
     */
    private Dialog showLoadingDialog() {
        final Dialog loading = new Dialog(getActivity(), R.style.ProgressDialogStyle);
        loading.setCancelable(true);
        loading.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_mvpd_info_loading, null, false));
        loading.show();
        return loading;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        detailView.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu handling goes to detailView along with a program path; for example, id 123 gives
        // "program?programId=123".
        return detailView.onOptionsItemSelected(item, getPageName(), program.getName(), "program?programId=" + program.getId(),
            program.getReleaseDate(), program.getImageUrl());
    }
}
