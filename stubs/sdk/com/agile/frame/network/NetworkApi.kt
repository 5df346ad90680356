// Stand-in for the agile frame library's network layer (not served by any registry): it hands
// on to Retrofit, with JSONObject bodies sent as JSON and the scalars and Gson converters.
package com.agile.frame.network

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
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
}
