/*
 * Drives the topic-input panel for PPT generation: it fills an input field from cached input or a
 * fixed sell-mode query, keeps the generate button and hint in step with the text, and on a valid
 * click hands the text to PPTDataManager and opens GenerateOutLineFragment. onCreate builds the
 * view model and error helper, onFragmentContainerReady inflates the binding and wires the
 * listeners, and every onResume runs checkInput, whose view-model callback feeds initInputView.
 * Input is saved through the view model either by startGenerateOutline before navigating or by
 * onDestroy while saveInputOnDestroy is still true. onResume sets that flag back to true each
 * time.
 */
package com.oplus.aiwriter.subkit.ppt.topicinput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.edittext.COUIEditText
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.runtimeinterface.fragment.helper.HandleErrorHelper
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.subkit.ppt.R
import com.oplus.aiwriter.subkit.ppt.outline.GenerateOutLineFragment
import com.oplus.aiwriter.utils.BundleUtils
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.maskMiddle
import com.oplus.view.inputmethod.OplusInputMethodManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.binding2.InputContainerBinding

class GenerateTopicInputFragment : BaseWrapContentFragment() {

    private var editText: EditText? = null
    private var viewModel: PPTTopicInputViewModel? = null
    private var errorHelper: HandleErrorHelper? = null
    private var rootView: View? = null
    private var binding: InputContainerBinding? = null

    companion object {
        private const val logTag = "GenerateTopicInputFragment"
    }

    /**
     * Trimmed text last seen, set from the view model's cached input and from the text-change
     * listener; comparing against it keeps unchanged text from clearing the generate cache.
     */
    @Volatile
    private var cacheInput: String? = null
    /**
     * Focus and the keyboard animation are launched separately from the view-model check, and its
     * callback is posted to Main so the view changes run on the main thread whichever thread
     * delivers the result.
     */
    private fun checkInput() {
        lifecycleScope.launch(Dispatchers.Main) {
            editText?.requestFocus()
            showSoftInputAnimation()
        }
        viewModel?.checkInput { contentInputToShort, input ->
            lifecycleScope.launch(Dispatchers.Main) {
                cacheInput = input
                initInputView(contentInputToShort, input)
            }
        }
    }

    /**
     * True when the view model returned non-empty input; onDestroy uses it so an emptied field
     * still gets saved over the stored text.
     */
    @Volatile
    private var hasCacheInput = false

    /**
     * Starts true, so until the view model reports otherwise the button is enabled only by
     * non-empty text.
     */
    @Volatile
    private var contentTooShort = true

    /**
     * checkInput runs on every resume, so this one-time guard keeps a later resume from
     * overwriting what the user typed since the first fill.
     */
    @Volatile
    private var inputRestored = false
    private fun initInputView(contentTooShort: Boolean, cacheInput: String?) {
        hasCacheInput = !cacheInput.isNullOrEmpty()
        KitLog.debug(logTag, "initInputView hasCacheInput:${hasCacheInput}")
        this.contentTooShort = contentTooShort
        // In sell mode a fixed query replaces any cached input. The field is filled only once.
        if (!inputRestored) {
            inputRestored = true
            if (arguments?.let { BundleUtils.isSellMode(it) } == true) {
                binding?.inputView?.editTextView?.setText(getString(R.string.kit_ppt_sell_mode_query))
            } else {
                if (hasCacheInput) {
                    binding?.inputView?.editTextView?.setText(cacheInput)
                }
            }
        }
        updateGenerateButtonState()
    }

    /**
     * Cleared by startGenerateOutline, which saves the input itself before navigating, so
     * onDestroy does not save it a second time.
     */
    @Volatile
    private var saveInputOnDestroy = true
    /**
     * Checks run in order: click throttle, disabled button (shows the too-few-words toast),
     * context, network, then account; if the account is unavailable the click does nothing.
     */
    private fun onGenerateClick(view: View?) {
        if (ClickThrottle.isInvalidClick()) {
            KitLog.error(logTag, "onClick sendButton isInvalidClick")
            return
        }
        // A missing binding counts as enabled, so the click falls through to the later checks.
        val isEnable = binding?.inputView?.generateBtn?.isEnabled ?: true
        if (!isEnable) {
            KitLog.error(logTag, "onClick sendButton isInvalidClick")
            tipsHelper?.showToast(
                resources.getQuantityString(
                    com.oplus.aiwriter.common.resources.R.plurals.ai_kit_too_few_words, 1, 1
                )
            )
            return
        }
        val context = context ?: return
        if (!NetworkMonitor.checkConnected()) {
            NetworkMonitor.showNetworkErrorTip(context)
            return
        }
        AccountManager.isAccountAvailable(context).let { it ->
            if (it) {
                lifecycleScope.launch(Dispatchers.Main) {
                    val inputText = binding?.inputView?.inputText
                    // The outline page reads the topic from this shared field.
                    PPTDataManager.pageText = inputText
                    startGenerateOutline()
                }
            }
        }
    }

    override fun getPanelEventTarget(): KitContext? = PPTDataManager.runtime

    override fun getDefaultPanelHeight(): Int {
        return resolveDimenSize(com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_height_ppt_input)
    }

