package contracts

/**
 * Flavour switches for the settings search index and the about page.
 */
interface FeatureConfig {
    /** Whether the license and personal-info rows are offered. */
    fun isSupported(): Boolean

    /** Whether the model information entry replaces the languages entry. */
    fun isModelInfoEnabled(): Boolean
}
