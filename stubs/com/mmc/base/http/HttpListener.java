/*
 * Stand-in for com.mmc.base.http.HttpListener, the callback of the maker's HTTP library that
 * ApiManager answers through. Written from the callers in name_lib.
 */
package com.mmc.base.http;

import com.mmc.base.http.error.HttpError;

/**
 * Answers of one request, all on the main thread: onResponse and onSuccess for an answer, onError
 * for a failure, then onFinish in both cases.
 */
public interface HttpListener<T> {

    void onResponse(HttpResponse<T> response);

    void onSuccess(T result);

    void onError(HttpError error);

    void onFinish();
}