    override fun canSlideToClose(): Boolean {
        // The keyboard is hidden before the base class decides whether the slide may close the
        // panel.
        OplusInputMethodManager.getInstance().hideCurrentInputMethod()
        return super.canSlideToClose()
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_INPUT
    }

    override fun getKitName(): String {
        return "ppt"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PPTDataManager.initPageContent(arguments)
        context?.let { context ->
            viewModel = ViewModelProvider(
                this, PPTTopicInputViewModel.Factory(
                    context,
                    getKitName()
                )
            ).get(PPTTopicInputViewModel::class.java)
            errorHelper = HandleErrorHelper(context, this)
        }
        KitLog.debug(logTag, "onCreate callBundle:${BundleUtils.toDebugString(arguments)}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        rootView = view
        //添加对话框输入文本变量的监听
        binding?.inputView?.setOnTextChangedListener {
            // Only trimmed text is compared, e.g. with cacheInput "AI", typing "AI " trims to "AI"
            // and leaves the generate cache alone.
            val trimText = it.toString().trim()
            if (trimText == cacheInput) {
                return@setOnTextChangedListener
            }
            // The previous cached text is passed in, before cacheInput is replaced with the new
            // value.
            viewModel?.clearGenerateCache(arguments, cacheInput ?: "")
            cacheInput = it.toString().trim()
        }
        return view
    }

    override fun onDestroy() {
        //在销毁page的时候,保存输入内容
        val inputText = editText?.text?.toString() ?: ""
        KitLog.debug(logTag, "onDestroy inputText:${inputText.maskMiddle()}")
        // Saves when the field has text, or when it is empty but cached input existed, e.g. cache
        // "AI" erased to "" saves "", so the stored topic is cleared too.
        if (saveInputOnDestroy) {
            if (inputText.isNotEmpty()
                || (inputText.isEmpty() && hasCacheInput)
            ) {
                KitLog.debug(logTag, "onDestroy saveInput")
                viewModel?.saveInput(inputText)
            }
        }
        // A configuration change such as rotation keeps the page data for the recreated activity.
        if (requireActivity().isChangingConfigurations.not()) {
            // 不是系统配置引起的ac销毁再清空page数据
            PPTDataManager.clearPageCache()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        saveInputOnDestroy = true
        checkInput()
    }

    override fun getTitleResId(): Int {
        return com.oplus.aiwriter.common.resources.R.string.generate_ppt
    }

    /**
     * 开始生成对应的大纲
     * @param removeAnim 是否移除上一页动画
     */
    fun startGenerateOutline(removeAnim: Boolean = false) {
        KitLog.debug(logTag, "startGenerateOutline enableAnim:${removeAnim}")
        lifecycleScope.launch(Dispatchers.Main) {
            // When removeAnim is true the input is not saved here, yet saveInputOnDestroy is still
            // cleared, so onDestroy does not save it either.
            if (!removeAnim) {
                //保存输入内容
                val inputText = editText?.text?.toString() ?: ""
                viewModel?.saveInput(inputText)
            }
            saveInputOnDestroy = false
            //隐藏键盘
            OplusInputMethodManager.getInstance().hideCurrentInputMethod()
            // When arguments exist the flags are written into that same bundle, and it is passed
            // on to the outline fragment.
            val argument = arguments ?: Bundle()
            argument.putBoolean("is_add_to_backstack", true)
            argument.putBoolean("remove_last_anim", removeAnim)
            if (removeAnim) {
                // Waits 200 ms before opening the outline page when the previous page's animation
                // is removed.
                delay(200)
            }
            openFragmentClass(GenerateOutLineFragment::class.java, argument)
        }
    }

    override fun onFragmentContainerReady(container: ViewGroup) {
        //初始化页面
        KitLog.debug(logTag, "initView")
        // The layout is attached straight to the container, and editText points into the binding
        // for the save and button-state logic.
        binding = InputContainerBinding.inflate(layoutInflater, container, true).also {
            editText = it.inputView.editTextView
            it.inputView.setOnTextChangedListener {
                KitLog.debug(
                    logTag,
                    "initView doAfterTextChanged contentInputToShort:${contentTooShort}"
                )
                updateGenerateButtonState()
            }
            it.inputView.setOnToastListener { code ->
                tipsHelper?.showToastResource(code)
            }
            it.inputView.setOnGenerateClickListener { view ->
                onGenerateClick(view)
            }
        }

    }

    private fun updateGenerateButtonState() {
        // True when editText is null or its trimmed text is empty.
        val isTextEmpty = editText?.text?.trim()?.isNotEmpty() != true
        // Enabled when content is not too short or the text is non-empty, e.g. contentTooShort
        // true with "  " gives disabled, while contentTooShort false gives enabled even with an
        // empty field.
        val newState = !contentTooShort || !isTextEmpty
        binding?.inputView?.setGenerateBtnEnable(newState)
        // The hint string is chosen by contentTooShort alone, whatever the text holds.
        val hint =
            if (contentTooShort) getString(com.oplus.aiwriter.common.resources.R.string.kit_the_development_of_artificial_intelligence)
            else getString(com.oplus.aiwriter.common.resources.R.string.kit_supplemental_ppt_requirements)
        binding?.inputView?.setHint(hint)
    }
}
