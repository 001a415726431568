package com.oplus.aiwriter.runtimeinterface.fragment

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiwriter.common.base.bean.DallaTorMarkDown
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ExportItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** A panel whose request is sent and stays unanswered; it has no page content until [page] is set. */
class ProbePanel : BasePanelFragment<ProbePanel.Vm, ProbePanel.Factory>() {
    /**
     * While null, every start fails for lack of page content.
     */
    var page: PageContentBean? = null
    /**
     * How often the panel loaded page content; each start loads it once.
     */
    var loads = 0

    override fun getPanelEventTarget(): KitContext? = null
    override fun getFragmentType() = KitFragmentType.PANEL_RESULT
    override fun getKitName() = "probe"
    override suspend fun loadPageContent(): PageContentBean? = page.also { loads++ }
    override fun onGeneratingContent(dallaTorMarkDown: DallaTorMarkDown) {}
    override fun viewModelClass() = Vm::class.java
    override fun createViewModelConfig(context: Context) = Factory(context)
    override fun initPanelContainer(container: FrameLayout): View = View(container.context).also { container.addView(it) }
    override fun setupToolbar(couiToolbar: COUIToolbar) {}

    class Factory(private val context: Context) : BaseClientViewModel.ClientBase(context, "probe") {
        override fun createViewModel() = Vm(context)
    }

    class Vm(context: Context) : BaseClientViewModel<Unit>(context, "probe") {
        override fun createClientManager() = object : ClientManager<Unit>(appContext, "probe") {
            override fun createClient() = Unit
            override fun cancelTask2(taskId: String) {}
            override suspend fun exportFile(jsonStr: String, exportType: Int, prefixFileName: String): ExportItem? = null
            override suspend fun checkReady() = true
        }
        /**
         * Sends nothing, so a generation that starts stays in its loading state.
         */
        override fun startGenerate(pageContent: PageContentBean, customArgs: Bundle?) {}
        override fun onGenerateError(errorCode: String) {}
        override fun buildCacheSource(pageContent: PageContentBean, customArgs: Bundle?) = "probe"
        override fun getDefaultPanel() = BaseClientViewModel.PanelIns.NOTHING
    }
}

/** A page that takes the back key itself, as an embedded bar with a result does. */
class BackTakingPage : BaseFragment() {
    override fun canSlideToClose() = true
    override fun getPanelEventTarget(): KitContext? = null
    override fun getFragmentType() = KitFragmentType.PANEL_RESULT
    override fun getKitName() = "probe"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
}

/**
 * The panel's status views: a failed start shows the error view, its retry button starts the
 * generation again, and a running generation shows the loading view.
 */
@RunWith(RobolectricTestRunner::class)
class PanelStatusTest {

    /**
     * Sleeps before idling and never fails on timeout; the assertions after it do.
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun errorViewRetriesAndLoadingShowsWhileGenerating() {
        val app = RuntimeEnvironment.getApplication()
        // An account and a validated network, so the start gets as far as loading page content.
        shadowOf(AccountManager.get(app)).addAccount(Account("user", "com.example.account"))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val intent = Intent(app, KitPanelActivity::class.java).putExtra("start_fragment_class", ProbePanel::class.java)
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        // single() fails if the panel was not created or was created twice.
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<ProbePanel>().single()
        val root = panel.requireView()
        val error = root.findViewById<View>(R.id.kit_panel_server_error)
        val loading = root.findViewById<View>(R.id.kit_panel_loading)

        // No page content: the start fails (-101000) and the error view replaces the content.
        panel.startGenerate(false, false)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, loading.visibility)

        // Any non-null page content lets the next start pass the content check.
        panel.page = PageContentBean()
        root.findViewById<View>(R.id.kit_panel_server_error_retry).performClick()
        waitUntil { loading.visibility == View.VISIBLE }
        // One load from the failed start and one from the retry.
        assertEquals(2, panel.loads)
        // Loading stays up because Vm.startGenerate never answers.
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(View.GONE, error.visibility)
    }

    /** Back closes the page added on top, even when the page below it takes back itself. */
    @Test
    fun backClosesThePageAddedOnTop() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, KitPanelActivity::class.java).putExtra("start_fragment_class", BackTakingPage::class.java)
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        // Added over the page with the extras the PPT outline opens its slide preview with.
        activity.showFragmentClass(ProbePanel::class.java, Bundle().apply {
            // Added over the current page without a back stack entry, so back cannot simply pop
            // it.
            putBoolean("is_add_to_backstack", false)
            putString("fragment_anim_type", "type_rtl")
            putString("fragment_transaction_type", "add")
        })
        // One second of device time lets the right-to-left transition finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fun shown() = activity.supportFragmentManager.fragments.map { it.javaClass }
        // The probe sits on top of the page rather than replacing it.
        assertEquals(listOf(BackTakingPage::class.java, ProbePanel::class.java), shown())

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(BackTakingPage::class.java), shown())
        // Back was used up by removing the top page, so the activity stays.
        assertFalse(activity.isFinishing)
    }
}
