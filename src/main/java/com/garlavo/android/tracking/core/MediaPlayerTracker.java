/*
 * Bridges player callbacks to the registry's Tracker. a(i) creates one PlaybackListener per player
 * and keeps the latest one, and a(a_2) releases it and drops the shared state. PlayerState exposes
 * the player's position, bitrate and stats as the PlaybackState the tracker samples.
 * PlaybackListener forwards a callback only between b(), which starts the session, and e(boolean),
 * which stops it; callbacks outside that window are dropped.
 */
package com.garlavo.android.tracking.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.garlavo.android.tracking.internal.PlaybackState;
import com.garlavo.android.tracking.internal.TrackerRegistry;
import com.garlavo.android.tracking.payload.Params;
import com.garlavo.android.tracking.internal.payload.event.TrackingEvent;
import com.garlavo.android.tracking.internal.payload.media.SessionInfo;
import com.garlavo.android.tracking.internal.payload.media.TrackingConfig;
import com.garlavo.media.control.e_2;
import com.garlavo.media.control.g;
import com.garlavo.media.control.i;
import com.garlavo.media.control.k;
import com.garlavo.media.core.DataType.IdBitrate;

import java.util.List;
import java.util.Map;

public class MediaPlayerTracker implements e_2 {

    /**
     * Passed to every tracker.start; the listener's constructor writes the media id into it.
     */
    private TrackingConfig params;
    private SessionInfo sessionInfo;

    private PlaybackListener playerListener;

    public MediaPlayerTracker(TrackingConfig params) {
        this.params = params;
    }

    @Override
    public a_2 a(i player) {
        playerListener = new PlaybackListener(player);
        return playerListener;
    }

    /**
     * Releasing first lets an open session be stopped before the fields are nulled.
     */
    @Override
    public void a(a_2 listener) {
        if (playerListener != null) {
            playerListener.release();
        }
        params = null;
        playerListener = null;
        sessionInfo = null;
    }

    private static class PlayerState implements PlaybackState {

        private i player;
        private boolean hasBitrate;
        /**
         * Read once from the configurator at construction; used as the fallback for getBitrate.
         */
        private int configuredBitrate;

        PlayerState(i player) {
            this.player = player;
            this.configuredBitrate = configuredBitrateOf(player);
            // The flag starts from the configured value and is later replaced by updateBitrate on
            // each bitrate change.
            this.hasBitrate = configuredBitrate > 0;
        }

        @Override
        public long getPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public String getScreenMode() {
            return player.isFullScreen() ? "fullscreen" : "normal";
        }

        @Override
        public String getTrackingFlag() {
            return hasBitrate ? "1" : "0";
        }

        @Override
        public int getBitrate() {
            // The current bitrate is divided by 1000, e.g. 2500000 gives 2500; when the player
            // reports none, the configured value is returned unchanged.
            return bitrateOf(player, configuredBitrate);
        }

        @Override
        public int getDroppedFrames() {
            return player.getDropFrameCount();
        }

        @Override
        public int getBandwidth() {
            return player.getBandwidth();
        }

        @Override
        public String getCdnBytes() {
            return player.getMultiCDNBytesString();
        }

        @Override
        public Map<String, String> getCodecInfo() {
            return player.getCodecInformation();
        }

        void updateBitrate(IdBitrate bitrate) {
            // A null or zero bitrate turns the tracking flag to "0".
            this.hasBitrate = bitrate != null && bitrate.bitrate > 0;
        }

        private int configuredBitrateOf(i player) {
            if (player != null) {
                final g configurator = player.getConfigurator();
                if (configurator != null) {
                    return configurator.b();
                }
            }
            // 0 when the player or its configurator is null, which also leaves hasBitrate false.
            return 0;
        }

        private int bitrateOf(i player, int defaultValue) {
            final IdBitrate current = player.getCurrentBitrate();
            return current != null ? current.bitrate / 1000 : defaultValue;
        }
    }

    private class PlaybackListener extends b_2 {

        private PlayerState playerState;

        private Tracker tracker;
        /**
         * Set by e() and consumed by c(long), so each e() allows at most one onSeekEnd; b(),
         * d(boolean) and e(boolean) reset it.
         */
        private boolean buffering = false;
        /**
         * Gate for every forwarded callback; true only between b() and e(boolean).
         */
        private boolean sessionActive = false;

        PlaybackListener(i player) {
            super(player);
            this.tracker = (Tracker) TrackerRegistry.getInstance().getTracker();
            // Built from b rather than from the constructor argument.
            this.playerState = new PlayerState(b);
            if (params != null) {
                params.setMediaId(b.getMediaRequest().a());
            }
        }

