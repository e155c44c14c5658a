/*
 * Runs a PCM session against the "nl.service.app.pcm" endpoint. requestPcm first stops any session
 * left from a previous pid, then sends a start request whose response gives a pid and a ttl. From
 * that pid the manager builds heartbeat and stop requests, and a Handler posts a refresh at ttl
 * minus offset and an expiry at ttl plus offset; each heartbeat response posts both again. Errors
 * and expiry go to the single PcmCallback stored by the latest requestPcm, and cancelAll clears
 * all of this shared state to end the session.
 */
package com.garlavo.app.core.application.manager.impl;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.listener.ResponseListener;
import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.common.volley.request.BaseRequest;
import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.engine.application.data.ConfigSource;
import com.garlavo.engine.application.manager.ConfigManager;
import com.garlavo.services.request.PcmHeartbeatRequest;
import com.garlavo.services.request.PcmServiceRequest;
import com.garlavo.services.request.PcmStartRequest;
import com.garlavo.services.request.PcmStopRequest;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.android.tracking.core.DeviceInfo;
import com.garlavo.services.util.Logger;
import com.garlavo.toolkit.util.NumberParser;

import java.util.Map;
import java.util.UUID;

/**
 * Keeps the PCM requests built for the current pid and schedules the periodic checks.
 */
public class PcmManager extends ApplicationManager {
    private final String TAG = "PCMManager";

    private String deviceId;
    /**
     * Reused by getTrackingKey and emptied after each call, so it holds nothing between calls.
     */
    private final StringBuilder keyBuilder = new StringBuilder();

    public static PcmManager getInstance() {
        return (PcmManager) ApplicationManager.ManagerRegistry.get("lib.manager.pcm");
    }


    @Override
    protected void init(Application context) {
        super.init(context);

        String id = DeviceInfo.getDeviceId(context);
        // When the device reports no id, a random UUID is used, so a new id is generated on each
        // init.
        deviceId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;

        ConfigManager.getInstance().addListener(new ConfigManager.ConfigListener() {
            @Override
            public void onConfigLoaded(ConfigManager manager, ConfigSource source,
                                       boolean succeed) {
                // Only a successful load updates the offset; otherwise pcmOffsetMs keeps its
                // previous value, which is 0 before any load.
                if (succeed) {
                    // The setting is read as seconds: a value of 10 gives 10000 ms.
                    pcmOffsetMs = NumberParser.parseInt(ConfigManager.Settings.getString("nl.service.interval",
                            "pcmOffset"), 10) * 1000L;
                }
            }
        });
    }

    /**
     * Returns "username_deviceId" when the user is authenticated with a non-empty track username,
     * else just the device id; e.g. "u" and "d1" give "u_d1".
     */
    public String getTrackingKey() {
        String username = getUsername();
        if (!TextUtils.isEmpty(username)) {
            keyBuilder.append(username).append('_');
        }
        keyBuilder.append(deviceId);

        final String trackingKey = keyBuilder.toString();
        // Without emptying the builder, the next call would append to this key.
        keyBuilder.setLength(0);

        return trackingKey;
    }

    private String getUsername() {
        return APIManager.getDefault().isAuthenticated()? APIManager.getDefault().getTrackUsername() : null;
    }

    /**
     * Set in sendRequest and nulled by clearState; onError and onExpired report nothing while it
     * is null.
     */
    private PcmCallback callback;
    /**
     * Built from the pid of the start response; null before that and after cancelAll.
     */
    private PcmHeartbeatRequest heartbeatRequest;
    private PcmStopRequest stopRequest;
    /**
     * The Handler binds to the looper of the thread that creates the manager, so both runnables
     * run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds; 300 is the fallback when a response carries no positive ttl, and clearState
     * restores it.
     */
    private int ttlSeconds = 300;
    private long pcmOffsetMs;    //offset applied to the ttl, in milliseconds

