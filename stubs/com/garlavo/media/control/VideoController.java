// Stand-in for the player SDK (a video renderer, not rebuilt here): the player view. It decodes
// nothing, but keeps a real playback clock on the main looper and drives the attached media
// analytics and the listeners as the player does.
package com.garlavo.media.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.control.listener.CompletionListener;
import com.garlavo.media.control.listener.ControllerCallback;
import com.garlavo.media.control.listener.PlaybackErrorListener;
import com.garlavo.media.control.listener.PreparedListener;
import com.garlavo.media.core.DataType.IdBitrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoController extends FrameLayout implements i {

    // Progress is reported to the media analytics this often while playing.
    private static final long PROGRESS_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final long now = getCurrentPosition();
            if (listener != null) {
                listener.a(now);
            }
            if (!live && now >= duration) {
                complete();
            } else {
                handler.postDelayed(this, live ? PROGRESS_MS : Math.min(PROGRESS_MS, duration - now));
            }
        }
    };

    private e_2 analytics;
    private e_2.a_2 listener;
    private PreparedListener preparedListener;
    private CompletionListener completionListener;
    private PlaybackErrorListener errorListener;
    private ControllerCallback callback;
    private TextView messageView;

    private MediaRequest request;
    private long duration;
    private boolean live;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long since;
    private IdBitrate currentBitrate;
    private final List<IdBitrate> bitrates = new ArrayList<>();
    private k lastError;
    private boolean subtitles;
    private boolean fullScreen;
    private boolean supportFullScreenControls = true;
    private int supportedGestures = ~0;

    public VideoController(Context context) {
        super(context);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaAnalytics(e_2 analytics) {
        this.analytics = analytics;
    }

    public void setOnPreparedListener(PreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(PlaybackErrorListener l) {
        errorListener = l;
    }

    public void setCallback(ControllerCallback c) {
        callback = c;
    }

    /**
     * Attaches the media analytics, then (posted) prepares, starts the session and plays from the
     * request's start position.
     */
    public void openMedia(MediaRequest mediaRequest) {
        request = mediaRequest;
        final Object d = mediaRequest.getParam("duration");
        duration = d instanceof Long ? (Long) d : 60000L;
        live = Boolean.TRUE.equals(mediaRequest.getParam("live"));
        position = mediaRequest.getStartPosition() != null ? mediaRequest.getStartPosition() : 0;
        prepared = false;
        lastError = null;
        currentBitrate = null;
        bitrates.clear();
        if (analytics != null) {
            listener = analytics.a(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (messageView != null) {
                    messageView.setVisibility(View.GONE);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (listener != null) {
                    listener.b();
                }
                play();
            }
        });
    }

    /**
     * Stops the clock, ends the analytics session and detaches it.
     */
    public void releaseMedia() {
        handler.removeCallbacksAndMessages(null);
        position = getCurrentPosition();
        playing = false;
        prepared = false;
        request = null;
        if (listener != null) {
            listener.e(true);
            analytics.a(listener);
            listener = null;
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(tick);
            if (listener != null) {
                listener.b(subtitles);
            }
            if (callback != null) {
                callback.onPlaybackPaused(subtitles);
            }
        }
    }

    public void resume() {
        if (prepared && !playing && lastError == null && (live || position < duration)) {
            play();
            if (callback != null) {
                callback.onPlaybackResumed(subtitles);
            }
        }
    }

    public void seekTo(long target) {
        if (listener != null) {
            listener.d(true);
            listener.b(target);
        }
        position = live ? Math.max(0, target) : Math.max(0, Math.min(target, duration));
        since = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.e();
            listener.c(position);
        }
    }

    public void selectBitrate(IdBitrate bitrate) {
        boolean known = false;
        for (IdBitrate b : bitrates) {
            known |= b.id == bitrate.id;
        }
        if (!known) {
            bitrates.add(bitrate);
        }
        currentBitrate = bitrate;
        if (listener != null) {
            listener.a(bitrate);
            listener.a(bitrate.id);
        }
        if (callback != null) {
            callback.onBitrateChanged(bitrate.id);
        }
    }

    public void selectTrack(String what, String value) {
        if ("text_track".equals(what)) {
            subtitles = !TextUtils.isEmpty(value);
        }
        final Bundle extra = new Bundle();
        extra.putString("what", what);
        extra.putString("value", value);
        if (listener != null) {
            listener.a(extra);
        }
    }

    /**
     * Playback fails: the clock stops and the error becomes getLastError().
     */
    public void fail(int code, String message) {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(tick);
        lastError = new k(code, message);
        if (listener != null) {
            listener.c(true);
        }
        if (errorListener != null) {
            errorListener.onError(message);
        }
    }

    public void showLoading() {
        showMessage("Loading");
    }

    public void showMessage(CharSequence message) {
        if (messageView == null) {
            messageView = new TextView(getContext());
            addView(messageView);
        }
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the position before the resume, so the analytics knows the media's heartbeat spec
     * when its heartbeat starts.
     */
    private void play() {
        since = SystemClock.uptimeMillis();
        playing = true;
        handler.removeCallbacks(tick);
        tick.run();
        if (listener != null) {
            listener.a(subtitles);
        }
    }

    private void complete() {
        position = duration;
        playing = false;
        if (listener != null) {
            listener.d();
        }
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public boolean isInPlaybackState() {
        return request != null && prepared && lastError == null;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSupportFullScreenControls(boolean support) {
        supportFullScreenControls = support;
    }

    public void removeSupportedGestures(int gestures) {
        supportedGestures &= ~gestures;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        final long now = position + SystemClock.uptimeMillis() - since;
        return live ? now : Math.min(now, duration);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public int getDropFrameCount() {
        return 0;
    }

    /**
     * Nothing is downloaded, so the bandwidth is the current rendition's bitrate.
     */
    @Override
    public int getBandwidth() {
        return currentBitrate != null ? currentBitrate.bitrate : 0;
    }

    @Override
    public String getMultiCDNBytesString() {
        return "";
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return Collections.emptyMap();
    }

    @Override
    public g getConfigurator() {
        final Object b = request != null ? request.getParam("bitrate") : null;
        return new g(b instanceof Integer ? (Integer) b : 0);
    }

    @Override
    public IdBitrate getCurrentBitrate() {
        return currentBitrate;
    }

    @Override
    public List<IdBitrate> getBitrates() {
        return bitrates;
    }

    @Override
    public MediaRequest getMediaRequest() {
        return request;
    }

    @Override
    public k getLastError() {
        return lastError;
    }

    /**
     * A panel of the player's controls, shown only while supported.
     */
    public static class ControlPanel extends FrameLayout {

        public ControlPanel(Context context) {
            super(context);
        }

        public ControlPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setSupported(boolean supported) {
            setVisibility(supported ? View.VISIBLE : View.GONE);
        }
    }
}
