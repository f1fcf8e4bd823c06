package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest: only its HttpMethod enum, which HttpUtils.send takes
 * (callers send POST only).
 */
public final class HttpRequest {

    public enum HttpMethod {
        /**
         * POST is the only method here; xUtils 2's HttpMethod also has GET, PUT, DELETE and the
         * other HTTP verbs.
         */
        POST
    }

    private HttpRequest() {
    }
}
