/*
 * A settings panel lets the user pick a writing style from a list, a word level and an emoji level
 * on two position-based controls, and an optional prompt, and then hands them to
 * ZalsaTraSettingManager. When the container is ready, initFromBean copies the manager's cached
 * style (or its default) and builds the list, the input and the controls; their positions are set
 * in a step posted to the root view. Choosing a writing style resets the word and emoji levels
 * through applyWriteStyle. Generating checks the network, then the account, writes the bean into
 * pendingStyle, marks the session active, dispatches a "zalsaTra" result and goes back. On
 * configuration changes the three style keys and the input text go through the saved-instance
 * bundle and are read back in onCreateView.
 */
package com.oplus.aiwriter.subkit.zalsatra

import colorres.ColorResUtils
import adapter.StyleListAdapter
import decoration.StyleItemDecoration
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.talrefen.callback.ExportCallback
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.ActivityResultPublisher
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.zalsatra.bean.SettingPolishStyleBean
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.TextFormatUtils
import com.oplus.aiwriter.utils.ThemeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zalsatra.databinding.SettingKitViewBinding
import ui.style.WriteStyleBean

class ZalsaTraSettingFragment : BaseWrapContentFragment() {

    /**
     * Null until onFragmentContainerReady inflates it, so every use goes through a safe call.
     */
    private var binding: SettingKitViewBinding? = null
    /**
     * Holds a deep copy, so edits here leave the manager's cached or default bean alone until the
     * copy is stored as pendingStyle.
     */
    private var polishStyle: SettingPolishStyleBean? = null
    /**
     * Themed context created once by resolveTempContext and shared by the adapter, the generate
     * listener and the toolbar colour.
     */
    private var tempContext: Context? = null
    /**
     * These three keys stay null until chosen or restored; updateSeekBarProgress then falls back
     * to the bean's own values.
     */
    private var writeStyle: String? = null
    private var wordStyle: String? = null
    private var emojiStyle: String? = null
    /**
     * Restored input text, preferred over the bean's customPrompt in initInputView.
     */
    private var inputContent: String? = null
    /**
     * Stays true when the argument is missing or there are no arguments.
     */
    private var fromPanel: Boolean = true

    override fun getDefaultPanelHeight(): Int {
        return resolveDimenSize(com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_height_polish_setting)
    }

    override fun getTitleResId(): Int = R.string.kit_tune

    // ── Lifecycle ──────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Restored keys take priority over the bean's values in setupWriteStyleList,
        // updateSeekBarProgress and initInputView.
        if (savedInstanceState != null) {
            writeStyle = savedInstanceState.getString(KEY_CURRENT_WRITE_STYLE, null)
            wordStyle = savedInstanceState.getString(KEY_CURRENT_WORD_STYLE, null)
            emojiStyle = savedInstanceState.getString(KEY_CURRENT_EMOJI_STYLE, null)
            inputContent = savedInstanceState.getString(INPUT_CONTENT, null)
        }
        KitLog.debug(
            TAG,
            "onCreateView, " +
                "curWriteStyle:${writeStyle}, curWordStyle:${wordStyle}, curEmojiStyle:${emojiStyle}",
        )
        // Cleared on every view creation.
        ZalsaTraSettingManager.emojiOverridden = false
        fromPanel = arguments?.getBoolean(ARGS_FROM_PANEL, true) ?: true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only persist UI state on configuration changes.
        if (!requireActivity().isChangingConfigurations) return
        // Indexing the option lists by control position can throw; a failure is logged and the
        // bundle keeps whatever was put before it.
        runCatching {
            writeStyle?.let { outState.putString(KEY_CURRENT_WRITE_STYLE, it) }
            binding?.kitWord?.let {
                // The key is taken from the option at the control's position, e.g. position 2
                // stores the third option's key.
                outState.putString(KEY_CURRENT_WORD_STYLE, ZalsaTraSettingManager.getWordStyleOptions()[it.position].key)
            }
            binding?.kitExpression?.let {
                outState.putString(KEY_CURRENT_EMOJI_STYLE, ZalsaTraSettingManager.getEmojiStyleOptions()[it.position].key)
            }
            binding?.inputView?.let {
                outState.putString(INPUT_CONTENT, it.inputText)
            }
        }.onFailure {
            KitLog.error(TAG, it.stackTraceToString())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recalculate input max height for the new screen size.
        binding?.inputView?.let {
            it.setLimitInputMaxHeight(it.resources.getDimensionPixelSize(R.dimen.dp_148))
        }
    }

