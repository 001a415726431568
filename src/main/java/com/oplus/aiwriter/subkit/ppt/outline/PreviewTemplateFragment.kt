/*
 * Shows a full-screen pager of preview images taken from the PREVIEW_LIST argument, opened at the
 * PREVIEW_POSITION page, with a title giving the current page and the total. The status and
 * navigation bar colours are set when the view is created, and the status bar is made transparent
 * again in onDestroy. The pager adapter's callback drives the back view: a confirmed single tap
 * flips its visibility, and a zoom or pan that changes the image matrix hides it. The back button
 * leaves through goBack.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import app.ui.binding2.PreviewFragmentBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.fragment.BaseFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.StatusBarUtils
import kotlinx.coroutines.launch

class PreviewTemplateFragment : BaseFragment() {
    private var binding: PreviewFragmentBinding? = null
    override fun getPanelEventTarget(): KitContext? = PPTDataManager.runtime

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_PREVIEW_TEMPLATE

    override fun getKitName(): String = "ppt"
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        activity?.run {
            StatusBarUtils.setStatusBarAndNavigationBarColor(this)
        }
        binding =
                PreviewFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
        activity?.run {
            StatusBarUtils.setTransparentStatusBar(this)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an attached context there is nothing to build, so the view is left empty.
        val context = (context ?: return)

        // Missing arguments fall back to the first page and an empty list, which gives a pager
        // with no pages.
        val position = arguments?.getInt("PREVIEW_POSITION") ?: 0

        val previewList: List<String> =
                arguments?.getStringArrayList("PREVIEW_LIST") ?: emptyList()

        KitLog.debug(TAG, "onViewCreated position:$position")

        binding?.viewPager?.apply {
            adapter =
                    PreviewPagerAdapter(
                            context, previewList,
                            onTitleVisibilityChanged = { singleTap ->
                                AppContextProvider.mainScope.launch {
                                    // A tap toggles the back view, so visible becomes hidden and
                                    // hidden becomes visible; any other report only hides it.
                                    if (singleTap) {
                                        val tag = binding?.backView
                                        val visible = tag?.visibility == View.VISIBLE
                                        binding?.backView?.isVisible = !visible
                                    } else {
                                        binding?.backView?.isVisible = false
                                    }
                                }
                            }
                    )

            registerOnPageChangeCallback(
                    object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            updatePageTitle(position, previewList.size)
                        }
                    }
            )
        }

        // Jumps to the requested page without a scroll animation.
        binding?.viewPager?.setCurrentItem(position, false)

        // Sets the title for the starting page directly rather than waiting on the page callback.
        updatePageTitle(position, previewList.size)

        binding?.reBack?.contentDescription = getString(R.string.kit_return_previous)

        binding?.reBack?.setOnClickListener(::onBackClicked)
    }

    /**
     * position is zero-based, so the shown number and the plural quantity are position + 1. For
     * position 2 of 5, the format receives 3, 5 and 5.
     */
    private fun updatePageTitle(position: Int, count: Int) {
        val title =
                resources
                        .getQuantityString(R.plurals.kit_preview_title, position + 1, position + 1, count, count)
        binding?.title?.text = title
    }

    private fun onBackClicked(view: View) {
        goBack()
    }

    companion object {
        private const val TAG = "PreviewTemplateFragment"
    }
}
