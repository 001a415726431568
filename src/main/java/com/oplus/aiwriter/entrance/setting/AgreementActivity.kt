package com.oplus.aiwriter.entrance.setting

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import annotations.KeepAnnotation
import com.oplus.aiwriter.entrance.R
import com.oplus.aiwriter.utils.KitLog
import contracts.ContextStringProvider

/**
 * Shows an agreement page in a web view. Extra "param_data" = "key_thirdpartyinfo" opens the
 * third-party information page, "key_user_agreement" the user agreement; anything else opens the
 * privacy policy.
 */
class AgreementActivity : AppCompatActivity() {

    @KeepAnnotation
    private var urlCreator: ContextStringProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before urlCreator is read below.
        AppFeatureHub.ComponentBinder.bind(this)
        setContentView(R.layout.entrance_activity_agreement)
        // With no urlCreator bound, the layout shows but no page loads.
        val creator = urlCreator ?: return
        val url = when (intent.getStringExtra(PARAM_DATA)) {
            // The third-party page's URL comes from getTitleText, the user agreement's from
            // getHint and the privacy policy's from getSubtitle.
            KEY_THIRD_PARTY_INFO -> creator.getTitleText(this)
            KEY_USER_AGREEMENT -> creator.getHint(this)
            else -> creator.getSubtitle(this)
        }
        KitLog.debug(TAG, "load agreement page")
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    companion object {
        private const val TAG = "AgreementActivity"
        const val PARAM_DATA = "param_data"
        const val KEY_THIRD_PARTY_INFO = "key_thirdpartyinfo"
        const val KEY_USER_AGREEMENT = "key_user_agreement"
    }
}
