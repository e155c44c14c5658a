package com.garlavo.common.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue. {@link #init(Context)} must run before
 * {@link #getInstance()}.
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * Creates the queue; a later call stops the old queue and replaces it.
     */
    public static void init(Context context) {
        if (instance != null) {
            instance.queue.stop();
        }
        instance = new RequestManager(Volley.newRequestQueue(context.getApplicationContext()));
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
