/*
 * Stand-in for com.mmc.base.http.HttpResponse, the answer object of the maker's HTTP library.
 * Written from the callers in name_lib.
 */
package com.mmc.base.http;

/**
 * One answer of the server, holding its body.
 */
public class HttpResponse<T> {

    public final T result;

    public HttpResponse(T result) {
        this.result = result;
    }
}
