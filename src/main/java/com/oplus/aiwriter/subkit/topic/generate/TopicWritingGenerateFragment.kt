/*
 * Hosts the topic-writing result panel: it inflates an input box, a horizontal list of suggested
 * prompts and insert, replace and confirm-insert buttons into the container given by the base
 * panel, and drives them from the view model's LiveData. A prompt tap or a typed instruction is
 * stored in pendingPrompt and a generation is started; getBundleArgs hands the prompt over once
 * and then clears it. Insert and replace clicks ask the render manager for page content, and the
 * answer returns through onExtraJsCallback, is parsed on an IO coroutine and given to the kit
 * context or copied to the clipboard. The markBackToSettings, currentIsFromAdjustPage and
 * interceptedError flags link generation status, errors and the adjust input, so a failed typed
 * generation reopens the input with the typed text.
 */
package com.oplus.aiwriter.subkit.topic.generate

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.common.resources.R.string
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.framework.render.entity.MarkdownCache
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.ExportType
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.subkit.topic.R
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.MarkdownUtils
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.SystemUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import databinding.TopicWritingGenerateBinding
import kotlin.jvm.Volatile
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.beans.SubKitBean
import app.bridge.SubkitTrack
import bridge.TrackSession

/**
 * Topic writing generate fragment
 */