        void sendEvent(Params params) {
            if (tracker != null) {
                tracker.onCustomEvent(params);
            }
        }

        void release() {
            // Calling e(false) first makes an active session send tracker.stop before onRelease;
            // tracker is then nulled so a later release skips it.
            e(false);
            if (tracker != null) {
                tracker.onRelease();
                tracker = null;
            }
            playerState = null;
        }

        @Override
        public void b() {
            // The tracker is started before the gate opens, so callbacks arriving during start are
            // not forwarded.
            tracker.start(params, playerState);
            sessionActive = true;
            buffering = false;
        }

        @Override
        public void a(long progress) {
            if (sessionActive) {
                // Position is cast to int, and the second argument is "0" for live and "1"
                // otherwise; AbstractVideoTracker compares it with "0" to choose the live
                // heartbeat setting.
                tracker.onProgress((int) progress, b.isLive() ? "0" : "1", b.getDuration());
            }
        }

        @Override
        public void a(boolean selected) {
            if (sessionActive) {
                tracker.onResume();
            }
        }

        @Override
        public void b(boolean selected) {
            if (sessionActive) {
                tracker.onPause();
            }
        }

        @Override
        public void c() {
            if (sessionActive) {
                tracker.onBuffering();
            }
        }

        @Override
        public void c(boolean selected) {
            // Only forwarded when selected is true; code and message are null when b has no last
            // error.
            if (sessionActive && selected) {
                final k error = b.getLastError();
                tracker.onError(error != null ? String.valueOf(error.b) : null, error != null ? error.c : null);
            }
        }

        @Override
        public void a(String closedInfo) {
            if (sessionActive) {
                tracker.onEvent(closedInfo);
            }
        }

        @Override
        public void d(boolean selected) {
            if (sessionActive) {
                tracker.onSeekStart();
                buffering = false;
            }
        }

        @Override
        public void e(boolean selected) {
            if (sessionActive) {
                // Clearing the flag makes repeated calls no-ops, so stop is sent once per session.
                tracker.stop();
                sessionActive = false;
                buffering = false;
            }
        }

        @Override
        public void b(long progress) {
            if (sessionActive) {
                tracker.onSeek(progress);
            }
        }

        @Override
        public void d() {
            if (sessionActive) {
                tracker.onEnded();
            }
        }

        @Override
        public void a(int bitrateId) {
            if (sessionActive) {
                // Linear search by id; the matching bitrate is sent divided by 1000, and with no
                // match nothing is sent.
                final List<IdBitrate> bitrates = b.getBitrates();
                if (bitrates != null) {
                    for (IdBitrate bitrate : bitrates) {
                        if (bitrate.id == bitrateId) {
                            tracker.onBitrate(bitrate.bitrate / 1000);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void e() {
            if (sessionActive) {
                buffering = true;
                tracker.onBufferEnd();
            }
        }

        @Override
        public void c(long progress) {
            if (sessionActive && buffering) {
                buffering = false;
                // Ignored unless e() set buffering since the last reset, e.g. e() then c(5000)
                // sends onSeekEnd(5000) once and a second c(6000) sends nothing.
                tracker.onSeekEnd(progress);
            }
        }

        @Override
        public void a(IdBitrate bitrate) {
            if (sessionActive) {
                if (playerState != null) {
                    playerState.updateBitrate(bitrate);
                }
                TrackingEvent event = new TrackingEvent("BITRATE_CHANGE");
                // A negative id or bitrate is reported as "auto"; otherwise kbps, e.g. id 2 with
                // 800000 gives "800".
                event.put("eventCatName", (bitrate.id >= 0 && bitrate.bitrate >= 0) ? String.valueOf(bitrate.bitrate / 1000) : "auto");
                sendEvent(event);
            }
        }

        @Override
        public void a(Bundle extra) {
            if (extra == null || !sessionActive) return;
            final String what = extra.getString("what");
            if (!TextUtils.isEmpty(what)) {
                TrackingEvent event = null;
                // Only "audio_track" and "text_track" produce an event; any other what is dropped,
                // and value is attached only when non-empty.
                if (TextUtils.equals(what, "audio_track")) {
                    event = new TrackingEvent("AUDIO_CHANGE");
                } else if (TextUtils.equals(what, "text_track")) {
                    event = new TrackingEvent("SUBTITLE_CHANGE");
                }
                if (event != null) {
                    final String value = extra.getString("value");
                    if (!TextUtils.isEmpty(value)) {
                        event.put("eventCatName", value);
                    }
                    sendEvent(event);
                }
            }
        }
    }

}
