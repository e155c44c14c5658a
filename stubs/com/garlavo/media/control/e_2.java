// Stand-in for the player SDK (a video renderer, not rebuilt here): the media analytics hook a player drives.
package com.garlavo.media.control;

import android.os.Bundle;

import com.garlavo.media.core.DataType.IdBitrate;

public interface e_2 {

    /**
     * Attaches a player; the returned listener receives its playback callbacks.
     */
    a_2 a(i player);

    /**
     * Detaches the listener a(i) returned.
     */
    void a(a_2 listener);

    interface a_2 {
        /** Session start. */
        void b();

        /** Progress, position in ms. */
        void a(long progress);

        /** Playback resumed. */
        void a(boolean selected);

        /** Playback paused. */
        void b(boolean selected);

        /** Buffering. */
        void c();

        /** Error; the player's getLastError() tells which. */
        void c(boolean selected);

        /** Closed-caption info. */
        void a(String closedInfo);

        /** Seek start. */
        void d(boolean selected);

        /** Session stop. */
        void e(boolean selected);

        /** Seek to a position in ms. */
        void b(long progress);

        /** Playback ended. */
        void d();

        /** Bitrate switched to the rendition with this id. */
        void a(int bitrateId);

        /** Buffer end. */
        void e();

        /** Seek end at a position in ms. */
        void c(long progress);

        /** Rendition selected. */
        void a(IdBitrate bitrate);

        /** Track selected: "what" ("audio_track", "text_track") and "value". */
        void a(Bundle extra);
    }

    abstract class b_2 implements a_2 {
        protected i b;

        public b_2(i player) {
            this.b = player;
        }
    }
}
