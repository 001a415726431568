/*
 * Shows the copywriting input panel: a horizontal list of writing types above a text field, and
 * opens the generation panel with the chosen type and the typed text. The view model publishes
 * platform items and the selected item as LiveData, and the adapter mirrors them. Item clicks go
 * back to the view model through selectType. The trimmed text is kept in inputText, and a change
 * of text or type clears the view model's generate cache for the old text and type pair. onPause
 * caches the text unless onCloseRequested has just set skipCacheSave.
 */
package com.oplus.aiwriter.subkit.copywriting.input

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.InputLayoutBinding
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.common.resources.R.string
import com.oplus.aiwriter.framework.account.AccountManager
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.GradientBorderLinearLayout
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWrapContentFragment
import com.oplus.aiwriter.runtimeinterface.fragment.KitFragmentType
import com.oplus.aiwriter.subkit.copywriting.AiCopyWritingPanelFragment
import com.oplus.aiwriter.subkit.copywriting.CopyWritingManager
import com.oplus.aiwriter.subkit.copywriting.R
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.aiwriter.utils.TextFormatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * AI文案写作二级界面（选择类别和输入）
 */
class CopyWritingInputFragment : BaseWrapContentFragment() {
    companion object {
        private const val TAG = "CopyWritingInputFragment"
    }

    private var adapter: SelectAdapter? = null
    private var binding: InputLayoutBinding? = null
    private var editText: EditText? = null
    /**
     * Holds the trimmed text last accepted by the change listener, or the restored cached text. It
     * is the text key passed to clearGenerateCache.
     */
    private var inputText: String? = null
    /**
     * Set only by onCloseRequested so that the next onPause skips caching. onPause resets it, so
     * only one pause is skipped.
     */
    private var skipCacheSave: Boolean = false
    private var viewModel: CopyWritingInputViewModel? = null

    override fun getTitleResId(): Int {
        return string.main_page_copywriting_tile
    }

    override fun getPanelEventTarget(): KitContext? {
        return CopyWritingManager.getRuntime()
    }

    override fun getKitName(): String {
        return "aiCopyWriting"
    }

    override fun getFragmentType(): KitFragmentType {
        return KitFragmentType.PANEL_INPUT
    }

    /**
     * Sets skipCacheSave first so the pause that follows closing does not write back the input
     * cache cleared here. A null text or a missing selected item falls back to an empty string
     * key.
     */
    override fun onCloseRequested() {
        skipCacheSave = true
        viewModel?.let {
            val input = inputText ?: ""
            val typeKey = it.selectedItem.value?.key ?: ""
            it.clearGenerateCache(input, typeKey)
        }
        viewModel?.clearInputCache()
    }

    override fun getDefaultPanelHeight(): Int {
        return resolveDimenSize(com.oplus.aiwriter.runtimeinterface.R.dimen.default_panel_height_copywriting)
    }

