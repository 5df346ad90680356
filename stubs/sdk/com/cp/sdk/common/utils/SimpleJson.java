// Stand-in for the common SDK's JSON helper (not served by any registry): hands on to Gson.
package com.cp.sdk.common.utils;

import com.google.gson.Gson;

public class SimpleJson {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
