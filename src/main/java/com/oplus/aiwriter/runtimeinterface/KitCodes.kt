package com.oplus.aiwriter.runtimeinterface

/**
 * Description: 本文件定义了 KIT 相关码值的分类与查询接口，
 * 包括常用功能码值及特殊码值。
 *
 * Functions :This file defines the classification of KIT related code values
 * and the interfaces for querying them.
 */
object KitCodes {
    // 第一优先级常用功能码值列表
    private val PRIMARY_CODES = listOf(
        100009,
        100010,
        100011,
        100012
    )

    // 第二优先级常用功能码值列表
    private val SECONDARY_CODES = listOf(
        100019,
        100003,
        100018
    )

    // 全部常用功能码值（合并第一优先级和第二优先级）
    private val ALL_CODES = PRIMARY_CODES + SECONDARY_CODES

    // 特殊码值列表（包含特殊行为的码值）
    private val SPECIAL_CODES = listOf(
        -100001
    )

    /**
     * 获取所有常用功能码值列表
     * @return 包含所有常用功能码值的列表（整型）
     */
    fun getAllCodes(): List<Int> {
        // The merged list holds the primary codes first, then the secondary ones: seven values.
        return ALL_CODES
    }

    /**
     * 获取第一优先级常用功能码值列表
     * @return 包含第一优先级码值的列表（整型）
     */
    fun getPrimaryCodes(): List<Int> {
        // The same list instance is returned each time; it is read-only through the List type.
        return PRIMARY_CODES
    }

    /**
     * 获取第二优先级常用功能码值列表
     * @return 包含第二优先级码值的列表（整型）
     */
    fun getSecondaryCodes(): List<Int> {
        return SECONDARY_CODES
    }

    /**
     * 获取包含特殊行为的码值列表
     * @return 包含特殊行为码值的列表（整型）
     */
    fun getSpecialCodes(): List<Int> {
        // Special codes are kept out of the merged list, so getAllCodes never contains them.
        return SPECIAL_CODES
    }
}
