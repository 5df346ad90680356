package com.bravavik.android.device;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The device backend. The primary address serves the UDI, device and start-state calls under
 * "common" (debug) or "api"; the secondary one takes the app and state posts under the channel.
 */
public interface DeviceApi {
    @POST("{channel}/stay")
    Call<String> stayApp(@Path("channel") String channel, @Body JSONObject body);

    @POST("{channel}/register")
    Call<String> registerApp(@Path("channel") String channel, @Body JSONObject body);

    /**
     * Path values are URL-encoded by default, so a "/" inside channel or path becomes %2F.
     */
    @POST("{path}/udi/register")
    Call<String> registerDeviceV3(@Path("path") String path, @Body JSONObject body);

    @POST("{path}/device/save")
    Call<String> saveDeviceV3(@Path("path") String path, @Body JSONObject body);

    @POST("{channel}/state")
    Call<String> postState(@Path("channel") String channel, @Body JSONObject body);

    @POST("{path}/start/state")
    Call<String> getBackhaulInfoV2(@Path("path") String path, @Body JSONObject body);

    /**
     * With encoded = true the value goes in as given, so it may hold several segments and its own
     * escapes.
     */
    @POST("{encodedPath}")
    Call<String> postEncodedPath(@Path(value = "encodedPath", encoded = true) String encodedPath, @Body JSONObject body);

    /**
     * Same endpoint shape as postEncodedPath.
     */
    @POST("{encodedPath}")
    Call<String> postEncodedPathTwo(@Path(value = "encodedPath", encoded = true) String encodedPath, @Body JSONObject body);
}
