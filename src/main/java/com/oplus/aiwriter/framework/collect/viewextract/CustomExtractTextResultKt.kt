/*
 * Treats a missing text result the same as a failed one.
 */
@file:JvmName("CustomExtractTextResultKt")

package com.oplus.aiwriter.framework.collect.viewextract

internal fun CustomExtractTextResult?.isNullOrError() : Boolean{
    return this == null || !this.isSuccess
}
