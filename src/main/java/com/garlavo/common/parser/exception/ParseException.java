package com.garlavo.common.parser.exception;

/**
 * Thrown when a response body cannot be read into its response class.
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
