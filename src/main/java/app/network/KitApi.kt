/*
 * Retrofit service for the kit configuration endpoints. Each method is a suspend call returning
 * ApiResponse<Any>, so callers parse the payload themselves. The three GET lookups take a kitNames
 * string and an optional version, and Retrofit omits a null @Query value. The POST sends a
 * PopupConfigRequest as the body.
 */
package app.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import com.oplus.aiwriter.framework.network.bean.ApiResponse
import com.oplus.aiwriter.framework.network.bean.PopupConfigRequest

interface KitApi {

    @GET("kit/getKitRuleInfoByNames")
    suspend fun getKitRuleInfoByNames(
        @Query("kitNames") kitNames: String,
        @Query("version") version: Int?,
    ): ApiResponse<Any>

    @POST("kit/WritingAssistant/getPopupsConfig")
    suspend fun getPopupsConfig(@Body request: PopupConfigRequest): ApiResponse<Any>

    @GET("kit/getKitBaseInfoByNames")
    suspend fun getKitBaseInfoByNames(
        @Query("kitNames") kitNames: String,
        @Query("version") version: Int?,
    ): ApiResponse<Any>

    @GET("kit/getAppSwitchInfoByNames")
    suspend fun getAppSwitchInfoByNames(
        @Query("kitNames") kitNames: String,
        @Query("version") version: Int?,
    ): ApiResponse<Any>
}
