/*
 * Shows a settings panel for tuning a copywriting request: two seek bars for word count and emoji
 * level, a writing style tab list, an optional app platform list and a free-text prompt. onCreate
 * creates the view model and loads the earlier selection from the arguments. onViewCreated
 * registers observers and then starts config loading. The observers fill the adapters and seek
 * bars from the config and the selected bean. buildTuneBean reads the current choices back out of
 * the views; that bean is cached when state is saved and published as the kit result when the user
 * presses generate.
 */
package com.oplus.aiwriter.subkit.copywriting

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.tabs.AppPlatformAdapter
import app.tabs.TabAdapter
import databinding.CopyWritingSettingBinding
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.WriteStyle
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.common.base.bean.TabItem
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultPublisher
import com.oplus.aiwriter.runtimeinterface.controls.ItemSpacingDecoration
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.copywriting.bean.TuneBean
import com.oplus.aiwriter.subkit.copywriting.setting.AiCopyWritingSettingViewModel
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.TextFormatUtils

class AiCopyWritingSettingFragment : BaseWrapContentFragment() {

    /**
     * Application context from the provider, not the fragment's own; it is only used to build the
     * writing style TabAdapter.
     */
    private val context: Context = AppContextProvider.appContext
    /**
     * Stays null until onFragmentContainerReady inflates the layout; every use goes through a safe
     * call, so view work requested earlier is skipped.
     */
    private var binding: CopyWritingSettingBinding? = null

    /**
     * Set only at the end of initData, and only when the config has a writing style list; until
     * then buildTuneBean leaves writeStyle at TuneBean's default.
     */
    private var writeStyleAdapter: TabAdapter? = null
    /**
     * A new adapter is created each time platformsLiveData emits while platform style is
     * supported.
     */
    private var appPlatformAdapter: AppPlatformAdapter? = null

    /**
     * 原始字数调整值列表
     */
    private var wordsStyleList: List<String>? = null

    /**
     * 原始 emoji 调整值列表
     */
    private var emojiStyleList: List<String>? = null

    /**
     * Created in onCreate; calls made before that are skipped through the null check.
     */
    private var viewModel: AiCopyWritingSettingViewModel? = null

    override fun getPanelEventTarget(): KitContext? = CopyWritingManager.getRuntime()

