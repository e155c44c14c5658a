package com.garlavo.app.core.presenter;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.listener.ResponseListener;
import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.common.volley.RequestManager;
import com.garlavo.common.volley.request.BaseRequest;
import com.garlavo.engine.application.manager.ConfigManager;
import com.garlavo.engine.ui.request.Callback;
import com.garlavo.engine.ui.request.Request;
import com.garlavo.services.ServiceRequest;
import com.garlavo.services.ServiceResponse;

import java.util.Map;

/**
 * One content-service call of a presenter through Volley: a GET of the configured
 * "nl.service.app.content" base plus the request's method and parameters, parsed by the request.
 * It is tagged with its presenter, whose cancelAll drops it, and is the Request its Callback gets.
 *
 * @param <R> the service response
 * @param <T> the result handed to the Callback
 */
public abstract class ServiceCall<R extends ServiceResponse, T> extends BaseRequest<R> implements Request {
    private final ServiceRequest<R> request;
    private final Relay<R, T> relay;

    protected ServiceCall(ServiceRequest<R> request, Object tag, Callback<T> callback) {
        this(request, tag, new Relay<R, T>(callback));
    }

    private ServiceCall(ServiceRequest<R> request, Object tag, Relay<R, T> relay) {
        super(Method.GET, url(request), relay, relay);
        this.request = request;
        this.relay = relay;
        relay.call = this;
        setTag(tag);
    }

    /**
     * The result of an answer, or null when the answer is a failure.
     */
    protected abstract T result(R response);

    /**
     * Tells the callback the call starts, then queues it.
     */
    public void send() {
        relay.callback.onStart(this);
        RequestManager.getInstance().add(this);
    }

    private static String url(ServiceRequest<?> request) {
        Uri.Builder builder = Uri.parse(ConfigManager.Settings.getString("nl.service.app.content")
                + request.getMethodName()).buildUpon();
        for (Map.Entry<String, String> param : request.getRequestParams().entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    protected Response<R> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(request.parseResponse(getResponseString(response)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (ParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    private static class Relay<R extends ServiceResponse, T> implements ResponseListener<R> {
        private final Callback<T> callback;
        private ServiceCall<R, T> call;

        Relay(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(R response) {
            T result = call.result(response);
            if (result != null) {
                callback.onSuccess(result, call);
            } else {
                callback.onFailure(call);
            }
        }

        @Override
        public void onError(VolleyError error) {
            callback.onFailure(call);
        }
    }
}
