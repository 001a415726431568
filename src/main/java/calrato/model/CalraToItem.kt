/*
 * Pairs a text content and an integer id with a mutable animation state that the adapter's
 * listeners move from 0 through 1 to 2. Equality and hash include animateState, so the same item
 * compares unequal before and after its animation state changes.
 */
package calrato.model

class CalraToItem(private val id: Int, val content: String, var animateState: Int = 0) {

    companion object {
        const val STATE_ANIMATION_NONE = 0
        const val STATE_ANIMATION_RUNNING = 1
        const val STATE_ANIMATION_FINISHED = 2
    }

    /**
     * Both running and finished count as animating, and only state 0 does not, so the adapter does
     * not replay a finished item on rebind.
     */
    val isAnimating: Boolean
        get() = (animateState != STATE_ANIMATION_NONE)

    val isFinished: Boolean
        get() = (animateState == STATE_ANIMATION_FINISHED)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalraToItem) {
            return false
        }
        return id == other.id &&
                content == other.content &&
                animateState == other.animateState
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + animateState.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalraToItem(id=$id, content=$content, animateState=$animateState)"
    }

}
