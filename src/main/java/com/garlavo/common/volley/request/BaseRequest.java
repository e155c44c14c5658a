/*
 * Adapts Volley's Request to the app's ResponseListener. A success reaches the listener through
 * deliverResponse, and a failure reaches the error listener's onError through the wrapped Volley
 * ErrorListener. Subclasses supply parseNetworkResponse and can decode the body with
 * getResponseString.
 */
package com.garlavo.common.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.listener.ResponseListener;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request that delivers its result to ResponseListeners.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private final ResponseListener<T> listener;

    public BaseRequest(int method, String url, ResponseListener<T> listener,
                       final ResponseListener<T> errorListener) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Either listener may be null; a missing one simply drops that outcome.
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * The body decoded with the charset of its Content-Type, UTF-8 when it names none.
     */
    protected String getResponseString(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the charset the header names is
            // unsupported.
            return new String(response.data);
        }
    }
}