    /**
     * If an earlier pid has a stop request, the start is sent from the stop listener after the
     * stop succeeds or fails; otherwise it is sent right away. In both cases the old session's
     * requests and timers are cancelled first.
     */
    public void requestPcm(final String pcmToken, final PcmCallback callback) {
        if (prepareRequest(new ResponseListener<NLSPCMResponse>() {
            @Override
            public void onResponse(NLSPCMResponse nlsPcmResponse) {
                sendRequest(pcmToken, callback);
            }

            @Override
            public void onError(VolleyError volleyError) {
                sendRequest(pcmToken, callback);
            }
        })) {
            sendRequest(pcmToken, callback);
        }
    }

    private void sendRequest(String pcmToken, PcmCallback callback) {
        this.callback = callback;
        // Start responses go through pcmCallback, which builds the heartbeat and stop requests
        // from the returned pid.
        RequestManager.getInstance().add(new PcmRequest(new PcmStartRequest(pcmToken), pcmCallback));
    }

    /**
     * Cancels pending requests and timers, then sends the stop request of the current pid if there
     * is one; its outcome is ignored.
     */
    public void stopSession() {
        prepareRequest(new ResponseListener<NLSPCMResponse>() {
            @Override
            public void onResponse(NLSPCMResponse nlsPcmResponse) {
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    /**
     * Returns true when there was no earlier pid to stop, so the caller starts itself; returns
     * false after queueing the stop, and stopListener then handles any follow-up.
     */
    private boolean prepareRequest(ResponseListener<NLSPCMResponse> stopListener) {
        // Read before cancelAll, because clearState nulls stopRequest.
        PcmStopRequest lastStopRequest = stopRequest;
        cancelAll();
        if (lastStopRequest == null) {
            return true;
        }
        // The stop request is added after cancelAll, so the cancel by tag does not remove it even
        // though it carries the same tag.
        RequestManager.getInstance().add(new PcmRequest(lastStopRequest, stopListener));

        return false;
    }

    private void cancelAll() {
        // Every PcmRequest is tagged "lib.manager.pcm", so this cancels all queued ones.
        RequestManager.getInstance().cancelAll("lib.manager.pcm");
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(refreshRunnable);
        clearState();
    }

    private void clearState() {
        callback = null;
        heartbeatRequest = null;
        stopRequest = null;
        ttlSeconds = 300;
    }

    /**
     * next pcm request polling (ttl - offset)
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            retryRequest();
        }
    };

    /**
     * pcm request expired
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onExpired();
        }
    };

    private void retryRequest() {
        // The timeout is posted again only by scheduleNextCheck, which runs on a heartbeat
        // response or on an error with a status code other than 401, 404 and 409.
        handler.removeCallbacks(timeoutRunnable);
        // Null before the first start response and after cancelAll; then no heartbeat is sent.
        if (heartbeatRequest != null) {
            RequestManager.getInstance().add(new PcmRequest(heartbeatRequest, refreshCallback));
        }
    }

    private final ResponseListener<NLSPCMResponse> pcmCallback = new ResponseListener<NLSPCMResponse>() {
        @Override
        public void onError(VolleyError volleyError) {
            PcmManager.this.onError(volleyError);
        }

        @Override
        public void onResponse(NLSPCMResponse response) {
            PcmManager.this.onResponse(response);
        }
    };

    /**
     * Handles start responses only; heartbeat responses go through refreshCallback, which keeps
     * the existing pid requests.
     */
    private void onResponse(NLSPCMResponse response) {
        // Both requests are bound to the returned pid: the heartbeat for refreshes, the stop
        // request for the next requestPcm or stopSession.
        heartbeatRequest = new PcmHeartbeatRequest(response.getPid());
        stopRequest = new PcmStopRequest(response.getPid());
        scheduleNextCheck(response.getTtl(), 0);
    }

    /**
     * Reschedules without rebuilding requests, so the pid from the start response stays in use.
     */
    private final ResponseListener<NLSPCMResponse> refreshCallback = new ResponseListener<NLSPCMResponse>() {
        @Override
        public void onResponse(NLSPCMResponse response) {
            scheduleNextCheck(response.getTtl(), 0);
        }

        @Override
        public void onError(VolleyError volleyError) {
            PcmManager.this.onError(volleyError);
        }
    };

    /**
     * Refresh fires at ttl - offset and expiry at ttl + offset. With ttl 300 and offset 10000 ms:
     * refresh at 290000 ms, timeout at 310000 ms. A non-positive ttl does not replace ttlSeconds,
     * and the kept ttlSeconds is used instead.
     * extraDelay affects only nextCheckTime, not the posted delays.
     */
    private void scheduleNextCheck(int newTtl, long extraDelay) {
        if (newTtl > 0) {
            ttlSeconds = newTtl;
        }
        nextCheckTime = ttlSeconds * 1000L - pcmOffsetMs - extraDelay;
        Logger.d(TAG, " delayNextCheckExpired PcmRequest Left Time : " + nextCheckTime + "ms");
        nextCheckTime = nextCheckTime + System.currentTimeMillis();
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(refreshRunnable, ttlSeconds * 1000L - pcmOffsetMs);
        handler.postDelayed(timeoutRunnable, ttlSeconds * 1000L + pcmOffsetMs);
    }

    /**
     * Wall-clock ms when the refresh is due, -1 until the first scheduling.
     */
    private long nextCheckTime = -1;

    /**
     * The callback is notified first, then cancelAll drops it along with the stop request, so the
     * next requestPcm starts without sending a stop.
     */
    private void onExpired() {
        if (callback != null) {
            callback.onTimeout();
        }
        cancelAll();
    }

    /**
     * Without a network response only onFailure is called and nothing is rescheduled.
     */
    private void onError(VolleyError error) {
        if (callback != null && error != null) {
            if (error.networkResponse == null) {
                callback.onFailure(error);
                return;
            }

            final int statusCode = error.networkResponse.statusCode;
            switch (statusCode) {
                case 401:
                    callback.onUnauthorized();
                    cancelAll();
                    break;
                case 404:
                    callback.onNotFound();
                    cancelAll();
                    break;
                // A 409 is handled like an expiry: onTimeout, then cancelAll.
                case 409:
                    onExpired();
                    break;
                default:
                    callback.onFailure(error);
                    // Other codes keep the session: with ttlSeconds 300 and offset 10000 ms, the
                    // refresh is posted again after 290000 ms.
                    scheduleNextCheck(ttlSeconds, 0);
                    break;
            }
        }
    }

    /**
     * GET when params are null or empty, POST otherwise.
     */
    private static int getMethod(PcmServiceRequest request) {
        return request.getRequestParams() == null || request.getRequestParams().isEmpty()
                ? Request.Method.GET : Request.Method.POST;
    }

    /**
     * Sends a PcmServiceRequest to the configured PCM base URL plus the request's method name, and
     * parses the body through that same request object.
     */
    private class PcmRequest extends BaseRequest<NLSPCMResponse> {
        private final PcmServiceRequest request;

        PcmRequest(PcmServiceRequest request, ResponseListener<NLSPCMResponse> listener) {
            super(PcmManager.getMethod(request), ConfigManager.Settings.getString("nl.service.app.pcm")
                    + request.getMethodName(), listener, listener);
            this.request = request;
            // The shared tag lets cancelAll remove every pending PCM request at once.
            setTag("lib.manager.pcm");
        }

        @Override
        protected Map<String, String> getParams() {
            return request.getRequestParams();
        }

        @Override
        protected Response<NLSPCMResponse> parseNetworkResponse(NetworkResponse response) {
            String parsed = getResponseString(response);

            try {
                NLSPCMResponse commonResponse = request.parsePcmResponse(parsed);
                return Response.success(commonResponse, HttpHeaderParser.parseCacheHeaders(response));
            } catch (ParseException e) {
                // A parse failure reaches the listener's onError as a ParseError with no network
                // response, so onError reports it through onFailure.
                return Response.error(new ParseError(e));
            }
        }
    }


    public interface PcmCallback {
        void onUnauthorized();
        void onNotFound();
        void onFailure(Throwable throwable);
        void onTimeout();
    }

    /**
     * Leaves onTimeout unimplemented, so subclasses must still provide it.
     */
    public static abstract class PcmCallbackAdapter implements PcmCallback {
        @Override
        public void onUnauthorized() {
        }

        @Override
        public void onNotFound() {
        }

        @Override
        public void onFailure(Throwable throwable) {
        }
    }


}
