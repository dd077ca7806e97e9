package com.xh.common.exception;

/**
 * The text is not JSON, or does not fit the class it is parsed into.
 */
public class JSONParseException extends Exception {

    public JSONParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
