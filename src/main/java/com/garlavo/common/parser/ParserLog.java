package com.garlavo.common.parser;

/**
 * Logging settings for the response parsers.
 */
public final class ParserLog {

    private ParserLog() {
    }

    /**
     * One parser's settings; ServiceRequest builds a fresh one per request.
     */
    public static class Config {
    }
}
