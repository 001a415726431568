/*
 * Builds KitApi clients on one shared Retrofit whose OkHttp chain adds the common device headers
 * and then the signing interceptor. Each createApi call derives a copy with its own base URL, so
 * different hosts reuse the same client setup.
 */
package app.network

import com.oplus.aiwriter.framework.network.interceptor.SignHeaderInterceptor
import com.oplus.aiwriter.framework.network.retrofit.KitRetrofit
import com.oplus.aiwriter.utils.SystemUtils

import java.util.UUID

import okhttp3.Interceptor
import okhttp3.Response

import retrofit2.Retrofit

/**
 * API工厂类
 */
object KitApiFactory {
    
    /**
     * Created lazily on the first call and then kept; its own base URL comes from that first call
     * and is overridden for each API.
     */
    private var retrofit: Retrofit? = null



    
    /**
     * 创建API实例
     */
    @JvmStatic
    fun createApi(baseUrl: String): KitApi {
        val url = if (baseUrl.startsWith("https://") || baseUrl.startsWith("http://")) {
            baseUrl
        } else {
            "https://$baseUrl"
        }
        return getRetrofit(url).newBuilder().baseUrl(url).build().create(KitApi::class.java)
    }
    
    /**
     * 获取Retrofit实例
     */
    @Synchronized
    private fun getRetrofit(baseUrl: String): Retrofit {
        // Synchronized so that concurrent first calls build only one instance.
        return retrofit ?: KitRetrofit.createRetrofit(
            baseUrl = baseUrl,
            interceptors = listOf(
                createHeaderInterceptor(),
                SignHeaderInterceptor()
            ),
        ).also {
            retrofit = it
        }
    }
    
    /**
     * 创建头部拦截器
     */
    @JvmStatic
    private fun createHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            addCommonHeaders(chain)
        }
    }
    
    /**
     * 添加公共请求头
     */
    private fun addCommonHeaders(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
            .header("Content-Type", "application/json; charset=utf-8")
        // A new random ouid is generated for every request, so it differs on each call.
        val ouid = UUID.randomUUID().toString()
        return chain.proceed(
            requestBuilder
                .header("ouid", ouid)
                .header("phoneModel", SystemUtils.getModel())
                .header("phoneBrand", SystemUtils.getBrand())
                .header("versionName", "16.0.29")
                .header("versionCode", "16000029")
                .build()
        )
    }

}