    override fun onFragmentContainerReady(container: ViewGroup) {
        // Attached to the container directly, so the binding's root becomes part of the panel.
        binding = SettingKitViewBinding.inflate(
            LayoutInflater.from(context),
            container,
            true,
        )
        val rootView = binding?.root ?: return
        val ctx = rootView.context
        // Setup uses the inflated root's context, not the fragment's.
        initFromBean(ctx)
    }

    override fun isToolbarCustomized(toolbar: COUIToolbar): Boolean {
        toolbar.inflateMenu(com.oplus.aiwriter.subkit.zalsatra.R.menu.subkit_text_polish_menu)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.title = toolbar.context.getString(R.string.kit_tune)
        val ctx = toolbar.context
        // The colour comes from the shared themed context rather than from the toolbar's own
        // context.
        val brandColor = ColorResUtils.resolveColor(
            resolveTempContext(ctx),
            com.support.appcompat.R.attr.couiColorLabelPrimary,
        )
        val menuItem = toolbar.menu.findItem(com.oplus.aiwriter.subkit.zalsatra.R.id.menu_back)
        val spannable = SpannableString(menuItem.title)
        // The span covers the whole title, so the back item is drawn in the resolved label colour.
        spannable.setSpan(ForegroundColorSpan(brandColor), 0, spannable.length, 0)
        menuItem.title = spannable
        menuItem.contentDescription = toolbar.context.getString(R.string.cancel_copy_writing)
        menuItem.setOnMenuItemClickListener { onBackMenuClick(toolbar, it) }
        return true
    }

    override fun getPanelEventTarget(): KitContext? = ZalsaTraSettingManager.kitContext

    override fun getKitName(): String = "zalsaTra"

    fun isFromPanel(): Boolean = fromPanel

    override fun getFragmentType(): KitFragmentType = KitFragmentType.PANEL_SETTING

    // ── UI Setup ──────────────────────────────────────────────────────

    private fun initFromBean(ctx: Context) {
        // The cached style is used at most once: it is cleared after copying, so the next open
        // starts from defaultStyle unless something sets it again.
        val cached = ZalsaTraSettingManager.cachedStyle
        polishStyle = (cached ?: ZalsaTraSettingManager.defaultStyle).deepCopy()
        ZalsaTraSettingManager.cachedStyle = null
        setupWriteStyleList(ctx)
        initInputView()
        val wordList = ZalsaTraSettingManager.getWordStyleOptions()
        val emojiList = ZalsaTraSettingManager.getEmojiStyleOptions()
        binding?.kitWord?.setValueIds(wordList.map { it.nameId })
        binding?.kitExpression?.setValueIds(emojiList.map { it.nameId })
        // Posted to the root's queue so progress is applied after the current setup pass, once the
        // value ids above are in place.
        binding?.root?.post {
            updateSeekBarProgress()
        }
    }

    private fun initInputView() {
        val inputView = binding?.inputView ?: return
        inputView.setLimitInputMaxHeight(inputView.resources.getDimensionPixelSize(R.dimen.dp_148))
        val ctx = inputView.context
        val dialogCtx = resolveTempContext(ctx)

        inputView.setHint(inputView.context.getString(R.string.kit_text_polish_input_hint))
        // A blank or missing text leaves the field empty with only the hint showing.
        val content = inputContent ?: polishStyle?.customPrompt
        if (!content.isNullOrBlank()) {
            inputView.setText(content)
        }
        inputView.setOnGenerateClickListener { view ->
            onGenerateClick(dialogCtx, view)
        }
        // The page always holds a style, which is enough to polish again, so the button (created
        // disabled) is usable with or without a prompt.
        inputView.setGenerateBtnEnable(true)
    }

