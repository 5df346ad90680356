package com.cm.findwf.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.agile.frame.network.NetworkApi
import com.bravavik.android.device.DeviceInfo
import com.bravavik.android.device.TokenStore
import com.bravavik.android.utils.AppParams
import com.cm.findwf.entity.NavTabEntity
import com.google.gson.annotations.SerializedName
import entity.AsyTimeEntity
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The app's API, at the address in the app's params.
 */
object MainRepository {
    class Result<T>(val code: Int, val data: T?)

    class Token(val token: String?, @SerializedName("expire_time") val expireTime: Long)

    interface AppApi {
        @POST("token")
        fun token(@Body body: JSONObject): Call<Result<Token>>

        @GET("nav/tabs")
        fun navTabs(): Call<Result<List<NavTabEntity>>>

        @GET("time")
        fun time(): Call<Result<AsyTimeEntity>>
    }

    private val api by lazy {
        NetworkApi.getInstance().createService(AppApi::class.java, AppParams.getParam("APP_API_URL"))
    }

    /**
     * Asks the API for this device's token and keeps it; emits whether that worked.
     */
    fun getToken(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        api.token(JSONObject().put("udi", DeviceInfo.getUniqueDeviceId()))
            .enqueue(object : Callback<Result<Token>> {
                override fun onResponse(call: Call<Result<Token>>, response: Response<Result<Token>>) {
                    val token = response.body()?.takeIf { it.code == 0 }?.data
                    if (token?.token.isNullOrEmpty()) {
                        result.postValue(false)
                        return
                    }
                    TokenStore.saveToken(token!!.token)
                    TokenStore.saveExpireTime(token.expireTime)
                    result.postValue(true)
                }

                override fun onFailure(call: Call<Result<Token>>, error: Throwable) {
                    result.postValue(false)
                }
            })
        return result
    }

    suspend fun getNavTabs(): List<NavTabEntity>? = api.navTabs().await()

    suspend fun getAsyTime(): AsyTimeEntity? = api.time().await()

    /**
     * The data the API sent, or null when the call or the API failed.
     */
    private suspend fun <T> Call<Result<T>>.await(): T? = suspendCoroutine { continuation ->
        enqueue(object : Callback<Result<T>> {
            override fun onResponse(call: Call<Result<T>>, response: Response<Result<T>>) {
                continuation.resume(response.body()?.takeIf { it.code == 0 }?.data)
            }

            override fun onFailure(call: Call<Result<T>>, error: Throwable) {
                continuation.resume(null)
            }
        })
    }
}
