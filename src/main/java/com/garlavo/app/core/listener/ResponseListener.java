package com.garlavo.app.core.listener;

import com.android.volley.VolleyError;

/**
 * Receives the result of a BaseRequest.
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onError(VolleyError error);
}
