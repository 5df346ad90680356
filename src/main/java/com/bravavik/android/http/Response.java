package com.bravavik.android.http;

/**
 * A backend's answer; the body is null when the backend answered with an error status.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
