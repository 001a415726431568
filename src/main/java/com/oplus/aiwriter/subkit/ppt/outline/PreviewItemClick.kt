/*
 * Opens the template preview for a tapped outline item only when the account is available. It
 * first starts a tracking session and records a start_preview event. Then, on the main thread, it
 * adds PreviewTemplateFragment without adding it to the back stack, passing the tapped position
 * and the current items.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.bridge.SubkitTrack
import bridge.TrackSession
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun GenerateOutLineFragment.previewItemClick(
    context: Context,
    position: Int
) {
    AccountManager.isAccountAvailable(context).let { login ->
        if (!login)
            return@let
        TrackSession.begin()
        SubkitTrack.function(PPTDataManager.createRequestParams("start_preview", false))
        lifecycleScope.launch(Dispatchers.Main) {
            val bundle = Bundle().apply {
                putInt("PREVIEW_POSITION", position)
                // The items are copied into an ArrayList because putStringArrayList needs one; a
                // null adapter gives an empty list.
                putStringArrayList("PREVIEW_LIST", ArrayList(recyclerAdapter?.getItems() ?: emptyList()))
                putBoolean("is_add_to_backstack", false)
                putString("fragment_anim_type", "type_rtl")
                putString("fragment_transaction_type", "add")
            }
            openFragmentClass(PreviewTemplateFragment::class.java, bundle)
        }
    }
}
