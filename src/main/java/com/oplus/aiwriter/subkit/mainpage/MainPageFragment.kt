/*
 * Shows a panel that lists kits and turns each tap into one of three outcomes: special handling
 * for translation and summary, a toast plus click report for blocked kits, or a switch into the
 * chosen kit's fragment. onCreate merges the fragment arguments into launchArguments and hands
 * them to the view model, and each started kit receives its own copy. onResume and onDestroy
 * report the panel's state and size to the kit context through "kit_panel_info". Every tap passes
 * the throttle, then checkCustomKitEvent, and only then startKit.
 */
package com.oplus.aiwriter.subkit.mainpage

import android.content.ComponentName
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.mainpage.binding.MainPageFragmentBinding
import app.bridge.Bridges
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtime.KitMainPageDataUtil
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.runtimeinterface.FragmentCreatorHelper
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ActivityExitRecorder
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ExitReason
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog
import creator.FragmentCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.aiwriter.utils.BundleUtils

class MainPageFragment : BaseWrapContentFragment() {

    /**
     * Starts with a from_main_page marker; onCreate merges the fragment arguments over it with
     * putAll, so an incoming key of the same name replaces the marker.
     */
    private val launchArguments = Bundle().apply {
        putString("from_main_page", "KitMainPage")
    }

    /**
     * Lazy, so the view model is first obtained in onCreate, once the fragment is attached.
     */
    private val viewModel: MainPageFragmentViewModel by lazy {
        ViewModelProvider(this)[MainPageFragmentViewModel::class.java]
    }

    override fun getPanelEventTarget(): KitContext? {
        return KitContextHolder.kitContext
    }

    // 控制面板样式
    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    // 控制面板大小变化时候的样式
    override fun onPanelSizeChanged(width: Int, height: Int) {
        super.onPanelSizeChanged(width, height)
    }

    override fun getKitName(): String {
        return "KitMainPage"
    }

    /**
     * Shows only a close item and hides the back item; the toolbar height and top margin are set
     * from dimension resources.
     */
    override fun isToolbarCustomized(toolbar: COUIToolbar): Boolean {
        toolbar.setIsTitleCenterStyle(false)

        toolbar.inflateMenu(R.menu.res_container_menu)

        toolbar.menu.findItem(R.id.cancel).apply {
            setIcon(R.drawable.main_close_icon)
            setOnMenuItemClickListener { item ->
                KitLog.info(TAG, "OnMenuItemClick, isResumed=$isResumed")
                // While not resumed the click is still consumed (true) but ignored, so the
                // activity is not finished during a transition.
                if (!isResumed) return@setOnMenuItemClickListener true
                ActivityExitRecorder.setExitReason(activity, ExitReason.EXIT_BY_USER)
                activity?.finish()
                return@setOnMenuItemClickListener true
            }
            contentDescription = toolbar.context.getString(R.string.common_close)
        }

        toolbar.menu.findItem(R.id.back).apply {
            isVisible = false
            setIcon(null)
        }
        toolbar.setTitle(R.string.app_name)
        val layoutParams = toolbar.layoutParams
        // The size and margin are changed only when the parent gives LinearLayout params; any
        // other layout keeps its current values.
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.height = toolbar.context.resources.getDimensionPixelSize(R.dimen.dp_42)
            layoutParams.topMargin = toolbar.context.resources.getDimensionPixelSize(R.dimen.dp_10)
            toolbar.layoutParams = layoutParams
        }

