// Stand-in for the agile frame library's network layer (not served by any registry): it hands
// on to Retrofit, with JSONObject bodies sent as JSON, the scalars and Gson converters, and calls
// returned as the project's com.bravavik.android.http.Call.
package com.agile.frame.network

import com.bravavik.android.http.Call
import com.bravavik.android.http.Response
import com.bravavik.android.http.ResponseCallback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class NetworkApi private constructor() {
    companion object {
        private val INSTANCE = NetworkApi()

        fun getInstance(): NetworkApi = INSTANCE
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    fun <T> createService(service: Class<T>, baseUrl: String): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(JsonObjectBody)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(ProjectCalls)
        .build()
        .create(service)

    private object JsonObjectBody : Converter.Factory() {
        private val JSON = MediaType.parse("application/json; charset=utf-8")

        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == JSONObject::class.java) Converter<JSONObject, RequestBody> {
                RequestBody.create(JSON, it.toString())
            } else null
    }

    private object ProjectCalls : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java) return null
            val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, Call<Any>> {
                override fun responseType(): Type = bodyType

                override fun adapt(call: retrofit2.Call<Any>): Call<Any> = ProjectCall(call)
            }
        }
    }

    private class ProjectCall<T>(private val call: retrofit2.Call<T>) : Call<T> {
        override fun enqueue(callback: ResponseCallback<T>) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: retrofit2.Call<T>, response: retrofit2.Response<T>) {
                    callback.onResponse(this@ProjectCall, Response(response.body()))
                }

                override fun onFailure(call: retrofit2.Call<T>, t: Throwable) {
                    callback.onFailure(this@ProjectCall, t)
                }
            })
        }
    }
}
