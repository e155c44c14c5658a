package com.garlavo.engine.ui.request;

/**
 * A presenter's call in flight, handed back with each Callback.
 */
public interface Request {
}
