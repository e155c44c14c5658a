/*
 * Base for requests whose reply maps directly onto one response class. A subclass names that class
 * in getResponseClass, and parseResponse passes it, together with the raw text, to ResponseParser.
 * HTTPS and POST are both off unless a subclass overrides them.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.garlavo.services.util.ResponseParser;

/**
 * @param <T> The type Response must be extends from {@link ServiceResponse}
 *
 */
public abstract class TypedApiRequest<T extends ServiceResponse> extends ApiRequest<T> {



    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }


    public abstract Class<T> getResponseClass();

    @Override
    public T parseResponse(String responseText) throws ParseException {
        // The class is looked up on every call, so a subclass could return a different class for
        // each request state.
        return ResponseParser.parse(responseText, getResponseClass());
    }
}
