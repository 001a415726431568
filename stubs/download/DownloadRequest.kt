// Stand-in for the AI service download SDK's request: which scene to fetch and how.
package download

import com.oplus.aiunit.download.core.DownloadListener

class DownloadRequest {
    var autoStart: Boolean = false
    var sceneName: String = ""
    var silent: Boolean = false
    var listener: DownloadListener? = null
}