class TopicWritingGenerateFragment :
    BaseWebPanelFragment<TopicWritingGenerateViewModel, TopicWritingGenerateViewModel.Factory>(), PromptAdapter.OnPromptClickListener {

    companion object {
        private const val TAG = "TopicWritingGenerateFragment"
    }

    /**
     * Assigned only near the end of onContainerReady, so anything that reads it before then sees
     * null.
     */
    private var binding: TopicWritingGenerateBinding? = null

    private var inputView: KitInputGenerateView? = null

    private var bottomView: View? = null

    /**
     * Rebuilt on every show-state change, and the old instance's animation is cancelled first.
     */
    private var replyManager: TopicWritingReplyManager? = null

    private var generatingTipsView: View? = null

    private var insRecyclerView: COUIRecyclerView? = null

    private var editText: COUIEditText? = null

    private var pageContent: PageContentBean? = null

    /**
     * Compared with pendingPrompt in getBundleArgs to tell typed text from a tapped prompt;
     * cleared there after each use.
     */
    private var lastInputText: String? = null // 最后一条手动输入的生成界面文字

    /**
     * Keeps the typed text after getBundleArgs clears lastInputText, so refreshAdjustText(true)
     * can put it back after an intercepted error.
     */
    private var promptBuilder: StringBuilder? = null

    /**
     * Set by onPromptClick and consumed once by getBundleArgs.
     */
    private var pendingPrompt: String? = null // 待生成的提示词

    /**
     * True after a typed generation starts; cleared on pause, on status 1 and when interceptError
     * takes the adjust path. While true, onMarkdownCacheReady skips the cached markdown.
     */
    @Volatile
    private var markBackToSettings: Boolean = false

    /**
     * Snapshot of markBackToSettings taken at status 0; interceptError uses it to treat error code
     * 100003 as an adjust failure.
     */
    @Volatile
    private var currentIsFromAdjustPage: Boolean = false

    private var shadowBgView: View? = null

    /**
     * Last status read from markDownLiveData.
     */
    private var generateStatus: Int = 0

    /**
     * The fragment registers itself as the click listener, so prompt taps reach onPromptClick.
     */
    private val insAdapter = PromptAdapter().apply {
        setOnPromptClickListener(this@TopicWritingGenerateFragment)
    }

    /**
     * Running sum of horizontal dx from onScrolled; its sign follows the scroll direction.
     */
    @Volatile
    private var scrollOffset: Int = 0

    /**
     * Largest absolute scrollOffset seen; the auto-scroll scrolls back by this distance.
     */
    private val maxScrollDistance = AtomicReference(0)

    /**
     * Reset to true when a new prompt list arrives and set false after one auto-scroll, so each
     * list gets at most one auto-scroll.
     */
    @Volatile
    private var autoScrollEnabled: Boolean = true

    /**
     * True from onViewCreated until onDestroy; scroll-state callbacks do nothing otherwise.
     */
    @Volatile
    private var viewReady: Boolean = false

    /**
     * Set by onPanelReset, passed in the next bundle as is_generate_retry, then cleared.
     */
    @Volatile
    private var generateRetry: Boolean = false

    /**
     * Set by interceptError so the next getGeneratedText2 value does not overwrite the input;
     * cleared after that observer runs or on a manual adjust.
     */
    @Volatile
    private var interceptedError: Boolean = false

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_RESULT
    }

    override fun getKitName(): String {
        return "aiTopicWriting"
    }

    /**
     * Copies the arguments and adds the pending prompt. For typed text "shorter", lastInputText is
     * also "shorter", so is_prompt_input_text is true. For a tapped prompt, lastInputText is
     * usually null, so the prompt is compared with "" and the flag is false; an empty prompt is
     * always false. All three fields are cleared, so each value is sent once.
     */
    override fun getBundleArgs(): Bundle? {
        val bundle = Bundle(arguments)
        pendingPrompt?.apply {
            bundle.putString("prompt_text", this)
            val isPrompt = length > 0 && this == (lastInputText ?: "")
            bundle.putBoolean("is_prompt_input_text", isPrompt)
        }
        bundle.putBoolean("is_generate_retry", generateRetry)
        pendingPrompt = null
        lastInputText = null
        generateRetry = false
        return bundle
    }

    /**
     * Setting viewReady false stops the scroll listener from scrolling a list that is being torn
     * down.
     */
    override fun onDestroy() {
        super.onDestroy()
        replyManager?.cancelAnimation()
        viewReady = false
    }

    /**
     * Leaving the page drops the typed-generation mark, so a cached result shown later is not
     * skipped and errors are not sent to the adjust path.
     */
    override fun onPause() {
        super.onPause()
        markBackToSettings = false
    }

    /**
     * The arguments are kept in KitContextHolder because insert and replace later pass them as
     * selectBundle; viewReady becomes true only after the observers are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KitContextHolder.kitBundle = arguments
        initLiveData()
        viewReady = true
    }

    /**
     * The base class gets the first chance; otherwise every code shows a tip and returns true, so
     * no error falls through. Code 600001 shows the input-more-info tip and all other codes show
     * the network tip.
     */
    override fun shouldHandleError(errorCode: Int): Boolean {
        KitLog.debug(TAG, "dealErrorCode errorCode: $errorCode")
        if (super.shouldHandleError(errorCode)) {
            return true
        }
        when (errorCode) {
            600001 -> {
                showTip(string.kit_toast_input_more_info)
            }

            600000 -> {
                showTip(string.network_connected_exception)
            }

            else -> {
                showTip(string.network_connected_exception)
            }
        }
        return true
    }

    /**
     * In split screen the toast is delayed by retryDelay (500 ms); otherwise it shows at once.
     */
    private fun showTip(textResId: Int) {
        if (PageStyleHelper.isSplitScreen(context as? Activity)) {
            tipsHelper?.showDelayedToastById(textResId, retryDelay)
        } else {
            tipsHelper?.showToastResource(textResId)
        }
    }

    /**
     * Without a view model it returns before any observer is added. The model's argument bundle is
     * cleared before putAll, so it holds exactly the fragment arguments and no keys left from
     * before.
     */
    private fun initLiveData() {
        val model = viewModel ?: return
        val argumentBundle = model.getArguments()
        arguments?.let { bundle ->
            argumentBundle.clear()
            argumentBundle.putAll(bundle)
        }

        // 显示状态切换
        model.getShowState().observe(viewLifecycleOwner, Observer { isShowed ->
            KitLog.debug(TAG, "getShowInputViewLiveData, value=$isShowed")
            replyManager?.cancelAnimation()
            replyManager = TopicWritingReplyManager(inputView, bottomView)
            replyManager?.switchInputView(isShowed)

            if (isShowed) {
                SoftKeyboardUtil.showSoftKeyboard(context, editText)
            } else {
                SoftKeyboardUtil.hideSoftKeyboardView(context, editText)
                editText?.editableText?.clear()
            }
        })

        // A non-empty list re-enables the one auto-scroll, replaces the prompts, scrolls to the
        // start, shows the list and refreshes the action buttons. A null or empty list shows the
        // generating tip instead.
        model.getPromptsData().observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                autoScrollEnabled = true
                insAdapter.replacePrompts(it)
                insRecyclerView?.smoothScrollToPosition(0)
                generatingTipsView?.visibility = View.GONE
                insRecyclerView?.visibility = View.VISIBLE
                shadowBgView?.visibility = View.GONE
                KitLog.debug(TAG, "getGeneratePromptListLiveData ")
                setFunctionButtonBySupportInsert()
            } else {
                generatingTipsView?.visibility = View.VISIBLE
                insRecyclerView?.visibility = View.GONE
                shadowBgView?.visibility = View.GONE
            }
        })

        // 生成状态监听
        model.markDownLiveData.observe(viewLifecycleOwner, Observer { mardDown ->
            mardDown ?: return@Observer
            generateStatus = mardDown.generateStatus
            KitLog.debug(TAG, "getGeneratingLiveData, state=${mardDown.generateStatus}")
            if (mardDown.generateStatus == 0) {
                viewModel?.setShowState(false)
            } else if (mardDown.generateStatus == 3 || mardDown.generateStatus == 2) {
                setFunctionButtonBySupportInsert()
            }
        })

        // 调整引导语，重新赋值
        model.getGeneratedText2().observe(viewLifecycleOwner, Observer {
            if (inputView?.isShown == true && interceptedError.not()) {
                KitLog.debug(TAG, "getGenerateAdjustLiveData $it")
                editText?.setText(it)
            }
            interceptedError = false
        })
    }

    /**
     * At status 0 the current typed-generation mark is saved for interceptError; at status 1 the
     * mark is cleared, so later errors do not take the adjust path through markBackToSettings.
     */
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {
        super.onGeneratingContent(dallaTorMarkDown)
        when (dallaTorMarkDown.generateStatus) {
            0 -> {
                currentIsFromAdjustPage = markBackToSettings
            }
            1 -> {
                markBackToSettings = false
            }
        }
    }

    override fun getProgressView(): View? {
        return binding?.progressView
    }

    override fun getStopButton(): View? {
        return binding?.stopButton
    }

    /**
     * Inflates the layout straight into the container and wires the input view: mode 0, two to
     * three lines, a back button, and a generate button enabled only for non-blank text.
     */
    override fun onContainerReady(container: FrameLayout) {
        super.onContainerReady(container)
        val inflatedBinding = TopicWritingGenerateBinding.inflate(layoutInflater, container, true)
        inputView = inflatedBinding.inputGenerateView
        editText = inputView?.editTextView
        bottomView = inflatedBinding.bottomLayout
        inflatedBinding.root.findViewById<View>(R.id.topic_writing_adjust_btn).setOnClickListener {
            onAdjustClicked(it)
        }
        inflatedBinding.inputGenerateView.apply {
            setMode(0)
            setHint(context.getString(string.topic_writing_adjust_hint))
            editTextView.setMinLines(2)
            editTextView.setMaxLines(3)
            setBackEnable(true)
            setBackClickListener {
                onBackInputClicked(it)
            }

            setOnTextChangedListener {
                inflatedBinding.inputGenerateView.setGenerateBtnEnable(!it.isNullOrBlank())
            }

            setOnToastListener {
                tipsHelper?.showToastResource(it)
            }

            setOnGenerateClickListener { v ->
                onGenerateClicked(inflatedBinding, v)
            }
        }

        generatingTipsView = inflatedBinding.root.findViewById(R.id.topic_writing_generating_ins_tips)
        insRecyclerView = inflatedBinding.root.findViewById(R.id.topic_writing_ins_list)

        // The shadow image is turned 180 degrees in right-to-left layouts so it faces the mirrored
        // scroll start.
        shadowBgView = inflatedBinding.root.findViewById<View>(R.id.image_shadow_bg)?.apply {
            if (CommonUtils.isRtlLayout()) {
                rotation = 180f
            }
        }

        // Needs insRecyclerView from the lookup above; if it is null, the list is left
        // unconfigured.
        setupRecyclerView()

        binding = inflatedBinding

        inflatedBinding.insertButton.setOnClickListener {
            onInsertClicked(it)
        }
        inflatedBinding.replaceButton.setOnClickListener {
            onReplaceClicked(it)
        }
        inflatedBinding.confirmInsertButton.setOnClickListener {
            onConfirmInsertClicked(it)
        }

        (inflatedBinding.inputGenerateView).setBottomMargin(0)
    }

    /**
     * Puts edgeSpacing before the first item, innerSpacing before each later one, and endSpacing
     * after the last, with the sides swapped in right-to-left layouts. With three items in
     * left-to-right, item 0 gets left edgeSpacing, item 1 left innerSpacing, and item 2 left
     * innerSpacing and right endSpacing. A single item matches position 0 first, so it gets no end
     * spacing.
     */
    private class ItemSpacingDecoration(
        private val edgeSpacing: Int,
        private val fragment: TopicWritingGenerateFragment,
        private val innerSpacing: Int,
        private val endSpacing: Int,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildLayoutPosition(view)
            if (CommonUtils.isRtlLayout()) {
                when (position) {
                    0 -> outRect.right = edgeSpacing
                    fragment.insAdapter.itemCount - 1 -> {
                        outRect.right = innerSpacing
                        outRect.left = endSpacing
                    }
                    else -> outRect.right = innerSpacing
                }
            } else {
                when (position) {
                    0 -> outRect.left = edgeSpacing
                    fragment.insAdapter.itemCount - 1 -> {
                        outRect.left = innerSpacing
                        outRect.right = endSpacing
                    }
                    else -> outRect.left = innerSpacing
                }
            }
        }
    }

    /**
     * Simple mode is read once here, so a later change is not seen by the scroll listener.
     */
    private fun setupRecyclerView() {
        val recyclerView = insRecyclerView ?: return
        val isSimpleMode = activity?.let { SystemUtils.isSimpleMode(it) } ?: false

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = insAdapter
            addItemDecoration(
                ItemSpacingDecoration(
                    edgeSpacing = context.resources.getDimensionPixelSize(dimen.dp_28),
                    innerSpacing = context.resources.getDimensionPixelSize(dimen.dp_8),
                    endSpacing = context.resources.getDimensionPixelSize(dimen.dp_12),
                    fragment = this@TopicWritingGenerateFragment,
                ),
            )
            // When scrolling stops and canTriggerAutoScroll allows it, the list scrolls back
            // toward its start by the largest distance seen. For a maximum of 300 px that is
            // scrollBy(-300, 0) in left-to-right and scrollBy(300, 0) in right-to-left.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (!viewReady) return
                    if (canTriggerAutoScroll(recyclerView, isSimpleMode, newState)) {
                        autoScrollEnabled = false
                        var delta = maxScrollDistance.get()
                        if (CommonUtils.isRtlLayout().not()) {
                            delta = -delta
                        }
                        KitLog.debug(TAG, "scrollBy distance x $delta")
                        recyclerView.scrollBy(delta, 0)
                    }
                }

                // Adds dx to the running offset and raises the maximum with compareAndSet, so if
                // the maximum changed in between, this update is dropped. The shadow is shown once
                // the absolute offset passes 20 px and is changed only when its visibility must
                // flip.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollOffset += dx

                    val maxX = maxScrollDistance.get()
                    val currentXOffset = kotlin.math.abs(scrollOffset)
                    if (currentXOffset > maxX) {
                        maxScrollDistance.compareAndSet(maxX, currentXOffset)
                    }

                    shadowBgView?.let {
                        val isScrolled = kotlin.math.abs(scrollOffset) > 20
                        val shouldFullShadow = it.visibility == View.VISIBLE
                        if (shouldFullShadow != isScrolled) {
                            it.visibility = if (isScrolled) View.VISIBLE else View.GONE
                        }
                    }
                }
            })
        }
    }

    /**
     * All conditions must hold; a maximum above zero means the list was actually scrolled since
     * the fragment was created.
     */
    private fun canTriggerAutoScroll(recyclerView: RecyclerView, isSimpleMode: Boolean, newState: Int): Boolean {
        return isSimpleMode && isAdded && autoScrollEnabled && recyclerView.isAttachedToWindow && newState == RecyclerView.SCROLL_STATE_IDLE && maxScrollDistance.get() > 0
    }

    /**
     * While a typed generation is marked, the cached markdown is not passed to the base class.
     */
    override fun onMarkdownCacheReady(markdownCache: MarkdownCache) {
        if (markBackToSettings) return
        super.onMarkdownCacheReady(markdownCache)
    }

    override fun setupToolbar(couiToolbar: COUIToolbar) {
        couiToolbar.title = resources.getString(string.main_page_topicwriting_tile)
    }

    /**
     * Without an export button nothing is shown; the menu offers Word, PDF and note export.
     */
    override fun onExportIconClick() {
        KitLog.debug(TAG, "click export button")
        val anchorView = exportButton ?: return
        val kitTitle = getString(string.main_page_topicwriting_tile)
        showExportMenu(anchorView, kitTitle, "aiTopicWriting", ExportType.of(ExportType.WORD, ExportType.PDF, ExportType.NOTE))
    }

    /**
     * Also used by showTip as the delay for toasts in split screen.
     */
    override val retryDelay: Long
        get() = 500

    override fun getPanelEventTarget(): KitContext? = KitContextHolder.kitContext

    override fun createViewModelConfig(context: Context): TopicWritingGenerateViewModel.Factory {
        return TopicWritingGenerateViewModel.Factory(context, getKitName())
    }

    override fun viewModelClass(): Class<TopicWritingGenerateViewModel> {
        return TopicWritingGenerateViewModel::class.java
    }

    /**
     * Only page-content replies are handled; the click name echoed back from sendPageRequest
     * chooses insert or replace, and any other name is ignored.
     */
    override fun onExtraJsCallback(ins: String, jsonStr: String, clickName: String?) {
        if (ins == DallaTorNativeInstruction.GET_PAGE_CONTENT.value) {
            if (clickName == "clickInsertButton") {
                doInsertContent(jsonStr)
            } else if (clickName == "clickReplaceButton") {
                doReplaceContent(jsonStr)
            }
        }
    }

    /**
     * Fetched once and kept; if the kit context returns null, the next call tries again.
     */
    override suspend fun loadPageContent(): PageContentBean? {
        KitLog.debug(TAG, "getPageContent")
        if (pageContent == null) {
            pageContent = KitContextHolder.kitContext?.getPageContent(arguments, getKitName())
        }
        return pageContent
    }

    /**
     * Parsing and the host call run on an IO coroutine tied to the fragment lifecycle.
     */
    private fun doInsertContent(htmlJsonStr: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            handleCopyResult("insertKitData", htmlJsonStr)
        }
    }

    private fun doReplaceContent(htmlJsonStr: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            handleCopyResult("replaceKitData", htmlJsonStr)
        }
    }

    /**
     * Converts the markdown to plain text, or to "" if conversion gives null, and asks the kit
     * context to finish with a callback that closes the panel before inserting or replacing. Any
     * other method name is only logged.
     */
    private fun doThirdPartyOperation(kitCtx: KitContext, generateText: String, methodName: String) {
        KitLog.debug(TAG, "doThirdPartyOperation")
        val content = MarkdownUtils.markdownToPlainText(generateText) ?: ""
        kitCtx.finishSelf(false) {
            close(true)
        }
        if (methodName == "insertKitData") {
            kitCtx.insertText(content, selectBundle = KitContextHolder.kitBundle)
        } else if (methodName == "replaceKitData") {
            kitCtx.replaceText(content, selectBundle = KitContextHolder.kitBundle)
        } else {
            KitLog.warn(TAG, "No methodName: $methodName need to operate")
        }
    }

    /**
     * Does nothing if the JSON has no markdown or no kit context exists. For an allowed package
     * outside third-party operation, it calls the named host method with the markdown. If the
     * result is null or isSuccess is not true, it copies the plain text and HTML to the clipboard
     * and asks the user to paste. Other packages go through doThirdPartyOperation.
     */
    private fun handleCopyResult(methodName: String, htmlJsonStr: String) {
        val unescapeJson = JsonUtils.unescape(htmlJsonStr)
        val copyContent = JsonUtils.fromJson(unescapeJson, CopyContent::class.java)
        val markdown = copyContent?.contentMarkdown ?: ""
        val html = copyContent?.contentHTML
        if (markdown.isEmpty()) {
            return
        }
        val currentKitContext = KitContextHolder.kitContext ?: return

        if (PackageUtils.isAllowedPackage(currentKitContext.getKitId())) {
            if (isThirdPartyOperation()) {
                doThirdPartyOperation(currentKitContext, markdown, methodName)
            } else {
                val params = Bundle().apply {
                    putString("text", markdown)
                }
                currentKitContext.finishSelf(false)
                val result = currentKitContext.invokeMethod(methodName, params)
                if (result?.getBoolean("isSuccess") != true) {
                    val text = MarkdownUtils.markdownToPlainText(markdown)
                    ClipboardUtils.copyHtmlToClipboard(
                        AppContextProvider.appContext,
                        text,
                        html
                    )
                    tipsHelper?.showToastResource(string.kit_copied_paste_manually)
                }
            }
        } else {
            doThirdPartyOperation(currentKitContext, markdown, methodName)
        }
    }

    /**
     * Sends an empty payload; the click name comes back in onExtraJsCallback to route the result.
     */
    private fun sendPageRequest(clickName: String) {
        renderManager?.sendInstruction(DallaTorNativeInstruction.GET_PAGE_CONTENT.value, "", clickName)
    }

    /**
     * Tracks the insert action, then starts the same page request as confirm-insert.
     */
    private fun onInsertClicked(view: View) {
        TrackSession.begin()
        val callerName = KitContextHolder.kitContext?.getCurrentKitName() ?: ""
        SubkitTrack.function(SubKitBean(0, callerName, "insert"))
        onInsertRequested()
    }

    private fun onInsertRequested() {
        sendPageRequest("clickInsertButton")
    }

    private fun onReplaceClicked(view: View) {
        onReplaceRequested()
    }

    /**
     * Sends the replace request, then tracks it with the replace label.
     */
    private fun onReplaceRequested() {
        sendPageRequest("clickReplaceButton")
        TrackSession.begin()
        val callerName = KitContextHolder.kitContext?.getCurrentKitName() ?: ""
        SubkitTrack.function(SubKitBean(0, callerName, "replace"))
    }

    /**
     * Uses the insert path with its own tracking label.
     */
    private fun onConfirmInsertClicked(view: View) {
        TrackSession.begin()
        val callerName = KitContextHolder.kitContext?.getCurrentKitName() ?: ""
        SubkitTrack.function(SubKitBean(0, callerName, "confirm_insert"))
        onInsertRequested()
    }

    /**
     * Reopens the input with the view model's cached text instead of the typed text.
     */
    private fun onAdjustClicked(view: View) {
        refreshAdjustText(false)
    }

    /**
     * Clears the text before hiding, so the next show starts empty.
     */
    private fun onBackInputClicked(view: View) {
        KitLog.debug(TAG, "on click back input")
        editText?.editableText?.clear()
        viewModel?.setShowState(false)
    }

    /**
     * A null input does nothing. Otherwise the text is saved twice: lastInputText for
     * getBundleArgs and promptBuilder for error recovery. Generation starts through onPromptClick,
     * and then the typed-generation mark is set.
     */
    private fun onGenerateClicked(inflatedBinding: TopicWritingGenerateBinding, v: View?) {
        val inputText = inflatedBinding.inputGenerateView.getInputText()
        lastInputText = inputText
        KitLog.debug(TAG, "on click generate, ${inputText?.let { TextFormatUtils.maskMiddle(it) }}")
        lastInputText?.let {
            promptBuilder = StringBuilder(it)
            onPromptClick(it)
            markBackToSettings = true
        }
    }

    /**
     * Stores the prompt for getBundleArgs before starting the generation.
     */
    override fun onPromptClick(prompt: String) {
        pendingPrompt = prompt
        startGenerate(true, true)
    }

    /**
     * The retry flag is set before delegating, so it is in place for the next bundle.
     */
    override fun onPanelReset() {
        generateRetry = true
        super.onPanelReset()
    }

    /**
     * Always marks the error as intercepted. It takes over only for NO_GENERATED_BACK or
     * NO_GENERATED_DO_NOTHING while a typed generation is marked, or for code 100003 when the
     * snapshot was set. It then clears the mark and, 550 ms later on the main thread, reopens the
     * input with the typed text, returning true; otherwise the base handling runs.
     */
    override fun interceptError(errorPair: Pair<Int, BaseClientViewModel.PanelIns>): Boolean {
        interceptedError = true
        val panelIns = errorPair.second
        KitLog.debug(TAG, "currentIsFromAdjustPage = $currentIsFromAdjustPage, markBackToSettings=$markBackToSettings, errorPair=$errorPair")
        val isErrorFromOtherKit = currentIsFromAdjustPage && errorPair.first == 100003
        if ((markBackToSettings && (panelIns == BaseClientViewModel.PanelIns.NO_GENERATED_BACK || panelIns == BaseClientViewModel.PanelIns.NO_GENERATED_DO_NOTHING)) || isErrorFromOtherKit) {
            markBackToSettings = false
            lifecycleScope.launch(Dispatchers.Main) {
                delay(550)
                refreshAdjustText(true)
            }
            return true
        }
        return false
    }

    /**
     * After an error it restores promptBuilder; a manual adjust uses the cached text and clears
     * interceptedError. The generate button is enabled unless the input text is empty, so a null
     * text also enables it.
     */
    private fun refreshAdjustText(isFromIntercept: Boolean) {
        val currentAdjustTxt = if (isFromIntercept) {
            promptBuilder ?: ""
        } else {
            interceptedError = false
            viewModel?.getCachedGenerateText()
        }
        editText?.setText(currentAdjustTxt)
        viewModel?.setShowState(true)
        val isGenerateBtnEnable = binding?.inputGenerateView?.getInputText()?.isEmpty() != true
        KitLog.debug(TAG, "currentAdjustTxt=${TextFormatUtils.maskMiddle(currentAdjustTxt.toString())} isGenerateBtnEnable=$isGenerateBtnEnable")
        binding?.inputGenerateView?.setGenerateBtnEnable(isGenerateBtnEnable)
    }

    /**
     * Runs on the main thread and loads page content on IO only if it is missing; with no kit
     * context it stops before changing buttons. For an allowed package whose page text is blank,
     * only confirm-insert can show. Otherwise insert and replace can show. In both cases the
     * buttons appear only when insert is supported.
     */
    private fun setFunctionButtonBySupportInsert() {
        lifecycleScope.launch(Dispatchers.Main) {
            val supportInsert = KitContextHolder.isInsertSupported()
            if (pageContent == null) {
                pageContent = withContext(Dispatchers.IO) {
                    loadPageContent()
                }
            }
            val content = pageContent?.text?.content.orEmpty()
            val currentKitContext = KitContextHolder.kitContext ?: return@launch
            val packageName = currentKitContext.getKitId()
            val isOnePartyEmpty = content.isBlank()
            showExportButton(true)
            KitLog.debug(TAG, "supportInsert=$supportInsert isOnePartyEmpty=$isOnePartyEmpty")

            if (PackageUtils.isAllowedPackage(packageName) && isOnePartyEmpty) {
                binding?.insertReplaceLayout?.visibility = View.GONE
                binding?.confirmInsertLayout?.visibility = if (supportInsert) View.VISIBLE else View.GONE
            } else {
                binding?.insertReplaceLayout?.visibility = if (supportInsert) View.VISIBLE else View.GONE
                binding?.confirmInsertLayout?.visibility = View.GONE
            }
        }
    }

}
