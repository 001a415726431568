/*
 * Runs the topic-writing start page, where the user picks a theme from a scrollable list and types
 * text, then taps generate to open a result page with the chosen theme id and text. onCreate
 * builds the ViewModel, onFragmentContainerReady inflates the views, and onViewCreated starts the
 * observers and requests the theme list. onResume restores the last text and theme from an input
 * cache keyed by the page content, and onPause saves them back. Any real change of text or theme
 * clears the input cache, the generate cache and TopicGenerateManager's cache, and the
 * isCacheClear flag guards against repeated clears.
 */
package com.oplus.aiwriter.subkit.topic.input

import databinding.TopicWritingInputBinding
import android.annotation.SuppressLint
import android.graphics.Insets
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.edittext.COUIEditText
import com.oplus.ai.sdk.multimodal.result.Theme
import com.oplus.ai.sdk.multimodal.result.ThemeData
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.framework.cache.MultipleCaches
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.HandleErrorHelper
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.subkit.topic.generate.TopicCacheItem
import com.oplus.aiwriter.subkit.topic.generate.TopicGenerateManager
import com.oplus.aiwriter.subkit.topic.generate.TopicWritingGenerateFragment
import com.oplus.aiwriter.subkit.topic.generate.list.TopicWritingGenerateListFragment
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.SystemUtils
import com.oplus.aiwriter.utils.BundleUtils
import app.topic.TopicTextUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.subkit.topic.R as TopicR

/**
 * 输入生成起始页面 Fragment
 */
class TopicWritingInputFragment : BaseWrapContentFragment() {

    companion object {
        private const val TAG = "TopicWritingInputFragment"
    }

    /**
     * Set in onFragmentContainerReady and null before that, so every view access goes through safe
     * calls.
     */
    private var binding: TopicWritingInputBinding? = null

    // viewModel
    private var viewModel: TopicWritingInputViewModel? = null

    // 输入类控件
    private var inputGenerateView: KitInputGenerateView? = null

    // 输入框
    private var editText: COUIEditText? = null

    // 错误处理帮助类
    private var errorHelper: HandleErrorHelper? = null

    // 页面内容是否为空
    private var inputBlank = false

    // 输入类缓存封装类
    private var inputCache: MultipleCaches? = null

    // 生成类缓存封装类
    private var generateCache: MultipleCaches? = null

    // 上次选中的主题ID
    private var lastSelectedId: Int? = null

    // 标记缓存是否已清理, 防止重复清理
    private var isCacheClear = false

    // 内容区域原始数据
    private var pageContent: PageContentBean? = null

    // 输入框内容缓存
    private var lastInputText: String = ""

    /**
     * Panel height comes from the runtime module's dimension for this page.
     */
    override fun getDefaultPanelHeight(): Int {
        return resolveDimenSize(RuntimeR.dimen.default_panel_height_topic_input)
    }

    /**
     * 获取Fragment关联的 KitContext 对象
     */
    override fun getPanelEventTarget(): KitContext? {
        return KitContextHolder.kitContext
    }

    /**
     * Hides the keyboard before the base class decides whether the slide may close the panel.
     */
    override fun canSlideToClose(): Boolean {
        context?.let { SoftKeyboardUtil.hideSoftKeyboardView(it, inputGenerateView?.editTextView) }
        return super.canSlideToClose()
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_INPUT
    }

    // 当前二级功能KitID
    override fun getKitName(): String {
        return "aiTopicWriting"
    }

    /**
     * Base inset handling runs first; the shrink then touches inputGenerateView's edit text, which
     * is null before onFragmentContainerReady, and in that case nothing changes.
     */
    override fun onApplyWindowInsets(systemBarInsets: Insets, imeInsets: Insets?) {
        super.onApplyWindowInsets(systemBarInsets, imeInsets)
        val simpleMode = SystemUtils.isSimpleModeEnabled(activity)
        val fontScale = resources.configuration.fontScale
        // 当处于长辈模式时，且系统字体放大倍数超过 1.45 倍时，输入框文本间距及文字大小需同步缩小。
        if (simpleMode && fontScale > 1.45f) {
            inputGenerateView?.editTextView?.let {
                // Only top and bottom padding are set to 5dp; left and right become zero.
                val padding = resources.getDimension(R.dimen.dp_5).toInt()
                it.setPadding(0, padding, 0, padding)
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
            }
        }
    }

