/*
 * Shows a floating popup toolbar of text-selection menu items above, below or centred on a
 * selected range inside an anchor view. Callers set the anchor view, the selection rect relative
 * to that view, the items, the status bar height and a click listener, then call show(). show()
 * measures the items into the popup row once per dismiss cycle and sizes the window; doShow() then
 * places it with calculatePosition() and sets the scale pivot. Clicks are sent to the listener,
 * and dismiss() clears every value the setters stored, so they must be set again before the next
 * show().
 */
package com.oplus.aiwriter.runtimeinterface.customtextselector

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import com.support.appcompat.R as CouiR
import java.util.LinkedList
import java.util.Locale

/**
 * Must be built with the activity that hosts mParent, because the popup is shown at window
 * coordinates over mParent and its views are inflated with this activity.
 */
class TextSelectFloatingToolbar(context: Activity, mParent: View) {
    private val activity: Activity = context
    private val btnPaddingLr: Int
    private val marginS: Int
    private val popUpWHDivider: Int
    private val responsiveWidth: Int
    private val marginXXXl: Int
    private val popupWindow: CommonAnimationTextSelectPopup
    private var popupView: ViewGroup? = null
    private val mParent: View = mParent
    /**
     * Starts true, so isReady is false and the first show() reaches doShow().
     */
    private var dismissed: Boolean = true
    /**
     * True while a hide is in progress; together with dismissed it drives isReady.
     */
    private var isAnim: Boolean = false
    /**
     * When true, the next show() rebuilds and measures the menu rows.
     */
    private var isReNew: Boolean = true
    private var anchorViewRect: Rect? = null
    private var anchorView: View? = null
    private var menuItems: List<TextSelectMenuItem>? = null
    /**
     * Set by calculatePosition(): true when the menu sits above the selection, false when below;
     * doShow() uses it to pick the pivot formula.
     */
    private var isAbove: Boolean = true
    private var statusBarHeight: Int = 0

    private var menuWidth: Int = 0
    private var menuHeight: Int = 0
    private var mainView: ViewGroup? = null
    private var menuItemClickListener: ToolbarListener? = null
    private var anchorWidth: Int = 0
    /**
     * Horizontal offset of the popup from the anchor's left edge in window coordinates, saved on
     * each doShow().
     */
    private var popupTransX: Int = 0
    /**
     * Horizontal inset kept between the popup and the anchor's visible edges, chosen in
     * measureMenuItems() from the anchor width.
     */
    private var marginHm: Int = 0
    private var maxMenuWidth: Int = 0
    private var isRtlLayout: Boolean = false
    /**
     * Set by calculatePosition() when the menu fits neither above nor below and is centred on the
     * anchor; doShow() then scales around the menu centre.
     */
    private var useCenterPivot: Boolean = false
    /**
     * Screen bounds of the last shown popup; emptied on dismiss.
     */
    private var dlgRect = Rect()

    /**
     * Property initializers and this block run in declaration order, so activity is already
     * assigned when createPopupWindow() inflates views with it.
     */
    init {
        val resources = context.resources
        btnPaddingLr = resources.getDimensionPixelSize(CommonR.dimen.dp_12)
        marginS = resources.getDimensionPixelSize(CommonR.dimen.dp_16)
        popUpWHDivider = resources.getDimensionPixelSize(CommonR.dimen.dp_24)
        responsiveWidth = resources.getDimensionPixelSize(CommonR.dimen.dp_600)
        marginXXXl = resources.getDimensionPixelSize(CommonR.dimen.dp_40)
        // The window must exist before the animation and window attribute calls below are made on
        // it.
        popupWindow = createPopupWindow()
        isRtlLayout = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        popupWindow.startEnterAnimation()
        popupWindow.prepareExitAnimation()
        popupWindow.initWindowAttrs()
    }

    companion object {
        private const val TAG = "TextSelectFloatingToolbar"

        /**
         * Forwards a click to the current listener; after dismiss() the listener is null and
         * clicks are ignored.
         */
        private fun onMenuItemClicked(
            toolbar: TextSelectFloatingToolbar, input: TextSelectMenuItem, v: View?
        ) {
            val listener: ToolbarListener? = toolbar.menuItemClickListener
            listener?.onItemClick(input)
        }
    }

    fun getPopup(): COUIPopupWindow {
        return popupWindow
    }

