package com.oplus.aiwriter.runtimeinterface.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.binding.EmbeddedFragmentBinding
import com.oplus.aiwriter.utils.KitLog

/**
 * A kit shown embedded in the calling page (a floating bar rather than a panel): the subclass
 * fills the root layout given to [onRootLayoutCreated]; back goes to [dispatchBackEvent] first.
 */
abstract class BaseEmbeddedFragment<T : BaseClientViewModel<*>, K : BaseClientViewModel.ClientBase>
    : BaseClientFragment<T, K>() {

    private var binding: EmbeddedFragmentBinding? = null

    /** The embedded content goes into [rootLayout]. */
    open fun onRootLayoutCreated(rootLayout: FrameLayout) {}

    /** Returns true when the back press was consumed. */
    open fun dispatchBackEvent(): Boolean = false

    /** Drops the callbacks registered with the calling app; runs when the fragment is destroyed. */
    open fun clearRemoteCallback() {}

    /**
     * Asking whether the panel may slide closed dispatches a back event. Sliding is allowed only
     * when the subclass consumed it.
     */
    override fun canSlideToClose(): Boolean = dispatchBackEvent()

    override fun getPanelView(): View? = binding?.embeddedLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = EmbeddedFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        // Every touch on the root reaches dispatchMotionEvent before the normal dispatch.
        binding.root.setOnDispatchEvent { dispatchMotionEvent(it) }
        onRootLayoutCreated(binding.floatContainer)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, so getPanelView returns null until the next
        // onCreateView.
        binding = null
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
        // Remote callbacks are cleared before the base class's onDestroy runs.
        clearRemoteCallback()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "BaseFragment-BaseEmbeddedFragment"
    }
}
