package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status code (0 when
 * the request failed before a status came back).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
