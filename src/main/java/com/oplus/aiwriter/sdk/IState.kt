/*
 * Maps integer status codes to lifecycle states and groups them as idle or ready. fromValue turns
 * incoming codes into states, sending unknown codes to UNSUPPORTED, and toValue turns a state back
 * into its code.
 */
package com.oplus.aiwriter.sdk

/**
 * Each value is the code that fromValue matches, so codes must stay distinct or the first matching
 * branch wins.
 */
enum class IState(val value: Int) {
    UNKNOWN(0),
    INSTALLED(1),
    UNINSTALLED(2),
    UNINSTALLING(3),
    INSTALL_FAILED(4),
    CREATED(5),
    STARTED(6),
    STOPPED(7),
    DESTROYED(8),
    UNSUPPORTED(9);

    // 获取状态是否表示空闲状态
    fun isIdle(): Boolean = this == STOPPED || this == DESTROYED

    // 获取状态是否表示准备好工作状态
    fun isReady(): Boolean = this == CREATED || this == STARTED


    /**
     * toValue sits inside the companion, so callers outside this class must import it to use it.
     */
    companion object {
        // 按数值查找状态，未匹配的数值返回 UNSUPPORTED
        fun fromValue(value: Int): IState = when (value) {
            UNKNOWN.value -> UNKNOWN
            INSTALLED.value -> INSTALLED
            UNINSTALLED.value -> UNINSTALLED
            UNINSTALLING.value -> UNINSTALLING
            INSTALL_FAILED.value -> INSTALL_FAILED
            CREATED.value -> CREATED
            STARTED.value -> STARTED
            STOPPED.value -> STOPPED
            DESTROYED.value -> DESTROYED
            // Code 9 and any unmatched code, such as 42, both yield UNSUPPORTED.
            UNSUPPORTED.value -> UNSUPPORTED
            else -> UNSUPPORTED
        }

        // 返回状态对应的数值
        fun IState.toValue(): Int = this.value
    }
}
