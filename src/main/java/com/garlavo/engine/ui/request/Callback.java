package com.garlavo.engine.ui.request;

/**
 * Receives a presenter's answer on the main thread: onStart first, then onSuccess or onFailure.
 */
public interface Callback<T> {
    void onStart(Request request);

    void onSuccess(T result, Request request);

    void onFailure(Request request);
}
