package com.oplus.aiwriter.runtime

import android.accounts.Account
import android.accounts.AccountManager
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.appcompat.app.AlertDialog
import com.oplus.aiwriter.R
import com.oplus.aiwriter.entrance.UserStatementActivity
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.sdk.IState
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.correction.fragment.CorrectionPanelFragment
import com.oplus.aiwriter.subkit.mainpage.MainPageFragment
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TimeUtils
import com.oplus.aiwriter.common.base.AppContextProvider
import configserver.SharedConfigServer
import dallator.IKitCallback
import dallator.IKitService
import kitcontext.KitContextAccessor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ServiceController

/**
 * A note app binds the kit service from the manifest, registers its callback and starts the main
 * page: the panel opens in its task with the main page fragment, the callback hears the states,
 * and stopping or destroying the kit closes the panel. Without consent the statement screen opens
 * instead and asks for it.
 */
@RunWith(RobolectricTestRunner::class)
class KitServiceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Each state the service reports, as (kit name, state value) in arrival order; additions lock
     * the list because the callback is not tied to the test thread.
     */
    private val states = mutableListOf<Pair<String, Int>>()
    private lateinit var controller: ServiceController<KitService>
    private lateinit var service: IKitService

    @Before
    fun setUp() {
        // Kits an earlier test left running (e.g. through KitHost.startKit) are recycled first.
        KitRunningTimeManager.recycleKitApp(app)
        // Cleared before the service is created, so the service's creation sets the slot to this
        // test's application.
        clearAppContext()
        // The config server stand-in (the tests' one) and the network switch on.
        Settings.Global.putString(app.contentResolver, "com.oplus.aiwriter.main_host_address", SharedConfigServer.server.address)
        PreferenceUtils.putValue(app, "key_network_switch_state", true)
        // The note app's page is the top task (with the panel on it, two activities).
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            taskId = 7
            numActivities = 2
            topActivity = ComponentName(NOTE, "$NOTE.NoteActivity")
        }))
        val intent = Intent().setClassName(app, KitService::class.java.name)
        // Resolving through the package manager checks that the manifest declares the service:
        // without it resolveService returns null and the !! fails the setup.
        val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildService(Class.forName(name) as Class<KitService>, intent).create()
        // The binder is local, so AIDL's asInterface hands back the service's own stub and calls
        // run without parcelling.
        service = IKitService.Stub.asInterface(controller.get().onBind(intent))
        // Registered under NOTE, the same package every startKit below names as its caller.
        service.registerCallback(NOTE, object : IKitCallback.Stub() {
            override fun onKitCall(kitName: String, methodName: String, bundle: Bundle?): Bundle? = null
            override fun onKitStateChange(kitName: String, state: Int) {
                synchronized(states) { states.add(kitName to state) }
            }
            override fun onKitError(kitName: String, code: Int, msg: String?) {}
            override fun onForceStop() {}
        })
    }

    @After
    fun tearDown() {
        // Unbinding before destroying, then idling, lets the service's posted teardown finish
        // before the next test starts.
        controller.unbind().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        clearAppContext()
    }

    /**
     * Robolectric runs each test with a new application in one process: the app's context slot
     * (set once per process by the first component) starts empty for this test's service and is
     * left empty for the next test.
     */
    private fun clearAppContext() = AppContextProvider::class.java.getDeclaredField("_appContext").run {
        isAccessible = true
        set(null, null)
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Never fails on timeout; the assertions after each wait report what did not happen.
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the user agreed to, as the statement and settings screens store it (checked today). */
    private fun agree() {
        PreferenceUtils.putValue(app, "user_statement_switch_state", true)
        PreferenceUtils.putValue(app, "accessibility_switch_state", true)
        PreferenceUtils.putValue(app, "check_agreement_update_day", TimeUtils.formatCurrentDate("yyyyMMdd"))
    }

    /** Starts the kit [kitName] and lets the system start the panel the service asked for. */
    private fun startKit(kitName: String = MAIN_PAGE): KitPanelActivity {
        service.startKit(NOTE, kitName, Bundle())
        var started: Intent? = null
        // nextStartedActivity takes the intent off the queue, so each started activity is seen
        // once.
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(KitPanelActivity::class.java.name, started!!.component!!.className)
        return Robolectric.buildActivity(KitPanelActivity::class.java, started).setup().get()
    }

    @Test
    fun mainPageOpensInPanelAndStopAndDestroyCloseIt() {
        agree()
        // The running service's notification is up.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
        var panel = startKit()
        assertTrue(panel.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainPageFragment)
        // CREATED and STARTED may arrive after the panel is set up, so this waits for both.
        waitFor { states.size >= 2 }
        assertEquals(listOf(MAIN_PAGE to IState.CREATED.value, MAIN_PAGE to IState.STARTED.value), states.toList())

        service.stopKit(NOTE, MAIN_PAGE)
        waitFor { panel.isFinishing && states.size >= 3 }
        assertTrue(panel.isFinishing)
        assertEquals(MAIN_PAGE to IState.STOPPED.value, states.last())

        // A stopped kit can be started again; the new panel is the one destroyKit must close.
        panel = startKit()
        service.destroyKit(NOTE, MAIN_PAGE)
        waitFor { panel.isFinishing && states.last().second == IState.DESTROYED.value }
        assertTrue(panel.isFinishing)
        assertEquals(IState.DESTROYED.value, service.getKitState(MAIN_PAGE))
    }

    /** Starts [kitName] where consent is missing and sets up the statement screen it opens instead of the panel. */
    private fun statementScreen(kitName: String): UserStatementActivity {
        service.startKit(NOTE, kitName, Bundle())
        var started: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(UserStatementActivity::class.java.name, started!!.component!!.className)
        // The statement screen is told which app asked, through the "callPackage" extra.
        assertEquals(NOTE, started!!.getStringExtra("callPackage"))
        // Only the statement screen starts, never the panel alongside it.
        assertNull(shadowOf(app).nextStartedActivity)
        return Robolectric.buildActivity(UserStatementActivity::class.java, started).setup().get()
    }

    /** Answers the dialog the statement screen shows. */
    private fun answer(agree: Boolean) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(if (agree) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutConsentTheStatementScreenOpens_agreeingToStatementAndAccessibilityLetsTheNextStartOpenThePanel() {
        // Network and account are set so the correction kit's own checks pass once consent is
        // given.
        KitHost.online(app)
        shadowOf(AccountManager.get(app)).addAccount(Account("user", "com.example.account"))
        val screen = statementScreen(CORRECTION)
        // Without consent the kit reports no state, not even CREATED.
        assertTrue(states.isEmpty())
        // The first dialog is the statement, the second the accessibility prompt.
        answer(true)
        answer(true)
        assertTrue(screen.isFinishing)
        assertTrue(startKit(CORRECTION).supportFragmentManager.findFragmentById(R.id.fragment_container) is CorrectionPanelFragment)
    }

    @Test
    fun refusingTheStatementOrTheAccessibilityPromptIsStoredAndClosesTheScreen_theNextStartAsksAgain() {
        var screen = statementScreen(MAIN_PAGE)
        answer(false)
        assertTrue(screen.isFinishing)
        // The default is true, so false proves the refusal was stored.
        assertFalse(PreferenceUtils.getValue(app, "user_statement_switch_state", true))
        screen = statementScreen(MAIN_PAGE)
        answer(true)
        // Statement accepted, then accessibility refused: the second refusal also closes the
        // screen.
        answer(false)
        assertTrue(screen.isFinishing)
        assertFalse(PreferenceUtils.getValue(app, "accessibility_switch_state", true))
        // Both earlier refusals leave consent missing, so the statement screen opens a third time.
        statementScreen(MAIN_PAGE)
    }

    @Test
    fun writingKitStartedByNameOpensItsPanelFragment() {
        agree()
        KitHost.online(app)
        // The note app's user is signed in, as this flavour requires for a writing kit.
        shadowOf(AccountManager.get(app)).addAccount(Account("user", "com.example.account"))
        val panel = startKit(CORRECTION)
        assertTrue(panel.supportFragmentManager.findFragmentById(R.id.fragment_container) is CorrectionPanelFragment)
        // CREATED comes before the panel is pending and is not the caller's yet; STARTED is.
        waitFor { states.isNotEmpty() }
        assertEquals(listOf(CORRECTION to IState.STARTED.value), states.toList())
        // The note page is not in this process: the extraction times out with no content, so the
        // kit's page content has no text and the page takes no insert.
        val kit = KitContextAccessor.getKitContext()!!
        assertNull(runBlocking { kit.getPageContent(null, CORRECTION) }!!.text?.content)
        assertFalse(runBlocking { kit.checkEnabled() })
    }

    companion object {
        private const val NOTE = "com.coloros.note"
        private const val MAIN_PAGE = "KitMainPage"
        private const val CORRECTION = "correction"
    }
}
