package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParseException;
import com.garlavo.services.ServiceResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * A response whose body also carries a "detail" object: the channel, game and program reads.
 */
public abstract class DetailResponse extends ServiceResponse {

    private static final Gson GSON = new Gson();
    private static final Type DETAIL_TYPE = new TypeToken<Map<String, String>>() { }.getType();

    /**
     * Transient so the generic parse leaves it to parseDetail.
     */
    private transient Map<String, String> detail;

    /**
     * Null when the body had no detail object.
     */
    public Map<String, String> getDetail() {
        return detail;
    }

    /**
     * Reads the body's "detail" object, a flat string map, into this response.
     */
    public void parseDetail(String text) throws ParseException {
        try {
            JsonElement root = JsonParser.parseString(text);
            JsonElement element = root.isJsonObject() ? root.getAsJsonObject().get("detail") : null;
            detail = element == null || element.isJsonNull() ? null : GSON.<Map<String, String>>fromJson(element, DETAIL_TYPE);
        } catch (JsonParseException e) {
            throw new ParseException("Bad detail in response body", e);
        }
    }
}
