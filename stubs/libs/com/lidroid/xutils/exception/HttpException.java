package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: a failed request, with the server's answer or the
 * I/O error that stopped it.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    /**
     * Carries no exception code, unlike xUtils 2's HttpException, whose getExceptionCode gives the
     * HTTP status of a failed response.
     */
    public HttpException(Throwable cause) {
        super(cause);
    }
}
