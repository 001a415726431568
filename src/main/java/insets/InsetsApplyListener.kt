package insets

import android.view.View
import android.view.WindowInsets

/**
 * Hands the insets of the watched types to [listener] when the view gets a new dispatch, and lets
 * the view apply them as usual.
 */
class InsetsApplyListener(
    private val persistentTypes: Int,
    private val deferredTypes: Int,
    private val listener: WindowInsetsAnimationListener
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        listener.onInsetsChanged(false, insets)
        return v.onApplyWindowInsets(insets)
    }
}
