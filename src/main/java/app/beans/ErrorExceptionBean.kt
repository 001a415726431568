/*
 * Bundles a TrackCode, an ErrorEventType and a nullable function name, all reassignable.
 */
package app.beans

import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.track.common.TrackConstant.ErrorEventType

data class ErrorExceptionBean(
    var codeModel: TrackCode,
    var errorEventType: ErrorEventType,
    var function: String?
)
