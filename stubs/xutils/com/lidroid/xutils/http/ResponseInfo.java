// Stand-in for xUtils (com.lidroid.xutils): the answer of a call (the body text, or the downloaded file).
package com.lidroid.xutils.http;

/**
 * Holds only the result; xUtils also gives status code and headers.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
