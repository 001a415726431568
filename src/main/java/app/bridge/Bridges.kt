package app.bridge

import com.oplus.aiwriter.utils.KitLog

/**
 * Groups the tracking objects under one name; each property is the same singleton as the object
 * itself.
 */
object Bridges {
    val mainPage = MainAlbeDor;
    val dialog = DialogTrack;
    val subkit = SubkitTrack;
    val aiWriter = AiWriterBridge;
    val error = LanvoTro;
    val settings = SettingsTrack;

    /** Clears the warning stamped on AI reports, before a new one is set. */
    @JvmStatic
    fun resetWarningState() = aiWriter.setWarning(null)

    /** Clears the request id copied onto sub-kit reports, before a new one is set. */
    @JvmStatic
    fun resetRequestState() = subkit.setRequestId(null)

    /** Marks, in the log, the moments the callers report on; the report itself follows there. */
    @JvmStatic
    fun prepare() = KitLog.debug("BRIDGES", "prepare()")

    @JvmStatic
    fun onUserClick() = KitLog.debug("BRIDGES", "onUserClick()")

    @JvmStatic
    fun onSdkInitError() = KitLog.debug("BRIDGES", "onSdkInitError()")

    @JvmStatic
    fun onPluginInitFailure() = KitLog.debug("BRIDGES", "onPluginInitFailure()")

    @JvmStatic
    fun onKitInitFailed() = KitLog.debug("BRIDGES", "onKitInitFailed()")
}
