package com.garlavo.services.util;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads a service body such as {"code":"success","data":{"k":"v"}} into a response class.
 */
public final class ResponseParser {

    private static final Gson GSON = new Gson();

    private ResponseParser() {
    }

    /**
     * A body that is not JSON, or holds no JSON object, throws ParseException.
     */
    public static <T extends ServiceResponse> T parse(String text, Class<T> type) throws ParseException {
        T response;
        try {
            response = GSON.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new ParseException("Bad response body for " + type.getSimpleName(), e);
        }
        if (response == null) {
            throw new ParseException("Empty response body for " + type.getSimpleName(), null);
        }
        return response;
    }
}
