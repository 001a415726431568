/*
 * Replaces the menu of a WebView's text-selection ActionMode with a custom floating toolbar that
 * offers one copy item, and forwards create, prepare, destroy and content-rect calls to the
 * `callback` delegate. The first onPrepareActionMode saves the mode, copies out the web menu
 * items, looks for the system copy item and empties the system menu. It then builds the toolbar on
 * the fragment's lifecycle scope and asks the fragment for the selection bounds. Window focus
 * changes, content-rect calls and updateVisible then re-request the position or hide the toolbar,
 * with ActionBarState deciding what refresh shows. resetState tears all of this down, including
 * `callback`, so `callback` must be set again before the next mode.
 */
package com.oplus.aiwriter.runtimeinterface.customtextselector

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TipsHelper
import com.oplus.aiwriter.utils.ClipboardUtils
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class KitWebViewActionModeWrapper(
  val fragment: BaseWebPanelFragment<*, *>
) : ActionMode.Callback2() {
  companion object {
    private const val TAG = "KitWebViewActionModeWrapper"
  }

  private var anchorView: View? = null

  private var focusView: View? = null

  private var toolbar: TextSelectFloatingToolbar? = null

  private var actionBarState: ActionBarState? = null

  private var isTouchDown = false
  /**
   * Last text reported by the fragment's selection callback; when it is non-empty, copy writes it
   * to the clipboard directly instead of going through the system copy item.
   */
  private var selectedText: String? = null

  private var actionMode: ActionMode? = null

  private var systemCopyItem: MenuItem? = null

  var callback: ActionMode.Callback? = null

  /**
   * Index 0 is the WebView copy resource id, or 0 when neither package defines it; index 1 is the
   * framework copy title. findSystemCopyItem depends on this order.
   */
  private val menuIds =
    intArrayOf(
      getResourceId("select_action_menu_copy"),
      android.R.string.copy
    )

  /**
   * Walks the items in menu order and returns the first one whose id matches index 0 or whose
   * title matches the string from index 1. An id of 0 disables id matching, and an empty title
   * disables title matching; with neither, the result is null.
   */
  private fun findSystemCopyItem(
    webMenuList: List<MenuItem>,
    menuInfo: IntArray
  ): MenuItem? {
    var copyText: CharSequence = ""
    try {
      copyText = AppContextProvider.appContext.getString(menuInfo[1])
    } catch (e: Throwable) {
      // without the title only the id is matched
    }
    for (item in webMenuList) {
      if (menuInfo[0] > 0 && item.itemId == menuInfo[0]) {
        return item
      } else if (copyText.isNotEmpty() && item.title == copyText) {
        return item
      }
    }
    return null
  }

  /**
   * Tries the first WebView package, then the second, and returns 0 if neither resolves the name.
   */
  private fun getResourceId(name: String): Int {
    var id = AppContextProvider.appContext.resources
      .getIdentifier(name, "id", "com.google.android.webview")
    if (id == 0) {
      id = AppContextProvider.appContext.resources
        .getIdentifier(name, "id", "com.heytap.tbl.webview.res")
    }
    return id
  }

  /**
   * Only refresh reads the flags. active stays false until reset and turns false again after hide.
   * positionDirty is set on every update and is never cleared, so refresh shows the toolbar
   * whenever the window has focus.
   */
  private class ActionBarState(private var toolbar: TextSelectFloatingToolbar?) {
    private var positionDirty = true
    private var windowFocused = true
    private var active = false

    fun reset() {
      positionDirty = true
      windowFocused = true
      active = true
    }

    fun hide(isAnim: Boolean) {
      active = false
      toolbar?.dismiss(isAnim)
    }

    fun isActive(): Boolean {
      return active
    }

    fun updatePosition(rect: Rect) {
      toolbar?.setAnchorRect(rect)
      positionDirty = true
    }

    fun setWindowFocused(focused: Boolean) {
      windowFocused = focused
    }

    fun refresh() {
      if (!active) return
      if (positionDirty && windowFocused) {
        toolbar?.show()
      } else {
        toolbar?.hide()
      }
    }
  }

  /**
   * The result holds at most one entry, with id 1, added only when a system copy item was found;
   * the toolbar click handler checks for that id.
   */
  private fun buildCustomMenu(webMenuList: ArrayList<MenuItem>): ArrayList<TextSelectMenuItem> {
    val menu = ArrayList<TextSelectMenuItem>()
    systemCopyItem = findSystemCopyItem(webMenuList, menuIds)
    if (systemCopyItem != null) {
      val copyText = AppContextProvider.appContext.getString(R.string.copy_text)
      menu.add(TextSelectMenuItem(1, copyText))
    }
    KitLog.debug(TAG, "getCustomerMenu menu size:" + menu.size + " systemCopyMenu is null?:" + (systemCopyItem == null))
    return menu
  }

  /**
   * Replays the stored system item through the delegate. This does nothing once actionMode is
   * null, and delegate exceptions are only logged.
   */
  private fun handleSystemMenuClick(sysMenu: MenuItem) {
    actionMode?.let {
      try {
        callback?.onActionItemClicked(it, sysMenu)
      } catch (e: Throwable) {
        KitLog.error(TAG, "handleSystemMenuClick err:${e.message}")
      }
    }
  }

  /**
   * Adds a plain child view to the anchor, only if the anchor is a ViewGroup, so that window focus
   * changes reach this class. Gaining focus re-requests the position with the 200 ms delay, and
   * losing focus hides the toolbar. The view is kept so resetState can remove it.
   */
  private fun attachFocusListener() {
    KitLog.debug(TAG, "setViewFocusListener")
    val focusView = object : View(fragment.context) {
      override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        KitLog.debug(TAG, "onWindowFocusChanged-${hasWindowFocus}")
        actionBarState?.setWindowFocused(hasWindowFocus)
        if (actionBarState?.isActive() ?: false) {
          fragment.lifecycleScope.launch {
            if (hasWindowFocus) {
              requestSelectPosition(false)
            } else {
              toolbar?.hide()
            }
          }
        }
      }
    }
    (anchorView as? ViewGroup)?.addView(focusView)
    this.focusView = focusView
  }

  /**
   * Registers a one-shot reply with the fragment. When it arrives, the text and anchor rect are
   * stored and a refresh is posted after 0 ms on the first request or 200 ms later. A null reply
   * leaves the toolbar as it was, and with no anchorView no refresh is posted.
   */
  private fun requestSelectPosition(isFirst: Boolean) {
    fragment.setSelectionCallback { selectionBean ->
      if (selectionBean == null) {
        KitLog.error(TAG, "requestSelectPosition err selectionBean is null")
        return@setSelectionCallback
      }
      selectedText = selectionBean.text
      KitLog.debug(TAG, "updatePosition text:${selectedText?.length}")
      actionBarState?.updatePosition(
        Rect(
          selectionBean.left.toInt(),
          selectionBean.top.toInt(),
          selectionBean.right.toInt(),
          selectionBean.bottom.toInt()
        )
      )
      anchorView?.postDelayed({ actionBarState?.refresh() }, if (isFirst) 0 else 200)
    }
  }


  fun finishActionMode() {
    actionMode?.finish()
  }

  /**
   * Returns false because clicks arrive through the toolbar listener, since the system menu is
   * always emptied.
   */
  override fun onActionItemClicked(
    mode: ActionMode?,
    item: MenuItem?
  ): Boolean {
    KitLog.debug(TAG, "onActionItemClicked")
    return false
  }

  override fun onCreateActionMode(
    mode: ActionMode?,
    menu: Menu?
  ): Boolean {
    KitLog.debug(TAG, "onCreateActionMode")
    // A delegate exception declines the mode instead of propagating.
    return try {
      callback?.onCreateActionMode(mode, menu) ?: false
    } catch (e: Throwable) {
      KitLog.debug(TAG, "onCreateActionMode err:${e.message}")
      false
    }
  }

  override fun onDestroyActionMode(mode: ActionMode?) {
    KitLog.debug(TAG, "onDestroyActionMode")
    resetState(mode)
  }

  override fun onGetContentRect(
    mode: ActionMode?,
    view: View?,
    outRect: Rect?
  ) {
    // The delegate fills outRect before the toolbar logic below runs.
    if (callback is ActionMode.Callback2) {
      (callback as ActionMode.Callback2).onGetContentRect(mode, view, outRect)
    } else {
      super.onGetContentRect(mode, view, outRect)
    }
    if (anchorView != null && actionBarState?.isActive() ?: false) {
      // hide the toolbar while the content rect is being updated
      fragment.lifecycleScope.launch {
        toolbar?.hide()
      }
    }
    // The first view reported becomes the anchor and gets the focus listener. resetState clears
    // anchorView, so each new mode attaches again.
    if (anchorView == null && view != null) {
      anchorView = view
      attachFocusListener()
    }
  }

  override fun onPrepareActionMode(
    mode: ActionMode?,
    menu: Menu?
  ): Boolean {
    KitLog.debug(TAG, "onPrepareActionMode actionMode is null?${actionMode == null}")
    // The delegate is prepared on every call, including repeat calls.
    callback?.onPrepareActionMode(mode, menu)
    // Repeat prepares only empty the menu again; the toolbar is built once per mode.
    if (actionMode != null) {
      menu?.clear()
      return true
    }
    actionMode = mode
    // The items are copied before clear, because clear removes them from the menu.
    val webMenuList = ArrayList<MenuItem>()
    if (menu != null) {
      for (i in 0 until menu.size()) {
        webMenuList.add(menu.getItem(i))
      }
    }
    menu?.clear()
    val customerMenu = buildCustomMenu(webMenuList)
    // If the activity is gone, no toolbar or state is created, and later position updates become
    // no-ops.
    fragment.lifecycleScope.launch {
      fragment.activity?.let { activity ->
        val decorView = activity.window.decorView
        toolbar = TextSelectFloatingToolbar(
          context = activity,
          mParent = decorView
        )
        toolbar?.setAnchorView(fragment.webView)
        toolbar?.setStatusBarHeight(0)
        toolbar?.setMenuItems(customerMenu)
        toolbar?.setOnMenuItemClickListener(object : TextSelectFloatingToolbar.ToolbarListener {
          override fun onItemClick(item: TextSelectMenuItem) {
            if (item.menuId == 1) {
              // With no captured text, the copy falls back to the WebView's own copy item through
              // the delegate. The toast and markDirty run in both branches.
              if (selectedText.isNullOrEmpty()) {
                systemCopyItem?.let {
                  handleSystemMenuClick(it)
                }
              } else {
                ClipboardUtils.copyTextToClipboard(AppContextProvider.appContext, selectedText)
                actionMode?.finish()
              }
              TipsHelper(AppContextProvider.appContext).showToast(AppContextProvider.appContext.resources.getString(R.string.ai_kit_content_copied))
              fragment.markDirty()
            }
          }
        })
        // Created after the toolbar exists. reset marks it active before the first position
        // request, so that request's refresh shows the toolbar.
        actionBarState = ActionBarState(toolbar)
        actionBarState?.reset()
        requestSelectPosition(true)
        toolbar?.getPopup()?.setOnDismissListener {
          KitLog.debug(TAG, "onDismiss")
        }
      }
    }
    return true
  }

  /**
   * The delegate hears onDestroyActionMode only when a mode is passed. The focus view is removed
   * before anchorView is cleared, because removal goes through the anchor. `callback` is cleared
   * as well.
   */
  fun resetState(destoryActionMode: ActionMode? = null) {
    KitLog.debug(TAG, "tryReset")
    if (destoryActionMode != null) {
      callback?.onDestroyActionMode(destoryActionMode)
    }
    actionBarState?.hide(false)
    focusView?.let {
      (anchorView as? ViewGroup)?.removeView(it)
    }
    focusView = null
    anchorView = null
    actionBarState = null
    actionMode = null
    callback = null
  }

  /**
   * Set by the owner on touch changes; updateVisible skips work while this is true.
   */
  fun updateTouchState(touch: Boolean) {
    KitLog.debug(TAG, "updateTouchState isTouchDown:$touch")
    isTouchDown = touch
  }

  /**
   * Runs only while the toolbar state is active and no touch is recorded. It then sets isTouchDown
   * itself, so repeated calls do nothing until updateTouchState(false). The launch only registers
   * the fragment callback.
   */
  fun updateVisible() {
    val isActive = actionBarState?.isActive() ?: false
    KitLog.debug(TAG, "updateVisible isActive:$isActive isTouchDown:$isTouchDown")
    if (isActive && !isTouchDown) {
      isTouchDown = true
      fragment.lifecycleScope.launch(Dispatchers.IO) {
        requestSelectPosition(false)
      }
    }
  }
}