    private fun setupWriteStyleList(ctx: Context) {
        // A separate ArrayList is handed to the adapter rather than the list the manager returns.
        val styleList = ArrayList(ZalsaTraSettingManager.getWriteStyleItems())
        val dialogCtx = resolveTempContext(ctx)
        val adapter = StyleListAdapter(
            styleList,
            object : ExportCallback {
                override fun onResult(key: String)  {
                    applyWriteStyle(key)
                }
            },
            dialogCtx,
        )
        binding?.kitStyleRecyclerView?.apply {
            setTitle(ctx.resources.getString(R.string.kit_text_style))
            getCouiRecyclerView().addItemDecoration(
                StyleItemDecoration(
                    ctx.resources.getDimensionPixelSize(R.dimen.dp_16),
                    ctx.resources.getDimensionPixelSize(R.dimen.dp_12),
                    ctx.resources.getDimensionPixelSize(R.dimen.dp_16),
                ),
            )
            getCouiRecyclerView().adapter = adapter
        }
        val polish = polishStyle
        // A restored key wins; otherwise the bean's key is used and also written back to
        // writeStyle, so startGeneration sends it even if the user never taps a style.
        val writeStyleKey = writeStyle ?: polish?.writeStyle?.also { writeStyle = it }
        // With no key, nothing is preselected.
        if (!writeStyleKey.isNullOrEmpty()) {
            adapter.selectStyle(writeStyleKey)
        }
        updateRecyclerHeight(adapter)
    }

    private fun applyWriteStyle(key: String) {
        writeStyle = key
        // A new writing style resets the word style to "moderate"; emoji is turned off
        // for "formal", and for other styles except "humorous" when the manager reports no emoji.
        wordStyle = "moderate"
        // For example "formal" always gives "none", and "humorous" always gives "moderate",
        // whatever containsEmoji reports.
        emojiStyle = if (key == "formal" ||
            (key != "humorous" && !ZalsaTraSettingManager.containsEmoji)
        ) {
            "none"
        } else {
            "moderate"
        }
        updateSeekBarProgress()
    }

    /**
     * Fills any null key from the bean, then moves each control to the matching option's index,
     * which is 0 when nothing matches.
     */
    private fun updateSeekBarProgress() {
        val wordOpts = ZalsaTraSettingManager.getWordStyleOptions()
        val emojiOpts = ZalsaTraSettingManager.getEmojiStyleOptions()
        if (wordStyle == null) {
            wordStyle = polishStyle?.wordStyle
        }
        binding?.kitWord?.setProgress(
            findStylePosition(wordOpts, wordStyle),
        )
        if (emojiStyle == null) {
            emojiStyle = polishStyle?.emojiStyle
        }
        binding?.kitExpression?.setProgress(
            findStylePosition(emojiOpts, emojiStyle),
        )
    }

    private fun updateRecyclerHeight(adapter: StyleListAdapter) {
        val selectedPosition = adapter.getSelectedPosition()
        // Selected position 6 scrolls to 6, while 3 scrolls to 0 and keeps the list at its top.
        val scrollTo = if (selectedPosition >= 4) {
            selectedPosition
        } else {
            0
        }
        binding?.kitStyleRecyclerView?.scrollToPosition(scrollTo)
    }

    private fun onGenerateClick(ctx: Context, view: View?) {
        // Without a connection a tip is shown (when the fragment still has a context) and nothing
        // is generated.
        if (!checkNetworkAvailable()) return
        startGeneration(ctx)
    }