    /**
     * If context is null here, neither viewModel nor errorHelper exists, and initLiveData and
     * updateGenerateBtnEnable then return early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            viewModel =
                ViewModelProvider(this, TopicWritingInputViewModel.Factory(it, getKitName())).get(
                    TopicWritingInputViewModel::class.java
                )
            errorHelper = HandleErrorHelper(it, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Dismisses the base class's rotating dialog and empties the theme views built by the
     * theme-list observer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tipsHelper?.dismissRotatingDialog()
        binding?.themeScrollView?.clear()
    }

    /**
     * Pairs with onResume: whatever is saved here is what checkHistory restores on the next
     * resume.
     */
    override fun onPause() {
        super.onPause()
        saveInputCache()
    }

    override fun onResume() {
        super.onResume()
        checkHistory()
    }

    /**
     * Arguments are published to KitContextHolder before the request, because the request's result
     * reaches the theme-list observer registered by initLiveData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KitContextHolder.kitBundle = arguments
        initLiveData()
        viewModel?.requestTopicSelectTypeList()
    }

    /**
     * The binding is attached straight to the container the base class supplies.
     */
    override fun onFragmentContainerReady(view: ViewGroup) {
        val binding = TopicWritingInputBinding.inflate(layoutInflater, view, true)
        this.binding = binding
        binding.inputGenerateView.also {
            inputGenerateView = it
            it.setMode(0)
            // inputBlank is still false at this point, so a free or null theme gets the
            // has-content hint until initLiveData finishes loading page content.
            setHintByTheme(viewModel?.getSelectedTheme())
            val editTextView = it.editTextView
            editText = editTextView
            editTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Text is compared after trimming, so going from "abc" to "abc " keeps caches,
                // while going from "abc" to "abd" clears them.
                override fun afterTextChanged(s: Editable?) {
                    val inputText = editText?.text?.trim()?.toString() ?: ""
                    val needClearCache = inputText != lastInputText
                    KitLog.debug(TAG, "dealInputTxtChanged needClearCache=$needClearCache")
                    if (needClearCache) {
                        isCacheClear = false
                        clearCache()
                    }
                    lastInputText = inputText
                    updateGenerateBtnEnable()
                }
            })
            it.setOnGenerateClickListener { view ->
                checkNetAndCountValidBeforeGenerate(it.inputText)
            }
            it.generateBtn.setNeedLimitMaxWidth(true)
        }
    }

    override fun getTitleResId(): Int {
        return R.string.main_page_topicwriting_tile
    }

    /**
     * Loads page content once and memoizes it; a null result is not stored, so the next call asks
     * KitContextHolder again.
     */
    private suspend fun getPageContent(): PageContentBean? {
        if (pageContent == null) {
            pageContent = KitContextHolder.kitContext?.getPageContent(arguments, getKitName())
        }
        return pageContent
    }

    /**
     * With no page content the initial blank string is returned; otherwise the key combines kit
     * name, kit id and page text, e.g. kit id "k1" and text "hi" give "aiTopicWritingk1hi" before
     * CacheKeyUtils.buildKey applies the arguments.
     */
    private suspend fun getCacheKey(): String? {
        var cacheKey: String? = ""
        val pageContent = getPageContent()
        if (pageContent != null) {
            val contextId = KitContextHolder.kitContext?.getKitId() ?: ""
            val content = pageContent.text?.content ?: ""
            cacheKey = CacheKeyUtils.buildKey(arguments, "aiTopicWriting$contextId$content")
        }
        return cacheKey
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initLiveData() {
        val viewModel = viewModel ?: return

        // Preset query texts, indexed by the selected position in the selection observer below.
        val typeArray = resources.getStringArray(TopicR.array.topic_write_type_array)

        // 获取当前页面内容
        lifecycleScope.launch(Dispatchers.IO) {
            val pageContent = getPageContent()
            val content = pageContent?.text?.content ?: ""

            inputBlank = content.isBlank()

            lifecycleScope.launch(Dispatchers.Main) {
                // A non-blank page or a selected theme enables the button; typed text is only
                // counted later by updateGenerateBtnEnable.
                val isEnabled = !inputBlank || viewModel.hasSelectedTheme()
                binding?.inputGenerateView?.let {
                    it.setGenerateBtnEnable(isEnabled)
                    setHintByTheme(viewModel.getSelectedTheme())
                }
            }
        }

        // 监听主题列表数据, 更新主题列表
        viewModel.getThemeDataLiveData().observe(viewLifecycleOwner) { result: ThemeData? ->
            KitLog.debug(TAG, "observe, result=" + result?.themes?.size)
            // A null result or null theme list leaves the current views untouched.
            val themeList = result?.themes ?: return@observe
            binding?.themeScrollView?.clear()
            binding?.themeScrollView?.setThemeList(themeList)

            // 第一行
            val themeLineTop = themeList.filter { it.themeLine == 1 }
            // 第二行
            val themeLineBottom = themeList.filter { it.themeLine == 2 }
            KitLog.debug(TAG, "observe, theme themeLineTop=${themeLineTop.size} themeLineBottom=${themeLineBottom.size} ")
            // 如果两行都少于3个,或者第二行没有数据,则显示一行
            if ((themeLineTop.size < 3 && themeLineBottom.size < 3) || themeLineBottom.isEmpty()) {
                KitLog.debug(TAG, "observe, theme line size 1")
                // One inflated item view is added per theme, in list order; the theme data itself
                // goes in through setThemeList above.
                themeList.forEach {
                    val typeItemView = inflateTypeItemView()
                    binding?.themeScrollView?.addToFirstRow(typeItemView)
                }
            } else {
                KitLog.debug(TAG, "observe, theme line size 2")

                themeList.forEach {
                    val  typeItemView = inflateTypeItemView()
                    if (it.themeLine == 2) {
                        binding?.themeScrollView?.addToSecondRow(typeItemView)
                    } else {
                        binding?.themeScrollView?.addToFirstRow(typeItemView)
                    }
                }
            }
            // lastSelectedId may already have been set by checkHistory from cache before the list
            // arrived, so the hint and highlight are restored here.
            val theme = themeList.firstOrNull {  it.themeCode == lastSelectedId }
            setHintByTheme(theme)
            binding?.themeScrollView?.selectTheme(lastSelectedId)
            // Bound after the item views are added, and bound again on every emission.
            bindThemeSelectListener()
        }

        // 监听选择结果, 更新高亮视图和缓存.
        viewModel.getSelectedThemeLiveData().observe(viewLifecycleOwner) { pair ->
            val selectedId = pair?.second?.themeCode
            KitLog.debug(TAG, "selectedId=$selectedId lastSelectedId=$lastSelectedId")
            // Two nulls count as no change, so clearing a selection that is already empty keeps
            // caches.
            val isThemeChange = selectedId != lastSelectedId
            KitLog.debug(TAG, "getSelectedThemeLiveDate isThemeChange $isThemeChange")
            // 如果选定主题,有所更新,则清理缓存
            if (isThemeChange) {
                isCacheClear = false
                clearCache()
            }
            lastSelectedId = selectedId
            pair?.let {
                val (position, _) = pair
                // 按参数决定是否将对应预置文案填入输入框
                if (BundleUtils.needFillQueryText(arguments)) {
                    // setText fires the text watcher, which clears caches only when the trimmed
                    // text differs from lastInputText.
                    editText?.setText(typeArray[position])
                }
                if (selectedId != null) {
                    KitLog.debug(TAG, "getSelectedThemeLiveDate position $position")
                    binding?.themeScrollView?.selectedPosition = position
                    binding?.themeScrollView?.scrollToItemAndSelect(position)
                }
            } ?: run {
                KitLog.debug(TAG, "getSelectedThemeLiveDate clear selection")
                binding?.themeScrollView?.selectedPosition = -1
            }

            KitLog.debug(TAG, "getSelectedThemeLiveDate selectItem themeName "+ pair?.second?.themeName)
            setHintByTheme(pair?.second)
            // 更新按钮状态
            updateGenerateBtnEnable()
        }
    }

    /**
     * Runs on every resume: focus and keyboard come first, the key is built on IO, and both caches
     * are opened and awaited one after the other on Main.
     */
    private fun checkHistory() {
        lifecycleScope.launch(Dispatchers.Main) {
            editText?.requestFocus()
            showSoftInputAnimation()
            val cacheKey = withContext(Dispatchers.IO) {
                getCacheKey()
            }
            val hasCache = checkInputCache(cacheKey)
            val hasGenerateCache = checkGenerateCache(cacheKey)
            KitLog.debug(TAG, "checkHistory hasCache=$hasCache hasGenerateCache=$hasGenerateCache")
            // Without a generate cache for this page, results left in TopicGenerateManager are
            // discarded.
            if (!hasGenerateCache) {
                // 清理已生成结果的缓存
                TopicGenerateManager.clearCache()
            }
            if (hasCache) {
                // Only the last value stored in the input cache is restored.
                val json = inputCache?.getValues()?.let { it[it.lastIndex] }
                KitLog.debug(TAG, "cacheCount " + inputCache?.count())
                val item = JsonUtils.fromJson(json, TopicCacheItem::class.java)
                val inputText = item?.inputText
                val themeId = item?.topicId
                // lastInputText is set before setText so the watcher sees no change and keeps the
                // caches; lastSelectedId is set before updateInputByThemeId for the same reason in
                // the selection observer.
                lastInputText = inputText ?: ""
                editText?.setText(lastInputText)
                lastSelectedId = themeId
                KitLog.debug(TAG, "checkHistory lastSelectedId=$lastSelectedId")
                viewModel?.updateInputByThemeId(themeId)
                val themeList = viewModel?.getThemeDataLiveData()?.value?.themes
                // Each non-matching theme scrolls to the start, and the matching theme scrolls to
                // its index and selects it.
                themeList?.forEachIndexed { index, it ->
                    if (themeId == null || it.themeCode != themeId) {
                        binding?.themeScrollView?.scrollToItem(0)
                    } else {
                        binding?.themeScrollView?.scrollToItemAndSelect(index)
                    }
                }
            } else {
                KitLog.debug(TAG, "checkHistory no cache")
                binding?.themeScrollView?.scrollToItem(0)
                updateGenerateBtnEnable()
            }
        }
    }

    /**
     * 生成前校验：网络可用且已登录后，收起键盘并进入生成页面
     * */
    private fun checkNetAndCountValidBeforeGenerate(inputText: String) {
        // Nothing happens when context is gone, the network check fails or the account is not
        // available; the page is opened from a Main launch.
        lifecycleScope.launch {
            val context = context ?: return@launch
            if (!TopicTextUtils.checkNetwork(context)) return@launch
            AccountManager.isAccountAvailable(context).let { hasLogin -> // 验证登录
                if (!hasLogin) return@let
                lifecycleScope.launch(Dispatchers.Main) {
                    SoftKeyboardUtil.hideSoftKeyboardView(context, binding?.inputGenerateView?.editTextView)
                    onInputStartClick(inputText)
                }
            }
        }
    }

    /**
     * Callers in this class reset isCacheClear to false before calling, so each detected change
     * clears all three caches; the flag is left true afterwards.
     */
    private fun clearCache() {
        val cleared = isCacheClear
        KitLog.debug(TAG, "clearCache isCacheClear=$cleared")
        if (!cleared) {
            isCacheClear = true
            inputCache?.clearCache()
            generateCache?.clearCache()
            // 清理已生成结果的缓存
            TopicGenerateManager.clearCache()
        }
    }

    private fun onInputStartClick(inputText: String) {
        KitLog.debug(TAG, "on click input generate btn")
        val theme = viewModel?.getSelectedTheme()
        if (theme == null) {
             KitLog.warn(TAG, "onInputStartClick, has not select type!")
        }
        // 未选择选题时，选题类型默认为200
        val typeId = theme?.themeCode ?: "200".toInt()
        val bundle = Bundle()
        // The new bundle carries all of this page's arguments plus the type id, input text and
        // animation flag.
        bundle.putAll(arguments)
        bundle.putInt("select_type_id", typeId)
        bundle.putString("input_edit_text", inputText)
        bundle.putBoolean("remove_last_anim", false)
        // A theme with display style "style_list" opens the list result page; every other theme,
        // or none, opens the standard one.
        if (theme?.themeDisplayStyle == "style_list") {
            openFragmentClass(TopicWritingGenerateListFragment::class.java, bundle)
        } else {
            openFragmentClass(TopicWritingGenerateFragment::class.java, bundle)
        }
    }

    /**
     * Suspends until the MultipleCaches init callback reports whether entries exist; it also
     * stores the instance in generateCache, which clearCache uses.
     */
    private suspend fun checkGenerateCache(cacheKey: String?): Boolean {
        val context = context ?: return false
        return suspendCoroutine { continuation ->
            generateCache = MultipleCaches(context, getKitName(), cacheKey.orEmpty()).apply {
                init {
                    continuation.resume(count() > 0)
                }
            }
        }
    }

    /**
     * Same as checkGenerateCache but with the extra "topic_theme" argument, and it stores the
     * instance in inputCache for saving and restoring.
     */
    private suspend fun checkInputCache(cacheKey: String?): Boolean {
        val context = context ?: return false
        return suspendCoroutine { continuation ->
            inputCache = MultipleCaches(context, getKitName(), cacheKey.orEmpty(), "topic_theme").apply {
                init {
                    continuation.resume(count() > 0)
                }
            }
        }
    }

    /**
     * Text and theme are read on the caller's thread; an empty text is stored as null, and the
     * write runs on the app-wide IO scope so it can finish after this fragment pauses.
     */
    private fun saveInputCache() {
        val inputText = binding?.inputGenerateView?.inputText.let { if (it.isNullOrEmpty()) null else it }
        val themeId = viewModel?.getSelectedTheme()?.themeCode
        AppContextProvider.ioScope.launch(Dispatchers.IO) {
            val json = JsonUtils.toJson(TopicCacheItem(inputText, themeId))
            KitLog.debug(TAG, "saveInputCache themeCode=$themeId")
            inputCache?.putString(json)
            // 允许清理
            isCacheClear = false
        }
    }

    /**
     * Adds typed text to the rule used in initLiveData: a non-blank page, a selected theme, or any
     * non-whitespace input enables the button.
     */
    private fun updateGenerateBtnEnable() {
        val viewModel = viewModel ?:  return
        val inputCount = editText?.text?.trim()?.toString()?.length ?: 0
        val isEnabled = !inputBlank || viewModel.hasSelectedTheme() || inputCount > 0
        KitLog.debug(TAG, "setGenerateBtnEnable isEnabled=$isEnabled")
        binding?.inputGenerateView?.setGenerateBtnEnable(isEnabled)
    }

    /**
     * A null theme or code 200 shows one of two free-type hints chosen by inputBlank; any other
     * theme shows its own prompt.
     */
    private fun setHintByTheme(theme: Theme?) {
        KitLog.debug(TAG, "setHitByTheme theme = ${theme?.themeCode}")
        if (theme == null ||  theme.themeCode == 200) {
            val hintId = if (inputBlank) R.string.kit_topic_type_free_empty else R.string.kit_topic_type_free_has_content
            binding?.inputGenerateView?.setHint(hintId)
        } else {
            KitLog.debug(TAG, "setHitByTheme themePrompt = ${theme.themePrompt}")
            binding?.inputGenerateView?.setHint(theme.themePrompt)
        }
    }

    /**
     * Selection is only forwarded to the ViewModel; highlighting and cache clearing happen when
     * the selected-theme LiveData emits back to the observer.
     */
    private fun bindThemeSelectListener() {
        binding?.themeScrollView?.setOnItemSelectedListener(
            object : TopicWritingThemeScrollView.OnItemSelectedListener {
                override fun onItemSelected(position: Int, view: View, themeBean: Theme) {
                    // 通知 ViewModel 选中的主题
                    viewModel?.selectTopicType(themeBean)
                }
            }
        )
    }

    /**
     * Inflated without a parent, so the theme scroll view decides where the item is attached.
     */
    private fun inflateTypeItemView(): View {
        return LayoutInflater.from(context)
            .inflate(TopicR.layout.topic_writing_type_item_layout, null, false)
    }
}
