// Stand-in for the AI client core's error codes (com.oplus.aiunit.core.protocol.common.ErrorCode).
package com.oplus.aiunit.core.protocol.common

enum class ErrorCode(private val code: Int) {
    kErrorNone(0),
    kErrorProcessFail(-1),
    kErrorRouterFail(-2),
    kErrorScreenState(-3),
    kErrorChargeState(-4),
    kErrorNoInternet(-5),
    kErrorNoDownload(-6),
    kErrorSwitchClose(-7),
    kErrorNoApply(-8),
    kErrorApplying(-9),
    kErrorApplyFail(-10),
    kErrorNoAccount(-11),
    kErrorOffline(-12),
    kErrorRouteDisabled(-13),
    kErrorLowMemory(-14),
    kErrorLowBattery(-15),
    kErrorLowPowerSaveModel(-16),
    kErrorOverload(-17),
    kErrorHighTemperature(-18),
    kErrorUserForceLocal(-19),
    kErrorPrivacyReject(-20),
    kErrorUrlEmpty(-21),
    UNKNOWN(-22);

    fun value(): Int = code
}
