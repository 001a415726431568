/*
 * Wraps the platform's default selection callback for a text view and keeps only the copy item in
 * its menu. Items match either by an id looked up in webview resource packages or by a title equal
 * to the localized copy string. A copy click makes the text view copy and ends the mode; all other
 * calls go to the wrapped callback.
 */
package com.oplus.aiwriter.runtimeinterface.customtextselector

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.widgets.KitTextView
import com.oplus.aiwriter.utils.KitLog

class KitTextViewActionModeCallback(
    private val defaultCallback: ActionMode.Callback,
    private val textView: KitTextView?
) : ActionMode.Callback2() {

    /**
     * Uses the same id-and-string pair convention. It must be declared before menuItems, which
     * reads it during initialization.
     */
    private val copyMenuIds = intArrayOf(
        getMenuIdentifier("select_action_menu_copy"),
        android.R.string.copy
    )
    /**
     * There is only one entry, so every item that is not copy is removed from the menu, select all
     * included.
     */
    private val menuItems = mutableListOf<IntArray>().apply {
        add(copyMenuIds)
    }

    /**
     * The base call fills outRect with the view bounds, and then the wrapped Callback2, if any,
     * may replace them.
     */
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        super.onGetContentRect(mode, view, outRect)
        if (defaultCallback is ActionMode.Callback2) {
            defaultCallback.onGetContentRect(mode, view, outRect)
        }
    }

    /**
     * Errors from the wrapped callback are logged and the mode is created anyway.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        KitLog.debug(TAG, "onCreateActionMode")
        try {
            return defaultCallback.onCreateActionMode(mode, menu)
        } catch (e: Throwable) {
            KitLog.debug(TAG, "onCreateActionMode err:${e.message}")
        }
        return true
    }

    /**
     * Removal waits until after the scan so that index positions stay valid during the loop.
     * Returns true whatever was removed.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        defaultCallback.onPrepareActionMode(mode, menu)
        KitLog.debug(TAG, "onPrepareActionMode")
        val removeMenuIds: MutableList<Int> = ArrayList()
        if (menu != null) {
            val size = menu.size()
            for (i in 0..<size) {
                val item = menu.getItem(i)
                KitLog.debug(TAG, "onPrepareActionMode id:" + item.itemId + " title:" + item.title)
                if (!isMenuItemAllowed(item)) {
                    KitLog.debug(TAG, "onPrepareActionMode remove")
                    removeMenuIds.add(item.itemId)
                }
            }
        }
        val menuIterator: Iterator<*> = removeMenuIds.iterator()
        while (menuIterator.hasNext()) {
            val removeId = menuIterator.next() as Int
            menu?.removeItem(removeId)
        }
        return true
    }

    /**
     * Reports false in both branches; the wrapped callback's result is dropped.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (isMatchingMenuItem(copyMenuIds, item)) {
            textView?.copySelectedText()
            mode?.finish()
        } else {
            defaultCallback.onActionItemClicked(mode, item)
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        defaultCallback.onDestroyActionMode(mode)
    }

    private fun isMenuItemAllowed(menuItem: MenuItem): Boolean {
        val findItem = menuItems.firstOrNull { defMenu -> isMatchingMenuItem(defMenu, menuItem) }
        return findItem?.isNotEmpty() ?: false
    }

    /**
     * Either test is enough: a positive id equal to the item's, or a non-empty resolved title
     * equal to the item's title.
     */
    private fun isMatchingMenuItem(defMenu: IntArray, menuItem: MenuItem?): Boolean {
        val menuName = try {
            AppContextProvider.appContext.getString(defMenu[1])
        } catch (_: Throwable) {
            ""
        }
        return (defMenu[0] > 0 && menuItem != null && menuItem.itemId == defMenu[0])
                || (menuName.isNotEmpty() && menuItem?.title == menuName)
    }

    /**
     * 根据菜单资源名称获取菜单id，找不到时再从备用webview资源包中查找
     */
    private fun getMenuIdentifier(s: String) =
        AppContextProvider.appContext.resources.getIdentifier(
            s, "id",
            "com.google.android.webview"
        ).let { menuId ->
            if (menuId == 0) {
                // A 0 from the first lookup means not found, so the fallback package is tried.
                AppContextProvider.appContext.resources.getIdentifier(
                    s, "id",
                    "com.heytap.tbl.webview.res"
                )
            } else {
                menuId
            }
        }

    companion object {
        private const val TAG: String = "KitTextViewActionModeCallBack"
    }
}
