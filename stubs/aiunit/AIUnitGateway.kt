// Stand-in for the device AI service's settings gateway (privacy consent, config update, scene
// and detector support). The in-process AI service stand-in has every scene installed, so scenes
// report no download and a detector is supported when it is named; consent is kept in a
// preferences file and granted by requestPrivacy.
package aiunit

import android.content.Context
import android.os.Bundle
import callbacks.ResultListener
import callbacks.StatusCallback
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.core.data.SceneData

object AIUnitGateway {

    private const val PREFS = "aiunit_settings"
    private const val KEY_PRIVACY = "privacy_agreed"

    /** A detector's support as the AI service reports it. */
    class DetectData(val isSupported: Boolean)

    fun isGlobalDepSupported(context: Context): Boolean = true

    fun isPrivacyAvailable(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY, true)

    /** Records the consent and reports the switch ready (status 1). */
    fun requestPrivacy(context: Context, callback: StatusCallback, showUi: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY, true).apply()
        callback.onStart(1)
    }

    /** The configuration is current: the switch is reported ready (status 1). */
    fun updateConfig(context: Context, force: Boolean, callback: StatusCallback, extra: Bundle?) {
        callback.onStart(1)
    }

    fun requestConfigUpdate(context: Context, listener: ResultListener) {
        listener.onResult(0)
    }

    fun getSceneData(context: Context, sceneName: String): SceneData? {
        if (sceneName.isEmpty()) return null
        return SceneData().parseBundle(Bundle().apply {
            putString("package::scene_name", sceneName)
            putInt("ai::key::scene_support", 1)
            putInt("ai::key::scene_download_type", DownloadType.DOWNLOAD_NONE.value)
        })
    }

    fun detect(context: Context, detectName: String): DetectData = DetectData(detectName.isNotEmpty())
}
