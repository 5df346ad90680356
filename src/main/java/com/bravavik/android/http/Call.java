package com.bravavik.android.http;

/**
 * A request to a backend, sent with enqueue; its answer or failure goes to the callback.
 */
public interface Call<T> {
    void enqueue(ResponseCallback<T> callback);
}
