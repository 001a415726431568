/*
 * Hosts the panel's fragments in a single container and manages their back stack, animations and
 * lifecycle bookkeeping. showFragment and showFragmentClass switch to the main thread and call
 * doShowFragment, which pops the transient entries and then builds a transaction through
 * applyFragmentAnim and applyTransactionType. onCreate, onResume, onStop, finish and onDestroy
 * report to ActivityObservable, and KitDiskCache is cleared at a fresh start and when finishing. A
 * back press goes to a remote handler first, then to the top BaseFragment, and finishes the
 * activity when only one back-stack entry remains.
 */
package com.oplus.aiwriter.runtimeinterface.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.oplus.aiwriter.utils.BundleUtils
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.aiwriter.common.base.ComponentInitializer
import com.oplus.aiwriter.common.resources.R.anim
import com.oplus.aiwriter.framework.cache.KitDiskCache
import com.oplus.aiwriter.runtime.KitRunningTimeManager
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ActivityExitRecorder
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ExitReason
import com.oplus.aiwriter.runtimeinterface.fragment.BaseFragment
import com.oplus.aiwriter.runtimeinterface.fragment.BasePanelFragment
import com.oplus.aiwriter.runtimeinterface.fragment.helper.FragmentAnimHelper
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TipsHelper
import com.oplus.aiwriter.track.common.TrackIdManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.StatusBarUtils
import com.oplus.aiwriter.utils.ThreadUtils
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.view.inputmethod.OplusInputMethodManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KitPanelActivity :
    AppCompatActivity(), ComponentInitializer.ComponentContext {

    companion object {
        private const val TAG = "KitPanel-Activity"

        /**
         * Returns the insets untouched. As the decor view's listener it runs instead of the view's
         * own inset handling, so no padding is applied from the insets.
         */
        private fun onApplyWindowInsets(
            v: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            return windowInsets
        }

    }

    /**
     * Satisfies ComponentInitializer.ComponentContext with this activity; it is never null here.
     */
    override val context: Context?
        get() = this

    /**
     * Runs on a fresh create and again in onDestroy when finishing, so each panel session starts
     * and ends with an empty disk cache.
     */
    private fun clearCache() {
        KitLog.debug(TAG, "clearAllCache")
        KitDiskCache.clear()
    }

    /**
     * 强制竖屏
     */
    private fun forcePortraitIfNeeded() {
        // Only phones are locked to portrait; other devices keep the orientation they already
        // request.
        if (ScreenUtils.isPhone(this)) {
            // 手机 强制竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * 应用 Fragment 动画
     */
    private fun applyFragmentAnim(transaction: FragmentTransaction, args: Bundle?) {
        // These defaults apply when args is null: bottom-to-top type, animations enabled and the
        // exit animation kept.
        var fragmentAnimType = "type_btt"
        var isAnimDisable = false
        var removeLastAnim = false
        args?.let {
            isAnimDisable = it.getBoolean("is_anim_disable", false)
            removeLastAnim = it.getBoolean("remove_last_anim", false)
            fragmentAnimType = it.getString(
                "fragment_anim_type",
                "type_btt"
            )
        }
        KitLog.debug(TAG, "[Fragment_Anim] disable=$isAnimDisable, removeLastAnim=$removeLastAnim")

        // The first fragment gets no custom animation. After that the disable flag takes priority
        // over the animation type.
        if (supportFragmentManager.fragments.size == 0) {
            return
        } else if (isAnimDisable) {
            // The same fade is used for enter, exit, popEnter and popExit.
            transaction.setCustomAnimations(
                anim.anim_alpha_in,
                anim.anim_alpha_out,
                anim.anim_alpha_in,
                anim.anim_alpha_out
            )
            return
        } else if (fragmentAnimType == "type_rtl") {
            // Going forward slides in from the right and out to the left; popping reverses the
            // direction.
            transaction.setCustomAnimations(
                anim.anim_slide_in_right,
                anim.anim_slide_out_left,
                anim.anim_slide_in_left,
                anim.anim_slide_out_right
            )
            return
        } else {
            // 在前进界面时，从下往上进
            val enterAnim = anim.anim_enable
            // removeLastAnim 时不设置退出动画
            val exitAnim =
                if (removeLastAnim) 0 else anim.anim_enable
            // For example, removeLastAnim=true gives (anim_enable, 0, anim_enable, anim_enable),
            // so only the outgoing fragment on a forward move has no animation.
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, enterAnim)
        }
    }

    /**
     * 设置事务类型
     */
    private fun applyTransactionType(
        fragment: Any?,
        ft: FragmentTransaction,
        args: Bundle?
    ) {
        // A null args or a missing key both give "replace". Any value other than "replace" or
        // "add" leaves the transaction with no add or replace.
        val transactionType =
            args?.getString("fragment_transaction_type", "replace")
                ?: "replace"
        KitLog.debug(TAG, "setTransactionType = $transactionType")
        if (transactionType == "replace") {
            if (fragment is Class<*>) {
                // The Class form lets FragmentManager create the instance with args and no tag.
                // The instance form below overwrites the fragment's arguments with args and tags
                // it with the full class name.
                ft.replace(R.id.fragment_container, fragment as Class<out Fragment?>, args)
            } else if (fragment is Fragment) {
                ft.replace(R.id.fragment_container, fragment.apply {
                    this.arguments = args
                }, fragment.javaClass.name)
            }
        } else if (transactionType == "add") {
            if (fragment is Class<*>) {
                ft.add(R.id.fragment_container, fragment as Class<out Fragment?>, args)
            } else if (fragment is Fragment) {
                ft.add(R.id.fragment_container, fragment.apply {
                    this.arguments = args
                }, fragment.javaClass.name)
            }
        }
    }

    /**
     * Affects only this activity's window flags.
     */
    fun setKeepScreenOn(isKeepScreenOn: Boolean) {
        if (isKeepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun finish() {
        // Observers and the shown intercept tips are cleared before super.finish.
        ActivityObservable.notifyPreRemoveActivity(this)
        BasePanelFragment.clearShownInterceptTips()
        KitLog.debug(TAG, "[panel-lifecycle] finish kit, " + this.hashCode())
        super.finish()
        // The exit animation depends on panel height plus visible IME height. For example, 800
        // plus 600 gives 1400f. With no top BaseFragment, Int.MAX_VALUE is used.
        val topFragment = topBaseFragment
        val fragmentHeight: Number = topFragment?.getPanelHeight() ?: Int.MAX_VALUE
        val imeHeight = OplusInputMethodManager.getInstance()
            .getInputMethodWindowVisibleHeight(this).toFloat()
        overridePendingTransition(0, FragmentAnimHelper.getExitAnimRes(fragmentHeight.toFloat() + imeHeight))
    }

    /**
     * Suspends while the top fragment animates to shown or hidden; returns false when there is no
     * top BaseFragment.
     */
    suspend fun setTopFragmentVisible(isShow: Boolean): Boolean {
        return topBaseFragment?.shouldAnimateShow(isShow) ?: false
    }

    private val topBaseFragment: BaseFragment?
        /**
         * 获取栈顶的 fragment
         */
        get() {
            val fragments = supportFragmentManager.fragments
            // Only the last entry of the fragment list is checked, and it counts only if it is a
            // BaseFragment.
            if (fragments.isNotEmpty() && fragments.last() is BaseFragment) {
                return fragments.last() as BaseFragment
            }
            return null
        }

    /**
     * The order matters: remote handler, then the top fragment's intercept, then finishing at the
     * last entry, and only then the default pop.
     */
    override fun onBackPressed() {
        try {
            // A note app that is still bound takes the back key itself.
            if (KitRunningTimeManager.checkDispatchBackEventToRemote()) {
                return
            }
            val topFragment = topBaseFragment
            // When canSlideToClose is true the fragment keeps the back event, and nothing else
            // happens.
            if (topFragment != null && topFragment.canSlideToClose()) {
                KitLog.warn(
                    TAG,
                    "top fragment[$topFragment] is intercepted back event!"
                )
                return
            }

            // With one entry left, popping would leave the container empty, so the activity
            // finishes instead. The exit reason is recorded first so onDestroy can log it.
            if (supportFragmentManager.backStackEntryCount == 1) {
                KitLog.warn(TAG, "back stack is only one! finish!")
                ActivityExitRecorder.setExitReason(this, ExitReason.EXIT_BY_BACK_PRESSED)
                finish()
                return
            }
            super.onBackPressed()
        } catch (e: Throwable) {
            KitLog.error(TAG, "on back pressed error=$e")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        KitLog.debug(TAG, "on configuration changed kit")
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Component setup runs before any other work, and each creation gets a new tracking id.
        ComponentInitializer.initialize(this)
        TrackIdManager.updateId()
        KitLog.info(
            TAG,
            "[panel-lifecycle] kit panel activity create, " + this.hashCode()
        )
        // Apply the theme
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        StatusBarUtils.setTransparentStatusBar(this)
        forcePortraitIfNeeded()
        // The container must exist before showFragmentClass commits into R.id.fragment_container.
        setContentView(R.layout.runtime_activity_container_layout)
        // A null savedInstanceState means a fresh launch rather than a restore.
        if (savedInstanceState == null) {
            clearCache()
            // displayStatus=true marks a live panel; a later restore that finds it false finishes
            // at once.
            ActivityObservable.displayStatus = true
            ActivityObservable.notifyActivityCreated(this)
            // The extra must be a Class; otherwise no fragment is shown and the container stays
            // empty.
            val kitPanelFragment = intent.getSerializableExtra("start_fragment_class")
            val extras = intent.extras
            val bundle = BundleUtils.ensureBundle(extras)
            KitLog.info(
                TAG,
                "kitPanelFragment:$kitPanelFragment, extras:$bundle"
            )
            if (kitPanelFragment != null && kitPanelFragment is Class<*>) {
                // The raw extras are passed here and may be null; the ensured bundle is only
                // logged.
                showFragmentClass(kitPanelFragment as Class<out Fragment>, extras)
            }
        } else {
            // finish does not return from onCreate, so setCurrentActivity below still runs for
            // this activity.
            if (!ActivityObservable.displayStatus) {
                KitLog.info(
                    TAG,
                    "abnormal restart and immediate finish"
                )
                ActivityExitRecorder.setExitReason(this, ExitReason.EXIT_BY_SYSTEM_KILLER)
                finish()
            }
            ActivityObservable.setCurrentActivity(this)
        }
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v: View, insets: WindowInsetsCompat ->
            onApplyWindowInsets(
                v,
                insets
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val reason = "isFinishing: ${isFinishing}, hashCode: ${hashCode()}\n"
        // The recorded reason comes from the back-press or system-kill paths above.
        val exitReason = "exist reason: ${ActivityExitRecorder.getExitReason(this).msg}"

        KitLog.info(TAG, "[panel-lifecycle] kit panel activity destroy\n$reason$exitReason")

        // Only a real finish notifies observers and clears the cache; a recreate for a
        // configuration change skips this.
        if (isFinishing) {
            ActivityObservable.notifyActivityDestroyed(this)
            clearCache()
            TipsHelper.currentToast = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        KitLog.debug(TAG, "on new intent")
    }

    override fun onPause() {
        KitLog.info(
            TAG,
            "[panel-lifecycle] kit panel activity pause"
        )
        super.onPause()
    }

    override fun onResume() {
        KitLog.info(
            TAG,
            "[panel-lifecycle] kit panel activity resume"
        )
        super.onResume()

        // Observers hear about the shown top fragment only after super.onResume has run.
        ActivityObservable.notifyTopFragmentShown()
    }

    override fun onStop() {
        super.onStop()
        KitLog.info(TAG, "[panel-lifecycle] kit panel activity onStop")
        // Mirrors onResume: the top fragment is reported hidden once the activity is stopped.
        ActivityObservable.notifyTopFragmentHidden()
    }

    private fun doShowFragment(
        fragment: Any?,
        args: Bundle?
    ) {

        KitLog.info(TAG, "show fragment:$fragment")
        // These defaults apply when args is null: transient entries are popped and the new entry
        // gets the tag as its name.
        var isKeepNotBackStack = false
        var isAddToBackStack = true
        args?.let {
            isKeepNotBackStack =
                it.getBoolean("is_keep_not_backstack", false)
            isAddToBackStack = it.getBoolean("is_add_to_backstack", true)
        }
        KitLog.debug(
            TAG, "args[" + isKeepNotBackStack + ", " + isAddToBackStack + "]"
        )
        // The pop is queued before the commit below, so transient fragments are removed before the
        // new one appears.
        if (!isKeepNotBackStack) {
            // BackStackName 固定为 kit-not-back-stack，启动 fragment 前先将这部分 fragment 出栈
            supportFragmentManager.popBackStack(
                "kit-not-back-stack",
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        // The tag is the class's simple name, or "" for any other argument type.
        val tag = if (fragment is Class<*>) {
            fragment.simpleName
        } else if (fragment is Fragment) {
            fragment.javaClass.simpleName
        } else {
            ""
        } ?: ""
        KitLog.debug(TAG, "start fragment tag=$tag")
        supportFragmentManager.beginTransaction().apply {
            applyFragmentAnim(this, args)
            // Reordering lets FragmentManager run the queued pop and this transaction together,
            // skipping intermediate states.
            this.setReorderingAllowed(true)
            applyTransactionType(fragment, this, args)
            // For example, is_add_to_backstack=false names the entry kit-not-back-stack, so the
            // next call without is_keep_not_backstack pops it. Every transaction is still placed
            // on the back stack.
            val backStackName =
                if (isKeepNotBackStack || !isAddToBackStack) "kit-not-back-stack" else tag
            this.addToBackStack(backStackName)
            // commit is asynchronous and runs on the main thread later.
            this.commit()
        }
    }

    /**
     * Off the main thread the call is posted through lifecycleScope, so it is dropped if the
     * activity is destroyed first.
     */
    fun showFragment(fragment: Fragment, args: Bundle?) {
        if (ThreadUtils.isMainThread()) {
            doShowFragment(fragment, args)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                doShowFragment(
                    fragment,
                    args
                )
            }
        }
    }

    /**
     * Follows the same threading rule as showFragment, but the fragment is created from its Class.
     */
    fun showFragmentClass(fragment: Class<out Fragment>, args: Bundle?) {
        if (ThreadUtils.isMainThread()) {
            doShowFragment(fragment, args)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                doShowFragment(
                    fragment,
                    args
                )
            }
        }
    }
}