    private fun doShow() {
        // Skips the show when the toolbar is already visible and not hiding, or when no anchor or
        // selection rect is set.
        if (this.isReady || this.anchorView == null || this.anchorViewRect == null) {
            KitLog.warn(TAG, "doShow anchorViewRect null?:" + (this.anchorViewRect == null))
            return
        }

        this.isAnim = false
        this.dismissed = false

        val anchorRectInWindow = Rect()
        this.anchorView?.getGlobalVisibleRect(anchorRectInWindow)

        val anchorLoc = IntArray(2)
        anchorLoc[0] = anchorRectInWindow.left
        anchorLoc[1] = anchorRectInWindow.top

        // Horizontal centre of the selection in window coordinates: anchor left plus rect left
        // plus half the rect width.
        val anchorRelativeX = anchorLoc[0] + (this.anchorViewRect?.left ?: 0) + ((this.anchorViewRect?.width() ?: 0) / 2)
        val anchorRelativePosition: Pair<Int, Int> =
            calculatePosition(anchorRectInWindow, anchorRelativeX)
        val popupXPosition: Int = anchorRelativePosition.first
        val popupYPosition: Int = anchorRelativePosition.second
        this.dlgRect[popupXPosition, popupYPosition, popupXPosition + this.menuWidth] =
            popupYPosition + this.menuHeight

        // Example: popup x 404 with the anchor's visible left at 0 gives popupTransX 404.
        this.popupTransX = popupXPosition - anchorRectInWindow.left

        // Gravity 0 with x and y places the popup at absolute window coordinates over mParent.
        this.popupWindow.showAtLocation(this.mParent, 0, popupXPosition, popupYPosition)
        val popupView1: View? = this.popupWindow.contentView
        if (popupView1 != null) {
            if ((this.anchorViewRect) != null) {
                if (this.useCenterPivot) {
                    popupView1.pivotX = this.menuWidth.toFloat() / 2.0f
                    popupView1.pivotY = this.menuHeight.toFloat() / 2.0f
                } else {
                    // pivotX is the selection centre measured from the popup's left edge, so
                    // scaling grows out of the selection point.
                    val pivotX = (anchorRelativeX).toFloat() - popupXPosition.toFloat()
                    // Placed above without clamping, the anchor top minus popupY equals menuHeight
                    // plus divider, so with menuHeight 120 and divider 24 pivotY is 288; placed
                    // below, the anchor bottom minus popupY is minus 24, giving pivotY of minus
                    // 168.
                    val pivotY: Float = if (this.isAbove) {
                        ((anchorLoc[1] + (this.anchorViewRect?.top ?: 0))
                            - popupYPosition
                                + this.menuHeight + this.popUpWHDivider).toFloat()
                    } else {
                        ((anchorLoc[1] + (this.anchorViewRect?.bottom ?: 0))
                            - popupYPosition
                                - this.menuHeight - this.popUpWHDivider).toFloat()
                    }

                    popupView1.let {
                        it.pivotX = pivotX
                        it.pivotY = pivotY
                    }
                }
            }
        }
        this.popupWindow.resumeEnterAnimation()
        KitLog.debug(TAG, "doShow startEnterAnim")
    }

    /**
     * Returns the popup's top-left corner in window coordinates, preferring above the selection,
     * then below, then centred on the anchor.
     */
    private fun calculatePosition(anchorRect: Rect, anchorPoint: Int): Pair<Int, Int> {
        // Centres the menu on the selection, then clamps it inside the anchor less marginHm.
        // Example: anchor 0 to 720, marginHm 16, menuWidth 300; anchor point 650 gives x 500, and
        // 800 exceeds 704, so x becomes 404.
        var popupX: Int = anchorPoint - (this.menuWidth / 2)
        var popupY = 0

        if (popupX < anchorRect.left + this.marginHm) popupX = anchorRect.left + this.marginHm
        else if ((popupX + this.menuWidth) > anchorRect.right - this.marginHm) popupX =
            (anchorRect.right - this.marginHm) - this.menuWidth

        isAbove = true
        // Example: anchor top 100, rect top 40, menuHeight 120, divider 24 gives y of minus 4.
        popupY = ((anchorRect.top + (anchorViewRect?.top ?: 0))
                - this.menuHeight - this.popUpWHDivider)

        // Above would cover the status bar, so the menu moves below the selection; with rect
        // bottom 80 that is y 204 and bottom 324, and it is centred on the anchor only when 324
        // passes the anchor's bottom.
        if (popupY < this.statusBarHeight) {
            popupY = ((anchorRect.top + (anchorViewRect?.bottom ?: 0))
                    + this.popUpWHDivider)
            val menuBottom = popupY + this.menuHeight
            if (menuBottom > anchorRect.bottom) {
                popupY = anchorRect.top + anchorRect.height() / 2 - menuHeight / 2
                useCenterPivot = true
            } else {
                isAbove = false
            }
        }

        return Pair(popupX, popupY)
    }

