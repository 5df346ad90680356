package com.bravavik.android.callback;

import com.bravavik.android.http.Call;
import com.bravavik.android.http.Response;
import com.bravavik.android.http.ResponseCallback;

/**
 * A callback for fire-and-forget requests: it ignores the answer and the failure.
 */
public class EmptyCallback<T> implements ResponseCallback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable error) {
    }
}
