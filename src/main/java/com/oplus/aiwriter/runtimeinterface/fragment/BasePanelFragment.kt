/*
 * Base for panel fragments whose layout, bottom sheet, insets handling and status views are
 * delegated to a PanelUIHelper that receives this fragment in all three roles. Generation-state
 * changes from the client view model are mapped to loading, error or displaying panel states.
 * Panel callbacks are routed back into the base fragment's event dispatch and retry logic. On
 * resume, selected panel types show a word-limit toast once per class name. That record lives in a
 * companion set until clearShownInterceptTips empties it.
 */
package com.oplus.aiwriter.runtimeinterface.fragment

import android.graphics.Insets
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.fragment.helper.PanelUIHelper
import com.oplus.aiwriter.utils.KitLog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.HashMap

abstract class BasePanelFragment<T : BaseClientViewModel<*>, K : BaseClientViewModel.ClientBase>
    : BaseClientFragment<T, K>(), PanelUIHelper.PanelLoader, PanelUIHelper.PanelListener {

    /**
     * Lazy, so the helper is first built when onCreateView asks for its root view.
     */
    protected val uiHelper by lazy {
        PanelUIHelper(this, this, this)
    }

    open fun getExtraOffset() = 0

    override fun shouldConfirmClose(): Boolean {
        // Confirmation is needed only when a view model exists and reports cached content. A null
        // view model counts as false.
        return viewModel?.hasCachedContent() == true
    }

    override fun getPanelView(): View? = uiHelper.getBottomSheetView()

    override fun getDefaultPanelHeight(): Int {
        // Falls back to the base dimension when the helper has no full height yet.
        return uiHelper.getFullPanelHeight() ?: super.getDefaultPanelHeight()
    }

    override fun onApplyWindowInsets(systemBarInsets: Insets, imeInsets: Insets?) {
        KitLog.debug(
            "BaseFragment-BasePanelFragment",
            "onApplyWindowInsets, systemBarInsets=$systemBarInsets, imeInsets=$imeInsets"
        )
        uiHelper.applyInsets(systemBarInsets, imeInsets, getExtraOffset())
    }

    /**
     * The panel shows its loading view while a request starts, its error view (with retry) on an
     * error, and the content once data or a cached result arrives.
     */
    override fun onGenerateStateChanged(newState: BaseClientViewModel.GenerateState) {
        super.onGenerateStateChanged(newState)
        // States other than the five listed leave the panel status unchanged. The status update is
        // posted to the main dispatcher, so this may be called off the main thread.
        val status = when (newState) {
            BaseClientViewModel.GenerateState.STARTED -> PanelUIHelper.FragmentStatus.LOADING
            BaseClientViewModel.GenerateState.ERROR -> PanelUIHelper.FragmentStatus.ERROR
            BaseClientViewModel.GenerateState.CACHE,
            BaseClientViewModel.GenerateState.GENERATING,
            BaseClientViewModel.GenerateState.FINISHED -> PanelUIHelper.FragmentStatus.DISPLAYING
            else -> return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            uiHelper.setFragmentStatus(status)
        }
    }

    override fun onPanelTouchEvent(event: MotionEvent) {
        dispatchMotionEvent(event)
    }

    open fun onPanelShown() { }

    override fun onPanelClosed() {}

    override fun onPanelReset() {
        // Resetting the panel, for example from the error view, starts generation again.
        retryGenerate()
    }

    override fun onSlideStateChanged(slideState: Int) {}

    override fun onContainerReady(container: FrameLayout) { }

    override fun onBackClick() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = uiHelper.getRootView()

    override fun onDestroy() {
        super.onDestroy()
        uiHelper.cancelAnim()
    }

    override fun onPause() {
        KitLog.debug("BaseFragment-BasePanelFragment", "onPause")
        super.onPause()
        // Any open export dialog is dismissed so it does not outlive the paused panel.
        exportHelper?.dismissDialog()
    }

    override fun onResume() {
        super.onResume()
        arguments?.let { args ->
            val simpleName = this::class.java.simpleName
            // The word-limit tip is shown once per panel type
            if (interceptPanelNames.contains(simpleName) &&
                !shownInterceptTips.contains(simpleName) &&
                args.getBoolean("extra_is_exceeds_words_count", false)
            ) {
                shownInterceptTips.add(simpleName)
                tipsHelper?.showToast(AppContextProvider.appContext.getString(R.string.intercept_words))
            }
        }
        uiHelper.onResumed()
    }

    companion object {
        private val interceptPanelNames = arrayListOf(
            "AiCopyWritingPanelFragment",
            "CorrectionPanelFragment",
            "ExcelPanelFragment",
            "GenerateOutLineFragment",
            "MindMapFragment",
            "ZalsaTraPanelFragment",
            "TopicWritingGenerateFragment",
            "TypeSettingPanelFragment"
        )

        /**
         * Shared by all instances through the companion object, so a tip shown once stays
         * suppressed across panels until cleared.
         */
        private val shownInterceptTips = Collections.newSetFromMap(HashMap<String, Boolean>())

        fun clearShownInterceptTips() {
            shownInterceptTips.clear()
        }
    }
}
