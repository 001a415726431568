/*
 * Declares a single check for whether a feature is supported.
 */
package contracts

//拓展开关
interface FeatureToggle {
    fun isSupported(): Boolean
}