        return true
    }

    override fun shouldShowBackground(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            launchArguments.putAll(it)
        }
        viewModel.setArguments(launchArguments)
        KitLog.debug(TAG, "onCreate arguments: ${BundleUtils.toLogString(launchArguments)}")
        // Runs only on a fresh creation, so a recreation from saved state does not set the page
        // style or call show again.
        if (savedInstanceState == null) {
            AppContextProvider.defaultScope.launch {
                KitMainPageDataUtil.setDrPageStyle()
                Bridges.mainPage.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 面板隐藏，界面销毁场景通知AiWriter
        if (activity == null || activity?.isFinishing != false) {
            AppContextProvider.ioScope.launch {
                KitLog.debug(TAG, "notifyRemoteDismiss, kit_panel_state: false")
                val kitBridge = KitContextHolder.kitContext
                val request = Bundle()
                request.putBoolean("kit_panel_state", false)
                kitBridge?.invokeMethod("kit_panel_info", request)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        KitLog.debug(TAG, "onResume")
        // Waits 100 ms so layout can finish before the measured size is read; with no view the
        // size is sent as (0, 0).
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                delay(100)
                val width = view?.measuredWidth ?: 0
                val height = view?.measuredHeight ?: 0
                KitLog.debug(TAG, "notifyRemoteDisplay, size=($width, $height), kit_panel_state=true")
                val kitBridge = KitContextHolder.kitContext
                val request = Bundle().apply {
                    putBoolean("kit_panel_state", true)
                    putInt("kit_panel_width", width)
                    putInt("kit_panel_height", height)
                }
                kitBridge?.invokeMethod("kit_panel_info", request)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        KitLog.debug(TAG, "onStop")
    }

    override fun shouldIgnoreImeInsets(): Boolean {
        return true
    }

    override fun onFragmentContainerReady(fragmentContainer: ViewGroup) {
        KitLog.debug(TAG, "initView")
        val binding = MainPageFragmentBinding.inflate(layoutInflater, fragmentContainer, true)
        KitLog.debug(TAG, "initView inflate complete")
        // The loaded bean may be null, so officeArea is read with a safe call; both the tools grid
        // and the office area use the same click order.
        KitMainPageDataUtil.getAllKitsBean {
            KitLog.debug(TAG, "initView initData")
            binding.tools.initView(it, { kitName ->
                KitLog.debug(TAG, "onClick container kitName:$kitName")
                // 防抖处理
                if (ClickThrottle.isFastClick()) {
                    // Drops rapid repeat taps before any handling, so a double tap cannot start
                    // the kit twice.
                    return@initView
                }
                if (checkCustomKitEvent(kitName)) {
                    return@initView
                }
                startKit(kitName)
            })
            binding.officeScrollView.isFillViewport = true
            binding.office.setOfficeData(it?.officeArea, viewModel.getKitNames(), { kitName ->
                KitLog.debug(TAG, "onClick office kitName:$kitName")
                // 防抖处理
                if (ClickThrottle.isFastClick()) {
                    return@setOfficeData
                }
                if (checkCustomKitEvent(kitName)) {
                    return@setOfficeData
                }
                startKit(kitName)
            })
        }
    }

    /**
     * Returns true when the tap has been fully handled here and startKit must not run; false lets
     * the caller start the kit normally.
     */
    private fun checkCustomKitEvent(kitName: String) = when (kitName) {
        "translation" -> {
            val mainPageBridge = Bridges.mainPage
            mainPageBridge.click(kitName, TrackCode.SUCCESS)
            Bridges.aiWriter.translate()
            // Inside the finishSelf callback the jumpToSubKit request goes through the same kit
            // context; if the fragment has lost its context, neither the request nor
            // startTranslate is sent.
            KitContextHolder.kitContext?.apply {
                finishSelf(
                    isErrorExit = false,
                    kitName = "translation"
                ) {
                    val context = this@MainPageFragment.context ?: return@finishSelf
                    val request = Bundle().apply {
                        putString("jumpToSubKit", "translation")
                    }
                    invokeMethod("kitClickAction", request)
                    viewModel.startTranslate(this@MainPageFragment.arguments, context)
                }
            }
            // Reports the tap as handled even when no kit context exists, so translation never
            // falls through to startKit.
            true
        }
        "summary" -> {
            val mainPageBridge = Bridges.mainPage
            mainPageBridge.click(kitName, TrackCode.SUCCESS)
            Bridges.aiWriter.summary()
            KitContextHolder.kitContext?.apply {
                finishSelf(
                    isErrorExit = false,
                    kitName = "translation"
                ) {
                    val request = Bundle().apply {
                        putString("jumpToSubKit", "summary")
                    }
                    invokeMethod("kitClickAction", request)
                }
            }
            // Like translation, summary is always reported as handled and never reaches startKit.
            true
        }
        else -> {
            // 先看不支持名单，后看不应该支持名单
            checkKitUnsupported(kitName)
        }
    }

    // 判断 kit 是否在不支持名单中
    private fun checkKitUnsupported(kitName: String): Boolean {

        // 先看不支持名单
        val notSupportKits = viewModel.getNotSupportKits(arguments)
        // The not-supported list is checked first, so a kit on both lists gets the stay-tuned
        // toast and KIT_NOT_SUPPORT_STAY_TUNED code.
        if (notSupportKits != null && notSupportKits.contains(kitName)) {
            tipsHelper?.showToast(getString(R.string.kit_not_support_stay_tuned))
            val mainPageBridge = Bridges.mainPage
            mainPageBridge.click(kitName, TrackCode.KIT_NOT_SUPPORT_STAY_TUNED)
            return true
        }

        // 再看不应该支持名单
        val rejectedKits = viewModel.getRejectedKits(arguments)
        // Reached only when the kit is not on the not-supported list; a null list from the view
        // model counts as no match.
        if (rejectedKits != null && rejectedKits.contains(kitName)) {
            tipsHelper?.showToast(getString(R.string.current_page_not_support))
            val mainPageBridge = Bridges.mainPage
            mainPageBridge.click(kitName, TrackCode.CURRENT_PAGE_NOT_SUPPORT)
            return true
        }

        // 都不在两个名单中
        return false
    }

    private fun startKit(kitName: String) {
        // If no creator is found for the name or no kit context exists, the coroutine ends
        // silently and no fragment opens.
        lifecycleScope.launch(Dispatchers.Main) {
            val creator: FragmentCreator<Fragment>? = FragmentCreatorHelper
                .loadFragmentCreator(kitName, arguments)
            KitLog.info(TAG, "startKit, kitName=$kitName, $creator, ${BundleUtils.toLogString(launchArguments)}")
            creator ?: return@launch
            val kitBridge = KitContextHolder.kitContext ?: return@launch
            val component = arguments
                ?.getParcelable("top_app_component_name", ComponentName::class.java)
            // The caller identity is the package of top_app_component_name when present, otherwise
            // the kit id from the context.
            kitBridge.switchKit(
                "KitMainPage",
                kitName,
                (component?.packageName ?: kitBridge.getKitId())!!
            ) { isAllowed ->
                KitLog.debug(TAG, "isAllowed: $isAllowed")
                if (isAllowed) {
                    // The fragment is created and opened only after switchKit allows it; args is a
                    // fresh copy, so half-panel flags never leak into launchArguments or later
                    // kits.
                    val fragment = creator.createInjectObject()
                    val args = Bundle(launchArguments)
                    applyHalfPanelFlags(kitName, args)
                    openFragment(fragment, args)
                    val mainPageBridge = Bridges.mainPage
                    mainPageBridge.click(kitName, TrackCode.SUCCESS)
                }
            }
        }
    }

    /**
     * For example, "excel" gets is_half_panel=true; "aiCopyWriting" also copies
     * support_change_platform_style from the fragment arguments, which is false when the arguments
     * are null or lack the key.
     */
    private fun applyHalfPanelFlags(kitName: String, args: Bundle) {
        when (kitName) {
            "typeSetting",
            "aiCalraTo",
            "excel",
            "aiTopicWriting",
            "correction",
            "zalsaTra" -> {
                args.putBoolean("is_half_panel", true)
            }

            "aiCopyWriting" -> {
                args.putBoolean("is_half_panel", true)
                args.putBoolean(
                    "support_change_platform_style",
                    arguments?.getBoolean("support_change_platform_style") ?: false
                )
            }

            else -> {
                KitLog.debug(TAG, "$kitName do not start for half panel")
            }
        }
    }

    companion object {
        /**
         * Log tag used in this fragment's log calls.
         */
        private const val TAG = "MainPageFragment"
    }
}