    /**
     * True only while the popup is shown and not being hidden.
     */
    val isReady: Boolean
        get() = !dismissed && !isAnim


    /**
     * Width of 4 grid columns on phones and 6 otherwise, using the small margin of the responsive
     * grid for the current window width.
     */
    private fun calculateMenuMaxWidth(): Int {
        val activity = this.activity as? Activity
        return if (activity == null) {
            // Fallback width is the screen width minus a 16dp margin.
            ScreenUtils.getScreenWidth(this.activity) - AppContextProvider.appContext.resources
                .getDimensionPixelSize(CommonR.dimen.dp_16)
        } else {
            val m: WindowMetrics =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
            val availableWidth: Int = m.bounds.width()
            val windowSizeClass = 0
            val responsiveUIModel = ResponsiveUIModel(
                activity, availableWidth, windowSizeClass
            ).chooseMargin(MarginType.MARGIN_SMALL)
            if (ScreenUtils.isPhone(activity)) {
                responsiveUIModel.calculateGridWidth(4)
            } else responsiveUIModel.calculateGridWidth(6)
        }
    }

    private fun createMenuItemView(context: Context, item: TextSelectMenuItem?): View {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.floating_popup_menu_text_select_button, null)
        // A null item leaves the inflated button with its layout's default text.
        item?.let { bindMenuItemText(view, it) }
        return view
    }

    private fun bindMenuItemText(menuItemButton: View, item: TextSelectMenuItem?) {
        val textView = menuItemButton.findViewById<TextView>(R.id.floating_toolbar_menu_item_text)
        // Items with a null or empty title get their text view hidden instead of an empty label.
        if (item == null || item.title.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = item.title ?: ""
        }
    }


    /**
     * The button is fixed to its measured width so the row width matches the sum used for
     * menuWidth.
     */
    private fun addMenuItemView(menuItemButton: View, item: TextSelectMenuItem, minSize: Int) {
        menuItemButton.setOnClickListener {
            onMenuItemClicked(this@TextSelectFloatingToolbar, item, it)
        }
        // addView gives a view with no layout params a default set, so layoutParams is non-null on
        // the next line.
        mainView?.addView(menuItemButton)

        val layoutParams = menuItemButton.layoutParams
        layoutParams.width = minSize
        menuItemButton.layoutParams = layoutParams
    }

    private fun createPopupWindow(): CommonAnimationTextSelectPopup {
        val layout = FrameLayout(activity)
        // Lifts the popup background by the default shadow elevation, or 0 if resources are
        // missing.
        layout.setTranslationZ(layout.getContext().getResources()?.getDimension(CouiR.dimen.coui_shadow_elevation_default) ?: 0F)
        layout.setBackgroundResource(R.drawable.floating_popup_bg_text_select_main)
        layout.isForceDarkAllowed = false
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        this.popupView = layout
        val popupWindow = CommonAnimationTextSelectPopup(activity, 0)
        popupWindow.isFocusable = false
        popupWindow.isTouchable = true
        popupWindow.windowLayoutType = 1002
        popupWindow.setBackgroundDrawable(null)
        popupWindow.contentView = popupView
        // When the window reports a dismiss, hide it with animation if it is still showing.
        popupWindow.setDismissListener(object: CommonAnimationTextSelectPopup.DismissListener {
            override fun onDismiss() {
                KitLog.debug(TAG, "handleClickOutSideOnMain")
                handleOutsideClick()
            }
        })

        // Inflating with popupView as root attaches the main layout to the frame; ll_main is the
        // row that receives item buttons.
        val v: View? = LayoutInflater.from(activity).inflate(R.layout.floating_popup_menu_text_select_main, popupView)
        if (v != null) {
            this.mainView = v.findViewById(R.id.ll_main)
        }
        return popupWindow
    }

    private fun handleOutsideClick() {
        KitLog.debug(TAG, "handleClickOutSideOnMain")
        if (popupWindow.isShowing) {
            popupWindow.handleHide(true)
        }
    }

    /**
     * Does nothing if already dismissed. Clears the anchor, rect, items and listener, and sets
     * isReNew so the next show() rebuilds the menu.
     */
    fun dismiss(showAnim: Boolean) {
        if (this.dismissed) {
            return
        }

        this.isAnim = false
        this.dismissed = true
        this.popupWindow.dismissWithAnimation(showAnim)
        this.popupView = null
        this.anchorViewRect = null
        this.menuItems = null
        this.anchorView = null
        this.menuItemClickListener = null
        this.dlgRect.setEmpty()
        this.isReNew = true
    }

    /**
     * Unlike dismiss(), keeps all set values and only marks the toolbar as hiding, so a later
     * show() calls doShow() again with the same menu.
     */
    fun hide(showAnim: Boolean = true) {
        if (!this.isReady) {
            return
        }
        this.isAnim = true
        this.popupWindow.handleHide(showAnim)
    }


    /**
     * Width is twice the button side padding plus each button's measured width; height is the
     * row's measured height.
     */
    private fun measureMenuItems(menuItems: List<TextSelectMenuItem>) {
        if (mainView == null) return
        maxMenuWidth = calculateMenuMaxWidth()
        var extraWidth = btnPaddingLr.toFloat() * 2
        anchorView?.let {
            val anchorRect = Rect()
            it.getGlobalVisibleRect(anchorRect)
            anchorWidth = anchorRect.width()
            // Wide anchors, at least the dp_600 size, get the larger dp_40 inset; narrower ones
            // get dp_16.
            marginHm = if (anchorWidth >= responsiveWidth) marginXXXl else marginS
        }
        val items: LinkedList<TextSelectMenuItem> =
            LinkedList(menuItems.filter { !it.isEnabled })
        mainView?.removeAllViews()
        while (items.isNotEmpty()) {
            val item = items.peek()
            item?.let {
                var view = createMenuItemView(activity, item)
                // A measure spec of 0 is UNSPECIFIED mode, so each button reports its natural
                // size.
                view.measure(0, 0) // 初始测量
                val width = view.measuredWidth
                extraWidth += width.toFloat()
                addMenuItemView(view, item, width)
            }
            items.pop()
        }
        mainView?.let {
            it.measure(0, 0)
            menuHeight = it.measuredHeight
        }
        menuWidth = extraWidth.toInt()
    }

    private fun setupMenu(menuItems: List<TextSelectMenuItem>) {
        // Window size follows the measured menu, so measurement must happen before the popup is
        // shown.
        measureMenuItems(menuItems)
        popupWindow.width = menuWidth
        popupWindow.height = menuHeight
    }

    fun setAnchorView(anchorView: View?) {
        this.anchorView = anchorView
    }

    fun setAnchorRect(rect: Rect) {
        this.anchorViewRect = rect
    }

    fun setMenuItems(list: List<TextSelectMenuItem>) {
        this.menuItems = list
    }

    fun setStatusBarHeight(statusBarHeight: Int) {
        this.statusBarHeight = statusBarHeight
    }

    fun setOnMenuItemClickListener(listener: ToolbarListener) {
        this.menuItemClickListener = listener
    }


    /**
     * show() needs a non-empty item list and an anchor view. The menu is rebuilt only while
     * isReNew is true. isReNew is set to false after each build and back to true on dismiss, so
     * items set without a dismiss in between are not measured again.
     */
    fun show() {
        if (this.menuItems == null || this.menuItems!!.isEmpty() || this.anchorView == null) {
            KitLog.warn(
                TAG,
                "show anchorView null?:" + (this.anchorView == null) + " items size:" + this.menuItems?.size
            )
            return
        }
        if (isReNew) {
            this.menuItems?.let { setupMenu(it) }
            isReNew = false

            // A popup already on screen is hidden without animation and marked as hiding, so
            // isReady turns false and the new menu is shown through doShow() below.
            if (this.popupWindow.isShowing) {
                this.isAnim = true
                this.popupWindow.handleHide(false)
            }
        }

        if (!this.isReady) {
            KitLog.debug(TAG, "show doShow")
            doShow()
        }
    }


    interface ToolbarListener {
        /**
         * A menu item was clicked.
         *
         * @param menuItem menu item.
         */
        fun onItemClick(menuItem: TextSelectMenuItem)
    }
}
