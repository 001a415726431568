/*
 * Resolves the build's product and region variants from manifest meta-data strings read through
 * PackageUtils, maps each string to an enum, and caches the result in a field. Only the first call
 * for each variant reads the meta-data. Later calls return the cached value whatever Context is
 * passed. An unmatched or absent string maps to UN_KNOW.
 */
package com.oplus.aiwriter.utils

import android.content.Context

object FlavorsUtils {

    enum class Product(val type: String) {
        FULL("full"), HIGHLIGHT("high_light"), LIGHT("light"), UN_KNOW("un_know")
    }

    enum class Region(val type: String) {
        DOMESTIC("domestic"), EXPORT("export"), GDPR("gdpr"), UN_KNOW("un_know")
    }

    private const val TAG = "FlavorsUtils"
    /**
     * Null means the value has not been resolved yet; once set, it is never cleared while the
     * process lives.
     */
    private var currentProduct: Product? = null

    private var currentRegion: Region? = null

    @JvmStatic
    fun getProduct(context: Context): Product {
        if (currentProduct != null) {
            return currentProduct!!
        }
        // For example, the meta-data value "high_light" maps to HIGHLIGHT, while "highlight" falls
        // through to UN_KNOW.
        val metaDataProduct = PackageUtils.getStringMetaData(context, "product_type")
        currentProduct = when (metaDataProduct) {
            Product.FULL.type -> {
                Product.FULL
            }

            Product.HIGHLIGHT.type -> {
                Product.HIGHLIGHT
            }

            Product.LIGHT.type -> {
                Product.LIGHT
            }

            else -> {
                Product.UN_KNOW
            }
        }
        return currentProduct!!
    }

    @JvmStatic
    fun getRegion(context: Context): Region {
        if (currentRegion != null) {
            return currentRegion!!
        }
        val metaDataRegion = PackageUtils.getStringMetaData(context, "region_type")
        currentRegion = when (metaDataRegion) {
            Region.DOMESTIC.type -> {
                Region.DOMESTIC
            }

            Region.EXPORT.type -> {
                Region.EXPORT
            }

            Region.GDPR.type -> {
                Region.GDPR
            }

            else -> {
                Region.UN_KNOW
            }
        }
        KitLog.debug(TAG, "metaDataRegion: $currentRegion")
        return currentRegion!!
    }
}
