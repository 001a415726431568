package app.network

import http.BodyParam
import http.GetEndpoint
import http.PostEndpoint
import http.QueryParam

import com.oplus.aiwriter.framework.network.bean.ApiResponse
import com.oplus.aiwriter.framework.network.bean.PopupConfigRequest

interface KitApi {

    @GetEndpoint("kit/getKitRuleInfoByNames")
    suspend fun getKitRuleInfoByNames(
        @QueryParam("kitNames") kitNames: String,
        @QueryParam("version") version: Int?,
    ): ApiResponse<Any>?

    @PostEndpoint("kit/WritingAssistant/getPopupsConfig")
    suspend fun getPopupsConfig(@BodyParam request: PopupConfigRequest): ApiResponse<Any>?

    @GetEndpoint("kit/getKitBaseInfoByNames")
    suspend fun getKitBaseInfoByNames(
        @QueryParam("kitNames") kitNames: String,
        @QueryParam("version") version: Int?,
    ): ApiResponse<Any>?

    @GetEndpoint("kit/getAppSwitchInfoByNames")
    suspend fun getAppSwitchInfoByNames(
        @QueryParam("kitNames") kitNames: String,
        @QueryParam("version") version: Int?,
    ): ApiResponse<Any>?
}
