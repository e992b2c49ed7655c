// Stand-in for xUtils' HttpRequest (com.lidroid.xutils.http.client): only its method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT, HEAD, MOVE, COPY, DELETE, OPTIONS, TRACE, CONNECT
    }
}
