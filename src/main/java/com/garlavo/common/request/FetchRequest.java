package com.garlavo.common.request;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.util.List;

/**
 * What StringFetcher sends: the url, the method, form parameters and headers.
 */
public class FetchRequest {

    public enum Method {
        GET, POST
    }

    public enum CachePolicy {
        READ_NETWORK_ONLY
    }

    public String url;
    public Method method = Method.GET;
    public List<NameValuePair> params;
    public List<Header> headers;
    /**
     * Null or empty leaves Volley's default.
     */
    public String paramsEncoding;
    /**
     * Null keeps Volley's default caching.
     */
    public CachePolicy cachePolicy;

    public static FetchRequest create(String url) {
        FetchRequest request = new FetchRequest();
        request.url = url;
        return request;
    }
}
