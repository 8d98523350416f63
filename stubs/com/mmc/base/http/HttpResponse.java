/*
 * Stand-in for com.mmc.base.http.HttpResponse, the answer object of the maker's HTTP library.
 * Written from the callers in name_lib.
 */
package com.mmc.base.http;

/**
 * One answer of the server; its body reaches the listener through onSuccess.
 */
public class HttpResponse<T> {
}