    /**
     * After a successful login check, fills the current settings bean and publishes the
     * polish result. Called from [onGenerateClick] after network checks.
     */
    private fun startGeneration(ctx: Context) {
        val wordOpts = ZalsaTraSettingManager.getWordStyleOptions()
        val emojiOpts = ZalsaTraSettingManager.getEmojiStyleOptions()
        // Nothing is sent when no signed-in account is available where sign-in is required.
        if (AccountManager.isAccountAvailable(ctx)) {
            lifecycleScope.launch(Dispatchers.Main) {
                SoftKeyboardUtil.hideSoftKeyboardView(ctx, binding?.inputView)
                val text = binding?.inputView?.inputText
                KitLog.debug(
                    TAG,
                    "initInputView, input text:${text?.let { TextFormatUtils.maskMiddle(it) }}, length:${text?.length}",
                )
                polishStyle?.let {
                    // A missing writing style is sent as an empty string.
                    it.writeStyle = writeStyle ?: ""
                    // A missing control falls back to index 0, the first option.
                    it.wordStyle = wordOpts[binding?.kitWord?.position ?: 0].key
                    it.emojiStyle = emojiOpts[binding?.kitExpression?.position ?: 0].key
                    it.customPrompt = text
                    // The same copied bean becomes the pending style; the fragment keeps a
                    // reference to it.
                    ZalsaTraSettingManager.pendingStyle = it
                }
                // The session is marked active before the result is dispatched, so receivers of
                // "zalsaTra" see an active session.
                ZalsaTraSettingManager.sessionActive = true
                val resultBundle = Bundle()
                resultBundle.putBoolean("isPolish", true)
                ActivityResultPublisher.dispatch("zalsaTra", resultBundle)
                // The panel closes only after the result has been dispatched.
                goBack()
            }
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────

    private fun resolveTempContext(ctx: Context): Context {
        // Created once from the first context passed in; later calls return it unchanged whatever
        // context they pass.
        if (tempContext == null) {
            tempContext = ThemeUtils.createThemedContext(ctx, false)
        }
        return tempContext!!
    }

    private fun checkNetworkAvailable(): Boolean {
        if (!NetworkMonitor.checkConnected()) {
            val ctx = context
            if (ctx != null) {
                NetworkMonitor.showNetworkErrorTip(ctx)
            }
            return false
        }
        return true
    }

    /**
     * Finds the [WriteStyleBean] index whose [WriteStyleBean.key]
     * matches [textKey], or 0 if no match.
     */
    private fun findStylePosition(
        options: List<WriteStyleBean>,
        textKey: String?,
    ): Int {
        val ret: Int
        // A null or empty key, an empty list or an unknown key all give 0; e.g. options with keys
        // a, b, c and key "c" give 2.
        if (textKey.isNullOrEmpty() || options.isEmpty()) ret = 0
        else {
            ret = options.indexOfFirst { it.key == textKey }.let {
                if (it != -1) it else 0
            }
        }
        KitLog.debug(TAG, "textStyleToValue, wordPos: $ret, text: $textKey")
        return ret
    }

    private fun onBackMenuClick(toolbar: COUIToolbar, item: MenuItem): Boolean {
        // Hides the keyboard attached to the root before leaving the page.
        SoftKeyboardUtil.hideSoftKeyboardView(toolbar.context, binding?.root)
        goBack()
        return true
    }

    /**
     * Keys for the saved-instance bundle and for the argument that sets fromPanel.
     */
    companion object {
        private const val TAG = "ZalsaTraSettingFragment"
        private const val INPUT_CONTENT = "input_content"
        private const val KEY_CURRENT_WORD_STYLE = "current_word_style"
        private const val KEY_CURRENT_EMOJI_STYLE = "current_emoji_style"
        private const val KEY_CURRENT_WRITE_STYLE = "current_write_style"
        private const val ARGS_FROM_PANEL = "fromPanel"
    }
}
