package com.garlavo.common.request.exception;

/**
 * Thrown when a fetch fails; the cause is what the request queue reported.
 */
public class RequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public RequestException(Throwable cause) {
        super(cause);
    }
}
