// Stand-in for the AI client core's client base as the note export client names it
// (client.AiUnitClient): Action is an interface whose failure gives null by default.
package client

import android.content.Context
import com.oplus.aiunit.core.base.OutputSlot
import com.oplus.aiunit.core.base.TopicWritingInput
import com.oplus.aiunit.core.base.UnitDetector
import com.oplus.aiunit.core.protocol.common.ErrorCode

abstract class AiUnitClient<IP : TopicWritingInput, OP : OutputSlot>(
    val context: Context,
    val detector: UnitDetector<IP, OP>,
    val tag: String
) {
    interface Action<T> {
        fun run(): T
        fun failure(code: ErrorCode, msg: String): T? = null
    }

    fun <T> runAction(action: Action<T>): T? =
        try {
            action.run()
        } catch (e: Exception) {
            action.failure(ErrorCode.kErrorProcessFail, e.toString())
        }
}
