// Stand-in for xUtils (com.lidroid.xutils): the HTTP method of a request.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here; xUtils also has GET, PUT, DELETE and others.
         */
        POST
    }
}
