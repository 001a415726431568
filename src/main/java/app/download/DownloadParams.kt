/*
 * Collects seven text settings and copies them into an Android Bundle under fixed string keys, so
 * a receiver reading those keys gets them back.
 */
package app.download

import android.os.Bundle

class DownloadParams {
    /**
     * Each field starts empty and is written by fillBundle as it stands.
     */
    private var aliasName = ""

    private var title = ""

    private var description = ""

    private var retryDownloadTerm = ""

    private var installRetryTerm = ""

    private var downloadingTerm = ""

    private var downloadCompleteTerm = ""

    /**
     * Fills the passed bundle in place and returns that same instance for chaining; putString
     * overwrites any earlier value under each key.
     */
    fun fillBundle(body: Bundle): Bundle = body.apply {
        putString("ai::download::key::alias_name", aliasName)
        putString("ai::download::key::title", title)
        putString("ai::download::key::description", description)
        putString("ai::download::key::term_download_retry", retryDownloadTerm)
        putString("ai::download::key::term_install_retry", installRetryTerm)
        putString("ai::download::key::term_downloading", downloadingTerm)
        putString("ai::download::key::term_download_complete", downloadCompleteTerm)
    }

    companion object
}
