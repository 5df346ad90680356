package com.bravavik.android.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for fire-and-forget requests: it ignores the answer and the failure.
 */
public class EmptyCallback<T> implements Callback<T> {
    /**
     * Both methods do nothing, so neither a result nor a failure ever reaches the caller.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable error) {
    }
}
