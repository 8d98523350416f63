/*
 * Stand-in for com.mmc.base.http.error.HttpError, the failure handed to HttpListener.onError by
 * the maker's HTTP library. Written from the callers in name_lib.
 */
package com.mmc.base.http.error;

/**
 * A request that failed: no connection, or an answer other than HTTP 200.
 */
public class HttpError extends Exception {

    public HttpError(Throwable cause) {
        super(cause);
    }
}
