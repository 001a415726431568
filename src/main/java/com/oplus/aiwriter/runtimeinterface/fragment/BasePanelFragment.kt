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
import java.util.Collections
import java.util.HashMap

abstract class BasePanelFragment<T : BaseClientViewModel<*>, K : BaseClientViewModel.ClientBase>
    : BaseClientFragment<T, K>(), PanelUIHelper.PanelLoader, PanelUIHelper.PanelListener {

    private val uiHelper by lazy {
        PanelUIHelper(this, this, this)
    }

    protected fun getUiHelper() = uiHelper

    open fun getExtraOffset() = 0

    override fun shouldConfirmClose(): Boolean {
        // Closing asks for confirmation only when the view model reports cached content; a null
        // view model counts as no content.
        return getViewModel()?.hasCachedContent() == true
    }

    override fun getPanelView(): View? = getUiHelper().H()

    override fun getDefaultPanelHeight(): Int {
        // Falls back to the base dimension when the helper has no height yet.
        return getUiHelper().D()?.toInt() ?: super.getDefaultPanelHeight()
    }

    override fun onApplyWindowInsets(systemBarInsets: Insets, imeInsets: Insets?) {
        KitLog.debug(
            "BaseFragment-BasePanelFragment",
            "onApplyWindowInsets, systemBarInsets=$systemBarInsets, imeInsets=$imeInsets"
        )
        getUiHelper().l0(systemBarInsets, imeInsets, getExtraOffset())
    }

    override fun onPanelTouchEvent(event: MotionEvent) {
        dispatchMotionEvent(event)
    }

    override fun onPanelShown() { }

    override fun onPanelClosed() {}

    override fun onPanelReset() {}

    override fun onSlideStateChanged(slideState: Int) {}

    override fun onContainerReady(container: FrameLayout) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = getUiHelper().u()

    override fun onDestroy() {
        super.onDestroy()
        getUiHelper().v()
    }

    override fun onPause() {
        KitLog.debug("BaseFragment-BasePanelFragment", "onPause")
        super.onPause()
        // Dialogs are dismissed on pause so they are not left attached to a window that is going
        // away.
        getExportHelper()?.dismissDialog()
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
                getTipsHelper()?.showToast(AppContextProvider.appContext.getString(R.string.intercept_words))
            }
        }
        getUiHelper().Z()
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
         * Backed by a HashMap, so the set is not synchronized and is expected to be used from the
         * main thread only.
         */
        private val shownInterceptTips = Collections.newSetFromMap(HashMap<String, Boolean>())

        fun clearShownInterceptTips() {
            shownInterceptTips.clear()
        }
    }
}
