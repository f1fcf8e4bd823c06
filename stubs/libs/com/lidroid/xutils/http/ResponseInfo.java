package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: what a finished request hands to onSuccess; the body
 * (String) or the downloaded file (File) is in {@link #result}.
 */
public class ResponseInfo<T> {

    /**
     * Holds only the result; xUtils 2's ResponseInfo also carries the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