    /**
     * Hides the keyboard as a side effect and then leaves the decision to the base class.
     */
    override fun canSlideToClose(): Boolean {
        context?.let {
            SoftKeyboardUtil.hideSoftKeyboardView(it, editText)
        }
        return super.canSlideToClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // If context is null, viewModel stays null, and every later viewModel?. call does
            // nothing.
            viewModel = ViewModelProvider(this, CopyWritingInputViewModel.Factory(it, getKitName()))
                .get(CopyWritingInputViewModel::class.java)
        }
    }

    override fun onPause() {
        super.onPause()
        // For example, a pause after typing "abc" caches "abc", but a pause right after a close
        // request caches nothing and clears the flag.
        if (!skipCacheSave) {
            viewModel?.cacheInputText(binding?.inputView?.getInputText() ?: "")
        } else {
            KitLog.debug(TAG, "onPause ignore save cache")
            skipCacheSave = false
        }
    }

    override fun onResume() {
        super.onResume()
        editText?.requestFocus()
        // Runs the keyboard animation on the main thread after focus has been requested on the
        // field.
        lifecycleScope.launch(Dispatchers.Main) {
            showSoftInputAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLiveData()
        // The callback's UI work is launched on Main. The text listener is installed only after
        // setText, so restoring the cached text does not clear the generate cache.
        viewModel?.checkInputData(arguments) { _, inputCache ->
            lifecycleScope.launch(Dispatchers.Main) {
                inputText = inputCache?.inputText ?: ""
                editText?.setText(inputText)
                editText?.setSelection(inputText?.length ?: 0)
                binding?.inputView?.setOnTextChangedListener { editable ->
                    if (editable.toString().trim() == inputText) {
                        return@setOnTextChangedListener
                    }
                    KitLog.debug(TAG, "doAfterTextChanged ${editable?.length}")
                    // The cache is cleared under the old text, because inputText is replaced only
                    // on the next line.
                    viewModel?.clearGenerateCache(
                        inputText ?: "",
                        viewModel?.selectedItem?.value?.key ?: ""
                    )
                    inputText = editable.toString().trim()
                    updateGenerateButton()
                }
                updateGenerateButton()
            }
        }
        binding?.inputView?.setOnToastListener {
            tipsHelper?.showToastResource(it)
        }
    }

    override fun onFragmentContainerReady(view: ViewGroup) {
        binding = InputLayoutBinding.inflate(layoutInflater, view, true)
        editText = binding?.inputView?.getEditTextView()
        editText?.setMaxLines(Int.MAX_VALUE)
        initRecyclerView()
        binding?.inputView?.setOnGenerateClickListener {
            onGenerateClick(it)
        }
    }

    /**
     * The network check comes first and shows a tip when offline. When no account is available,
     * the click does nothing. The page opens only if the view model has a selected item.
     */
    private fun onGenerateClick(view: View) {
        lifecycleScope.launch {
            val context = context ?: return@launch
            if (!NetworkMonitor.checkConnected()) {
                tipsHelper?.showNetworkErrorTip(context, true)
                return@launch
            }
            AccountManager.isAccountAvailable(context).let { isLogin ->
                if (!isLogin) {
                    return@let
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    val selectedItem = viewModel?.selectedItem
                    selectedItem?.value?.let {
                        val input = binding?.inputView?.getInputText() ?: ""
                        startGeneratePage(it.key, input)
                    }
                }
            }
        }
    }

    private fun initLiveData() {
        viewModel?.platformItems?.observe(viewLifecycleOwner) {
            adapter?.setItems(it)
        }
        viewModel?.selectedItem?.observe(viewLifecycleOwner) {
            adapter?.setSelectedItem(it)
        }
    }

    private fun initRecyclerView() {
        binding?.let {
            it.recyclerView?.let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(
                    recyclerView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = SelectAdapter()
                recyclerView.adapter = adapter
                // Items sit 10dp apart, with 16dp at the two outer ends, as laid out by
                // SpacingDecoration.
                val margin = recyclerView.context.resources.getDimensionPixelSize(dimen.dp_10)
                val padding = recyclerView.context.resources.getDimensionPixelSize(dimen.dp_16)
                recyclerView.addItemDecoration(
                    SpacingDecoration(
                        CommonUtils.isRtlLayout(),
                        padding,
                        margin
                    )
                )
            }
        }
    }

    /**
     * Hides the keyboard, then copies the current arguments into a new bundle. The bundle carries
     * the backstack flag, the type key as actionType and the raw untrimmed text as customPrompt.
     */
    private fun startGeneratePage(typeKey: String?, input: String?) {
        context?.let {
            SoftKeyboardUtil.hideSoftKeyboardView(it, editText)
        }
        KitLog.debug(TAG, "startGeneratePage,typeKey $typeKey, input=${TextFormatUtils.truncateText(input)}")
        val bundle = Bundle(arguments).apply {
            putBoolean("is_add_to_backstack", true)
            putString("actionType", typeKey)
            putString("customPrompt", input)
        }
        val kitId = CopyWritingManager.getRuntime()?.getKitId().orEmpty()
        if (PackageUtils.isAllowedPackage(kitId) && CopyWritingManager.isEnabled()) {
            KitLog.debug(TAG, "aiEmbeddedCopyWritingKitView")
            openFragmentClass(AiCopyWritingPanelFragment::class.java, bundle)
        } else {
            KitLog.debug(TAG, "AiCopyWritingPanelFragment")
            openFragmentClass(AiCopyWritingPanelFragment::class.java, bundle)
        }
    }

    private fun updateGenerateButton() {
        // The button is enabled by any untrimmed text length above zero, or by valid source
        // content in the view model even when the field is empty.
        val enable =
            (binding?.inputView?.getInputText()?.length ?: 0) > 0 ||
                (viewModel?.hasValidSourceContent == true)
        binding?.inputView?.setGenerateBtnEnable(enable)
    }

    inner class SelectAdapter : RecyclerView.Adapter<TopicViewHolder>() {
        private val items = arrayListOf<AppPlatformItem>()
        private var selectedItem: AppPlatformItem? = null

        /**
         * An item equal to the current one is ignored. A redraw happens only once items exist, and
         * a later setItems redraws with the stored selection.
         */
        fun setSelectedItem(selectedItem: AppPlatformItem) {
            if (selectedItem == this.selectedItem) {
                return
            }
            this.selectedItem = selectedItem
            if (items.isNotEmpty()) {
                notifyDataSetChanged()
            }
        }

        /**
         * Replaces the whole list and redraws every row.
         */
        fun setItems(dataList: List<AppPlatformItem>) {
            items.clear()
            items.addAll(dataList)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.copy_writing_input_select_item_layout, null)
            return TopicViewHolder(
                view
            )
        }

        override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
            val item = items[position]
            // A row is highlighted when its item equals the adapter's selected item, as set from
            // the view model's LiveData.
            holder.bind(item, item == selectedItem)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var item: AppPlatformItem? = null
        private val rootLayout: GradientBorderLinearLayout? =
            itemView.findViewById(R.id.item_root)
        private val iconView: ImageView? =
            itemView.findViewById(R.id.topic_icon)
        private val titleView: TextView? =
            itemView.findViewById(R.id.topic_title)

        init {
            // Clicks before the first bind are ignored. The cache for the current text under the
            // clicked item's key is cleared only when selectType returns true.
            itemView.setOnClickListener {
                val item = item ?: return@setOnClickListener
                viewModel?.let {
                    if (it.selectType(item)) {
                        viewModel?.clearGenerateCache(
                            inputText ?: "", item.key
                        )
                    }
                }
            }
        }

        fun bind(item: AppPlatformItem, isSelect: Boolean) {
            this.item = item
            iconView?.setImageResource(item.image)
            titleView?.let { it.text = it.resources.getString(item.title) }
            rootLayout?.isSelected = isSelect
            rootLayout?.setBorderVisible(isSelect)
        }
    }

    /**
     * Offsets use left and right rather than start and end, so needReverse swaps which adapter
     * position counts as the leftmost item.
     */
    private class SpacingDecoration(
        private val needReverse: Boolean,
        private val first: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildLayoutPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0

            // 计算首尾位置（RTL/LTR 处理）
            val firstPosition = if (needReverse) itemCount - 1 else 0
            // For 4 items in LTR, first is 0 and last is 3. Position 0 gets left 16dp, positions 1
            // and 2 get left 10dp, and position 3 gets left 10dp and right 16dp. In RTL, first is
            // 3 and last is 0.
            val lastPosition = if (!needReverse) itemCount - 1 else 0

            // With a single item, both positions are 0 and the first branch wins, so that item
            // gets only the left offset.
            when (position) {
                firstPosition -> {
                    outRect.left = first
                }

                lastPosition -> {
                    outRect.left = spacing
                    outRect.right = first
                }

                else -> {
                    outRect.left = spacing
                }
            }
        }
    }
}
