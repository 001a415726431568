/*
 * Wraps the platform's default text selection callback for an edit view and trims its menu to
 * copy, select all and paste. Each menu item matches either by an id looked up by name in two
 * webview resource packages or by a title equal to the localized system string. Copy is handled
 * here: the edit view copies and the mode closes. Every other step and click is passed to the
 * wrapped callback.
 */
package com.oplus.aiwriter.runtimeinterface.customtextselector

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.widgets.KitEditTextView
import com.oplus.aiwriter.utils.KitLog

class KitActionModeCallback(
    private val defaultCallback: ActionMode.Callback,
    private val editTextView: KitEditTextView?
) : ActionMode.Callback2() {

    /**
     * Pairs a looked-up id with a system string resource; an id of 0 means the lookup failed, so
     * only the title can match. This must be declared before menuItems, whose initializer reads
     * it: Kotlin runs property initializers in order, so swapping them would put null in the list.
     */
    private val copyMenuIds = intArrayOf(
        getMenuIdentifier("select_action_menu_copy"),
        android.R.string.copy
    )
    private val menuItems = mutableListOf<IntArray>().apply {
        add(copyMenuIds)
        add(
            intArrayOf(
                getMenuIdentifier("select_action_menu_select_all"),
                android.R.string.selectAll
            )
        )
        add(
            intArrayOf(
                getMenuIdentifier("select_action_menu_paste"),
                android.R.string.paste
            )
        )
    }

    /**
     * The base call fills outRect with the view bounds. The wrapped callback then runs on the same
     * rect, so its own area wins when it implements Callback2.
     */
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        super.onGetContentRect(mode, view, outRect)
        if (defaultCallback is ActionMode.Callback2) {
            defaultCallback.onGetContentRect(mode, view, outRect)
        }
    }

    /**
     * A throw from the wrapped callback is logged and the mode is still created, since true is
     * returned.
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
     * Ids are collected first and removed after the loop, because removing by index while
     * iterating would shift later items and skip some. The result is always true.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        defaultCallback.onPrepareActionMode(mode, menu)
        KitLog.debug(TAG, "onPrepareActionMode")
        val removeMenuIds: MutableList<Int> = ArrayList()
        if (menu != null) {
            val size = menu.size()
            for (i in 0..<size) {
                val item = menu.getItem(i)
                KitLog.debug("KitActionModeCallBack", "onPrepareActionMode id:" + item.itemId + " title:" + item.title)
                if (!isMenuItemAllowed(item)) {
                    KitLog.debug("KitActionModeCallBack", "onPrepareActionMode remove")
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
     * The wrapped callback's result is not used; false is returned in both branches.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (isMatchingMenuItem(copyMenuIds, item)) {
            editTextView?.copySelectedText()
            mode?.finish()
        } else {
            defaultCallback.onActionItemClicked(mode, item)
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        defaultCallback.onDestroyActionMode(mode)
    }

    /**
     * Every entry has two elements, so this is true exactly when some entry matches.
     */
    private fun isMenuItemAllowed(menuItem: MenuItem): Boolean {
        val findItem = menuItems.firstOrNull { defMenu -> isMatchingMenuItem(defMenu, menuItem) }
        return findItem?.isNotEmpty() ?: false
    }

    /**
     * Example: if both id lookups returned 0, an item whose title is the text of
     * android.R.string.copy in the current locale still matches. A failed string lookup turns off
     * title matching.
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
                // getIdentifier returns 0 when the name is absent, so a 0 sends the lookup to the
                // fallback package. A 0 there too is returned as is.
                AppContextProvider.appContext.resources.getIdentifier(
                    s, "id",
                    "com.heytap.tbl.webview.res"
                )
            } else {
                menuId
            }
        }

    companion object {
        private const val TAG: String = "KitActionModeCallBack"
    }
}