    override fun getKitName(): String = "aiCopyWriting"
    override fun getTitleResId(): Int = R.string.kit_tune
    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_SETTING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes; loadSelectData reads the arguments.
        viewModel = ViewModelProvider(this)[AiCopyWritingSettingViewModel::class.java]
        viewModel?.loadSelectData(arguments)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current UI choices in the view model; when views or adapters are missing,
        // buildTuneBean falls back to "less" or to TuneBean defaults.
        viewModel?.cacheSelectData(buildTuneBean())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLiveDataObserver()
        // 加载配置数据
        viewModel?.loadConfigData()
    }

    /**
     * 注册 LiveData 观察者
     */
    private fun initLiveDataObserver() {
        val vm = viewModel ?: return
        // Bound to viewLifecycleOwner so the observers go away with the view; both read the
        // selected bean at the moment data arrives, not when they were registered.
        vm.configLiveData.observe(viewLifecycleOwner) { configResult: GetWriteConfigResult? ->
            this@AiCopyWritingSettingFragment.initData(vm.getSelectedBean(), configResult)
        }
        vm.platformsLiveData.observe(viewLifecycleOwner) { data ->
            this@AiCopyWritingSettingFragment.initAppPlatform(vm.getSelectedBean()?.appPlatform, data)
        }
    }

    override fun getDefaultPanelHeight(): Int =
        resolveDimenSize(com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_height_full)

    override fun onFragmentContainerReady(view: ViewGroup) {
        KitLog.debug(TAG, "initView")
        binding = CopyWritingSettingBinding.inflate(LayoutInflater.from(getContext()), view, true)
        binding?.appPlatformRecyclerView?.let {
            it.setTitle(it.context?.resources?.getString(R.string.ai_app_platform).toString())
            // The same support check runs again in initAppPlatform, which can show or hide the
            // list once platform data arrives.
            it.visibility = if (viewModel?.isSupportPlatformStyle() == true) View.VISIBLE else View.GONE
        }
        binding?.writeStyleRecyclerView?.let {
            it.setTitle(it.context.resources.getString(R.string.kit_text_style))
            it.getCouiRecyclerView().addItemDecoration(
                ItemSpacingDecoration(it.context.resources.getDimensionPixelSize(R.dimen.dp_16))
            )
        }
        // 初始化输入框
        val vm = viewModel ?: return
        // Puts any saved custom prompt back into the input field.
        initEvent(vm.getSelectedBean()?.customPrompt)
    }

    /**
     * Maps seek bar positions back to style keys. For example, with wordsStyleList
     * ["less","medium","more"] and position 2 the result is "more". A null list or an out-of-range
     * position gives "less".
     */
    private fun buildTuneBean(): TuneBean {
        return TuneBean().apply {
            // 字数调整
            binding?.wordsSeekBar?.let {
                wordsStyle = wordsStyleList?.getOrNull(it.position) ?: "less"
            }
            // emoji调整
            binding?.emojiSeekBar?.let {
                emojiStyle = emojiStyleList?.getOrNull(it.position) ?: "less"
            }
            // 写作风格
            writeStyleAdapter?.getSelectedTab()?.run { writeStyle = key }
            // 应用平台
            appPlatform = appPlatformAdapter?.selectedKey
            // 用户输入
            customPrompt = binding?.inputGenerateView?.inputText
        }
    }

    /**
     * Returning true tells the base class that the toolbar was set up here; the back item hides
     * the keyboard before goBack.
     */
    override fun isToolbarCustomized(toolbar: COUIToolbar): Boolean {
        toolbar.inflateMenu(com.oplus.aiwriter.subkit.copywriting.R.menu.subkit_consle_menu)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.title = toolbar.context.getString(R.string.kit_tune)
        toolbar.menu.findItem(com.oplus.aiwriter.subkit.copywriting.R.id.menu_back).setOnMenuItemClickListener {
            SoftKeyboardUtil.hideSoftKeyboardView(toolbar.context, binding?.root)
            goBack()
            true
        }
        // The back item's title is recolored by a span over its full length, so it uses the kit
        // text color.
        @ColorInt val textColor = ContextCompat.getColor(toolbar.context, R.color.kit_text_color)
        val backMenu: MenuItem = toolbar.menu.findItem(com.oplus.aiwriter.subkit.copywriting.R.id.menu_back)
        val spannableString = SpannableString(backMenu.title)
        spannableString.setSpan(
            ForegroundColorSpan(textColor), 0, spannableString.length, 0
        )
        backMenu.title = spannableString
        return true
    }

    private fun initData(currentData: TuneBean?, configResult: GetWriteConfigResult?) {
        KitLog.debug(TAG, "initData: currentData : $currentData")
        // 写作风格
        configResult?.writingStyle?.let { list ->
            val tabAdapter = TabAdapter(context)
            // Style keys with no string id in WriteStyle.writeStyleStringIds get no tab. For
            // example, config keys ["x","y"] where only "x" is mapped produce one tab.
            val tabs = list.mapNotNull { styleKey ->
                WriteStyle.writeStyleStringIds[styleKey]?.let {
                    TabItem(styleKey, it, it)
                }
            }
            tabAdapter.setTabs(tabs)
            tabAdapter.setListener { item ->
                KitLog.debug(TAG, item.key)
                tabAdapter.setSelectedTab(item)
            }
            binding?.writeStyleRecyclerView?.setAdapter(tabAdapter)
            // With no saved style, an empty key is passed to selectTabByKey.
            val key = currentData?.writeStyle ?: ""
            tabAdapter.selectTabByKey(key)
            val selectIndex = tabAdapter.getSelectedIndex()
            // 选中项的索引小于 2 时滚动至 0 位置，否则滚动至选中的位置
            val scrollIndex = if (selectIndex < 2) 0 else selectIndex
            binding?.writeStyleRecyclerView?.scrollToPosition(scrollIndex)
            writeStyleAdapter = tabAdapter
        }
        // 字数调整
        val seekBarWordsStyle = (configResult?.wordsStyle ?: WriteStyle.intensityLevels)
            .filter { WriteStyle.emojiWordCountStringIds[it] != null }
        // Keys that have no string id are left out of seekBarWordsStyle, so valueIds and
        // wordsStyleList have the same length. The seek bar position then indexes wordsStyleList,
        // and the two lists line up.
        val stringIds = seekBarWordsStyle.mapNotNull { WriteStyle.emojiWordCountStringIds[it] }
        binding?.wordsSeekBar?.setValueIds(stringIds)
        wordsStyleList = seekBarWordsStyle
        // emoji 调整
        val seekBarListEmojiAdjust = (configResult?.emojiStyle ?: WriteStyle.allIntensityLevels)
            .filter { WriteStyle.emojiStringIds[it] != null }
        // Same rule as for word count: unmapped emoji keys are dropped from both the labels and
        // emojiStyleList.
        val emojiStringIds = seekBarListEmojiAdjust.mapNotNull { WriteStyle.emojiStringIds[it] }
        binding?.emojiSeekBar?.setValueIds(emojiStringIds)
        emojiStyleList = seekBarListEmojiAdjust
        // indexOf gives -1 when currentData is null or its value is not in the filtered list; the
        // progress is then left unchanged.
        val wordsPosition = seekBarWordsStyle.indexOf(currentData?.wordsStyle)
        val emojiPosition = seekBarListEmojiAdjust.indexOf(currentData?.emojiStyle)
        // 等待 seekBar 完成布局后再设置 progress，确保滑块位置正确
        binding?.root?.post {
            if (emojiPosition != -1) {
                binding?.emojiSeekBar?.setProgress(emojiPosition)
            }
            if (wordsPosition != -1) {
                binding?.wordsSeekBar?.setProgress(wordsPosition)
            }
        }
    }

    /**
     * 初始化底部 应用平台 视图
     * @param platform 选中的平台
     * @param data 平台列表
     */
    private fun initAppPlatform(platform: String?, data: List<AppPlatformItem>?) {
        // Runs on every platformsLiveData emission, so each run adds another spacing decoration
        // and replaces the adapter.
        binding?.appPlatformRecyclerView?.let { commonListView ->
            if (viewModel?.isSupportPlatformStyle() == true) {
                commonListView.visibility = View.VISIBLE
                commonListView.getCouiRecyclerView().addItemDecoration(
                    ItemSpacingDecoration(commonListView.context.resources.getDimensionPixelSize(R.dimen.dp_16))
                )
                KitLog.debug(TAG, "initAppPlatform: data.size : ${data?.size}")
                // 初始化适配器
                appPlatformAdapter = AppPlatformAdapter()
                appPlatformAdapter?.let { commonListView.setAdapter(it) }
                // With null data the adapter is attached with no items, but selectKey still runs.
                if (data != null) {
                    appPlatformAdapter?.setItems(data)
                }
                // A null platform is passed as an empty key.
                appPlatformAdapter?.selectKey(platform ?: "")
                // Clicking an item only moves the selection; buildTuneBean later reads it through
                // selectedKey.
                appPlatformAdapter?.setOnItemClickListener { position ->
                    appPlatformAdapter?.setSelectedPosition(position)
                }
            } else {
                commonListView.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化输入框
     * @param promptContent 用户输入的提示词
     */
    private fun initEvent(promptContent: String?) {
        binding?.inputGenerateView?.let {
            // The same max height is applied again in onConfigurationChanged, because the
            // dimension may resolve differently after a configuration change.
            it.setLimitInputMaxHeight(it.resources.getDimensionPixelSize(R.dimen.dp_148))
            val hintContent = it.context.getString(R.string.kit_enter_theme_adjustment_requirements)
            it.setHint(hintContent)
            if (!promptContent.isNullOrEmpty()) {
                it.setText(promptContent)
                // 延迟滚动到第一行，避免布局未完成
                it.editTextView?.postDelayed({ it.editTextView?.scrollTo(0, 0) }, 500L)
            }
            // On generate, the keyboard is hidden, a fresh bean is built from the current UI, the
            // result is published and the fragment returns to its parent.
            it.setOnGenerateClickListener { _ ->
                KitLog.debug(TAG, "get input view text by generateButton: \n" + TextFormatUtils.truncate(it.inputText))
                SoftKeyboardUtil.hideSoftKeyboardView(it.context, binding?.inputGenerateView)
                // isAdjustGenerate marks this bean as a regenerate request. It is sent under
                // "cachebean" together with the isAdjustGeneration flag.
                val resultData = buildTuneBean()
                resultData.isAdjustGenerate = true
                KitLog.debug(TAG, "resultData $resultData")

                // The receiver gets the flag "isAdjustGeneration" and the bean under "cachebean".
                val result = Bundle().apply {
                    putBoolean("isAdjustGeneration", true)
                    putSerializable("cachebean", resultData)
                }
                // The result is published under the kit name "aiCopyWriting" before goBack, so it
                // is sent before the panel closes.
                ActivityResultPublisher.dispatch(getKitName(), result)
                // 回退到父 Fragment
                goBack()
            }
            // Returns true for every action, so the field consumes all editor actions;
            // IME_ACTION_GO only logs the text and does not trigger generation.
            it.setOnEditorActionListener { textView: TextView, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    KitLog.debug(TAG, "get input view text by keyboard: \n" + TextFormatUtils.truncate(it.inputText))
                }
                true
            }
            // Only the length is logged, 0 for a null editable, so the prompt text stays out of
            // this log line.
            it.setOnTextChangedListener { editable ->
                KitLog.debug(TAG, "text changed: " + (editable?.length ?: 0))
            }
            // When tipsHelper is null, the toast is skipped.
            it.setOnToastListener { resId ->
                tipsHelper?.showToastResource(resId)
            }
        }
    }

    /**
     * Resources are read again here so the input height matches the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding?.inputGenerateView?.let {
            it.setLimitInputMaxHeight(it.resources.getDimensionPixelSize(R.dimen.dp_148))
        }
    }

    companion object {
        /**
         * Log tag used by every KitLog call in this fragment.
         */
        private const val TAG = "AiCopyWritingSettingFragment"
    }
}
