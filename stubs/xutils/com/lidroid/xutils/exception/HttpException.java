// Stand-in for xUtils (com.lidroid.xutils): a failed HTTP call (no answer, or an error status).
package com.lidroid.xutils.exception;

/**
 * Carries no status code, unlike xUtils, whose getExceptionCode gives it.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
