/*
 * Turns an integer unit runtime state into an ErrorCode with one when expression. Any value not
 * listed, including negatives, falls to ErrorCode.UNKNOWN.
 */
package app.detect

import com.oplus.aiunit.core.protocol.common.ErrorCode

/**
 * UnitRuntimeState → ErrorCode 映射工具
 *
 * 将 SDK 返回的 unit 运行时状态码转换为统一的 [ErrorCode]。
 */
object ErrorCodeMapper {
    /**
     * This is a pure lookup. States 1 through 4 all give kErrorNone, so a caller cannot tell them
     * apart from the result alone.
     */
    @JvmStatic
    fun toErrorCode(state: Int): ErrorCode = when (state) {
        // OS/端侧异常
        0 -> ErrorCode.kErrorRouterFail
        // 911 and 912 sit apart from the 900–907 block and give the screen-state and charge-state
        // errors.
        911 -> ErrorCode.kErrorScreenState
        912 -> ErrorCode.kErrorChargeState

        // 可用状态
        1,
        2,
        3,
        4-> ErrorCode.kErrorNone

        // 网络类
        5 -> ErrorCode.kErrorNoInternet

        // 未下载
        6 -> ErrorCode.kErrorNoDownload

        // 开关关闭
        7,
        14 -> ErrorCode.kErrorSwitchClose

        // 未申请/申请中/申请失败/账号相关
        8, 9, 10, 11 -> when (state) {
            8 -> ErrorCode.kErrorNoApply
            9 -> ErrorCode.kErrorApplying
            10 -> ErrorCode.kErrorApplyFail
            11 -> ErrorCode.kErrorNoAccount
            else -> ErrorCode.UNKNOWN
        }

        // 离线
        12 -> ErrorCode.kErrorOffline

        // 13 lies between the two switch-close states 7 and 14, yet it maps to
        // kErrorRouteDisabled.
        13 -> ErrorCode.kErrorRouteDisabled

        // 资源/约束/环境/用户/权限
        900 -> ErrorCode.kErrorLowMemory
        901 -> ErrorCode.kErrorLowBattery
        902 -> ErrorCode.kErrorLowPowerSaveModel
        903 -> ErrorCode.kErrorOverload
        904 -> ErrorCode.kErrorHighTemperature
        905 -> ErrorCode.kErrorUserForceLocal
        906 -> ErrorCode.kErrorPrivacyReject
        907 -> ErrorCode.kErrorUrlEmpty

        else -> ErrorCode.UNKNOWN
    }
}
