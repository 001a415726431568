// Stand-in for the AI service download SDK's keyed download settings (the form DocExportUtil uses).
package download

import com.oplus.aiunit.download.core.DownloadListener

class DownloadConfig {
    var key: String = ""
    var forceDownload: Boolean = false
        private set
    var allowMobileNetwork: Boolean = false
        private set
    var withdrawal: DownloadListener? = null

    fun setForceDownload(force: Boolean) {
        forceDownload = force
    }

    fun setAllowMobileNetwork(allow: Boolean) {
        allowMobileNetwork = allow
    }
}
