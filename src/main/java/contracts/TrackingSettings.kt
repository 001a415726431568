package contracts

/**
 * Whether reported events may carry the text the user typed.
 */
interface TrackingSettings {
    /**
     * When this returns false, reported events must leave out the text the user typed.
     */
    fun canRecordInputText(): Boolean
}
