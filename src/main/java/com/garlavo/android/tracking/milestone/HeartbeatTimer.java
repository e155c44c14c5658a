package com.garlavo.android.tracking.milestone;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.garlavo.android.tracking.core.Logger;

/**
 * Fires onHeartbeat(interval) every interval seconds of running time on the main looper. pause()
 * keeps the part of the interval already run, so start() completes it; stop() drops it.
 */
public class HeartbeatTimer {

    public interface HeartbeatListener {
        void onHeartbeat(int value);
    }

    private static final int DEFAULT_INTERVAL = 30;

    private final HeartbeatListener listener;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            startedAt = SystemClock.uptimeMillis();
            elapsed = 0;
            handler.postDelayed(this, interval * 1000L);
            listener.onHeartbeat(interval);
        }
    };

    private int interval = DEFAULT_INTERVAL;
    private boolean running;
    private long startedAt;
    private long elapsed;

    public HeartbeatTimer(HeartbeatListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Reads a spec "start+,period" such as "0+,30" (from second start on, every period seconds)
     * and makes period the interval. A missing or malformed spec, or a period below 1, gives 30.
     * The timer only runs between start() and pause()/stop(), so it always counts watched time,
     * which is what timeInterval "REAL_WATCHED_TIME" asks for.
     */
    public int calculateHeartbeat(String spec, String timeInterval) {
        int period = DEFAULT_INTERVAL;
        final String[] parts = spec != null ? spec.split(",") : new String[0];
        if (parts.length == 2 && parts[0].trim().endsWith("+")) {
            try {
                final int value = Integer.parseInt(parts[1].trim());
                if (value > 0) {
                    period = value;
                }
            } catch (NumberFormatException e) {
                Logger.warn(tag, "bad heartbeat spec: " + spec);
            }
        }
        interval = period;
        return period;
    }

    public void start() {
        if (!running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(beat, Math.max(0, interval * 1000L - elapsed));
            Logger.debug(tag, "heartbeat start");
        }
    }

    public void pause() {
        if (running) {
            elapsed += SystemClock.uptimeMillis() - startedAt;
            halt();
        }
    }

    public void stop() {
        halt();
        elapsed = 0;
    }

    private void halt() {
        running = false;
        handler.removeCallbacks(beat);
    }
}
