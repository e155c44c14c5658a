/*
 * Performs HTTP requests synchronously on Volley. fetch builds a StringRequest whose method,
 * headers, form parameters and parameter encoding come from a FetchRequest. It queues the request
 * on the shared RequestManager and blocks the calling thread on a RequestFuture until the body or
 * an error arrives. Any failure is rethrown as a RequestException.
 */
package com.garlavo.common.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import com.garlavo.common.request.exception.RequestException;
import com.garlavo.common.volley.RequestManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

@Deprecated
public final class StringFetcher {

    /**
     * Shorthand for a request built by FetchRequest.create with only the URL.
     */
    public static String fetchUrl(String url) throws RequestException {
        return fetch(FetchRequest.create(url));
    }

    public static String fetch(final FetchRequest request) throws RequestException {
        final RequestFuture<String> future = RequestFuture.newFuture();
        // The future is both the success and the error listener, so a Volley error surfaces from
        // get() as an ExecutionException.
        final StringRequest stringRequest = new StringRequest(getMethod(request), request.url, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                return buildHeaders(request);
            }

            @Override
            protected Map<String, String> getParams() {
                return buildParams(request);
            }

            @Override
            protected String getParamsEncoding() {
                // An empty or null encoding falls back to Volley's default.
                return !TextUtils.isEmpty(request.paramsEncoding) ? request.paramsEncoding : super.getParamsEncoding();
            }
        };
        // Volley's arguments are initial timeout, maximum retries and backoff multiplier: 30
        // seconds, one retry, so at most two attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only READ_NETWORK_ONLY turns caching off; every other policy keeps Volley's default
        // caching.
        if (request.cachePolicy == FetchRequest.CachePolicy.READ_NETWORK_ONLY) {
            stringRequest.setShouldCache(false);
        }
        RequestManager.getInstance().add(stringRequest);

        try {
            // Blocks with no timeout of its own; the retry policy bounds the wait.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RequestException(e);
        }
    }

    // Any parameters force a POST.
    private static int getMethod(FetchRequest request) {
        // The && binds tighter than ||, so a GET request carrying one parameter is still sent as
        // POST.
        return request.method == FetchRequest.Method.POST || request.params != null
                && !request.params.isEmpty() ? Request.Method.POST : Request.Method.GET;
    }

    /**
     * Null headers give an empty map; if a name repeats, the last value wins.
     */
    private static Map<String, String> buildHeaders(FetchRequest request) {
        Map<String, String> headers;
        if (request.headers == null) {
            headers = Collections.<String, String>emptyMap();
        } else {
            headers = new HashMap<>();
            for (Header header : request.headers)
                headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    /**
     * Returns null when there are no parameters, which Volley treats as no form body; if a name
     * repeats, the last value wins.
     */
    private static Map<String, String> buildParams(FetchRequest request) {
        Map<String, String> params = null;
        if (request.params != null && !request.params.isEmpty()) {
            params = new HashMap<>();
            for (NameValuePair pair : request.params)
                params.put(pair.getName(), pair.getValue());
        }
        return params;
    }

}
