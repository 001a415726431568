// Stand-in for the AI client core's plugin detection (detect.KitSortable): the in-process service
// offers every detector it serves (UnitService.DETECTORS), ready to run.
package detect

import android.content.Context
import com.oplus.aiunit.core.service.UnitService

object KitSortable {
    /** state 1 = supported and ready; 0 = the service has no such plugin. */
    class DetectData(val state: Int, val configs: List<String>?)

    fun detect(context: Context, name: String): DetectData =
        if (name in UnitService.DETECTORS) DetectData(1, listOf(name)) else DetectData(0, null)

    fun detectSupportFCS(context: Context, name: String, extras: Any?): Boolean = name in UnitService.DETECTORS

    fun detectSupportAvailable(context: Context, name: String, extras: Any?): Boolean = name in UnitService.DETECTORS
}
