/*
 * Creates Retrofit instances whose OkHttp client has fixed timeouts, an optional disk cache, the
 * caller's interceptors and Gson conversion, with calls adapted to RxJava 3 on the io scheduler.
 * createRetrofit assembles the client, adds a shared default logging interceptor only when the
 * caller supplied none, then appends network interceptors and builds Retrofit.
 */
package com.oplus.aiwriter.framework.network.retrofit

import com.oplus.aiwriter.framework.network.interceptor.LoggingInterceptorFactory
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object KitRetrofit {
    /**
     * Built on first use and then reused by every Retrofit created here, so all of them share one
     * logger tagged KitRetrofit.
     */
    private val defaultHttpLoggingInterceptor = lazy {
        LoggingInterceptorFactory.createLoggingInterceptor("KitRetrofit")
    }
    @JvmStatic
    fun createRetrofit(
        baseUrl: String,
        interceptors: List<Interceptor>? = null,
        networkInterceptors: List<Interceptor>? = null,
        cacheFile: File? = null,
        maxCacheSize: Long = 10 * 1024 * 1024
    ): Retrofit {
        // okhttp设置
        val okhttpBuilder = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            // Without cacheFile the client has no HTTP cache; maxCacheSize defaults to 10 * 1024 *
            // 1024 bytes, that is 10 MiB.
            cacheFile?.let { cache(Cache(it, maxCacheSize)) }
        }
        // Becomes true when any application interceptor is already a HttpLoggingInterceptor, so a
        // second logging interceptor is not added.
        var tempFlag = false
        interceptors?.forEach {
            okhttpBuilder.addInterceptor(it)
            if (it is HttpLoggingInterceptor) {
                tempFlag = true
            }
        }
        if (!tempFlag) {
            okhttpBuilder.addInterceptor(getDefaultHttpLoggingInterceptor())
        }
        networkInterceptors?.forEach {
            okhttpBuilder.addNetworkInterceptor(it)
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okhttpBuilder.build())
            .addCallAdapterFactory(createCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @JvmStatic // 如果暴露java被调用
    private fun createCallAdapterFactory(): CallAdapter.Factory {
        return RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())
    }

    private fun getDefaultHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return defaultHttpLoggingInterceptor.value
    }
}
