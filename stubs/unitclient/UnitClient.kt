// Stand-in for the AI client core's client base (unitclient.UnitClient): runs an action against the
// detector; an exception in the action becomes its failure.
package unitclient

import android.content.Context
import com.oplus.aiunit.core.base.OutputSlot
import com.oplus.aiunit.core.base.TopicWritingInput
import com.oplus.aiunit.core.base.UnitDetector
import com.oplus.aiunit.core.protocol.common.ErrorCode

abstract class UnitClient<IP : TopicWritingInput, OP : OutputSlot>(
    val context: Context,
    val detector: UnitDetector<IP, OP>,
    val tag: String
) {
    abstract class Action<T> {
        abstract fun run(): T
        abstract fun failure(code: ErrorCode, msg: String): T
    }

    fun <T> runAction(action: Action<T>): T =
        try {
            action.run()
        } catch (e: Exception) {
            action.failure(ErrorCode.kErrorProcessFail, e.toString())
        }
}
