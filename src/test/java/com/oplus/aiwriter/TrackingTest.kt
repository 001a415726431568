package com.oplus.aiwriter

import R2.j
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.bean.KitBaseInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.configmanager.config.ConfigInfoStorage
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.runtime.KitRunningTimeManager
import com.oplus.aiwriter.runtime.KitService
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.correction.fragment.CorrectionViewModel
import com.oplus.aiwriter.subkit.correction.utils.InsertUtils
import com.oplus.aiwriter.subkit.mainpage.CreationToolsView
import com.oplus.aiwriter.track.common.TrackUtils
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TimeUtils
import configserver.SharedConfigServer
import dallator.IKitCallback
import dallator.IKitService
import java.time.Duration
import kitcontext.KitContextAccessor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Event reporting as the program does it: with the network switch on, TrackUtils.initTrack starts
 * the tracking SDK; the main page started through the kit service reports the first-level panel
 * exposure, a tapped card its click, and a correction run its replace as a sub-function use. With
 * the switch off the SDK is never started and nothing is recorded.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun cards(view: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (view.hasOnClickListeners()) out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) cards(view.getChildAt(i), out)
        return out
    }

    /** Starts the tracking SDK as the app does, opens the main page, taps a card, runs correction. */
    private fun openMainPageAndRunCorrection(switchOn: Boolean): List<j.Event> {
        // Each run stands for a new process: the SDK is not started and has recorded nothing.
        j.reset()
        PreferenceUtils.putValue(app, "key_network_switch_state", switchOn)
        TrackUtils.initTrack(app)
        KitHost.waitFor { j.isStarted() == switchOn }

        val kits = listOf("correction", "translation")
        ConfigInfoStorage.putAllBaseInfos(app, ConfigInfoBean(kitBaseInfoArray = (kits + "KitMainPage").map { KitBaseInfo(kitName = it) }, version = 9))
        val areas = """{"creativeArea":[],"officeArea":[],"toolsArea":{"note":["correction","translation"]}}"""
        ConfigInfoStorage.putAllRuleInfos(app, ConfigInfoBean(
            kitRuleInfoArray = listOf(KitRuleInfo(kitName = "KitMainPage", scene = "allSubKits", ext = areas)), version = 9
        ))
        // Kits an earlier test left running are recycled, as KitHost.startKit does.
        KitRunningTimeManager.recycleKitApp(app)
        val intent = Intent().setClassName(app, KitService::class.java.name)
        val controller = Robolectric.buildService(KitService::class.java, intent).create()
        val service = IKitService.Stub.asInterface(controller.get().onBind(intent))
        service.registerCallback(NOTE, object : IKitCallback.Stub() {
            override fun onKitCall(kitName: String, methodName: String, bundle: Bundle?): Bundle? = null
            override fun onKitStateChange(kitName: String, state: Int) {}
            override fun onKitError(kitName: String, code: Int, msg: String?) {}
            override fun onForceStop() {}
        })
        service.startKit(NOTE, "KitMainPage", Bundle().apply { putString("from_entry", "bubble") })
        var started: Intent? = null
        KitHost.waitFor { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        val panel = Robolectric.buildActivity(KitPanelActivity::class.java, started).setup().get()
        var shown = emptyList<View>()
        KitHost.waitFor {
            shown = panel.window.decorView.let { root -> findTools(root)?.let { cards(it) }.orEmpty() }
            shown.size == kits.size
        }
        // The translation card leaves for the translation app (a second run waits out the click throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shown[1].performClick()

        KitHost.online(app)
        val chat = KitHost("com.example.chat", "this is is a test ,i think", kit = "correction")
        KitFactory.getKitApplication("correction")!!.onCreate(app, chat)
        val vm = ViewModelProvider(ViewModelStore(), CorrectionViewModel.Factory(app, "correction"))[CorrectionViewModel::class.java]
        vm.generate(runBlocking { chat.getPageContent(null, "correction") }, false, true, null)
        KitHost.waitFor { vm.isGenerateEnded() }
        // The panel's page hands the result over as this JSON; replace is its second button.
        val page = JSONObject().put("contentMarkdown", vm.caches!!.getCurrentValue()).toString()
        InsertUtils.insertOrReplaceContent(app, null, page, false, {}) {}
        KitHost.waitFor { j.events().any { it.id == "write_assistant_sub_function_use" } }
        service.destroyKit(NOTE, "KitMainPage")
        controller.unbind().destroy()
        return j.events()
    }

    private fun findTools(view: View): View? {
        if (view is CreationToolsView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findTools(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun mainPageCardAndSubFunctionEventsReachTheSdk_noneWithTheSwitchOff() {
        // The app's context slot is process-wide: this test's service sets it, the next test finds it empty.
        clearAppContext()
        // The running kit's host is process-wide too: later tests find the one this test found.
        val kitHostBefore = KitContextAccessor.getKitContext()
        Settings.Global.putString(app.contentResolver, "com.oplus.aiwriter.main_host_address", SharedConfigServer.server.address)
        PreferenceUtils.putValue(app, "user_statement_switch_state", true)
        PreferenceUtils.putValue(app, "accessibility_switch_state", true)
        PreferenceUtils.putValue(app, "check_agreement_update_day", TimeUtils.formatCurrentDate("yyyyMMdd"))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            taskId = 7
            numActivities = 2
            topActivity = ComponentName(NOTE, "$NOTE.NoteActivity")
        }))

        val events = openMainPageAndRunCorrection(switchOn = true)
        val exposure = events.single { it.group == "14490001" && it.id == "exposure" }.fields
        assertEquals(listOf(NOTE, "first_level_panel", "bubble", "success", "correction,translation", "A0B2C0"),
            listOf("top_app_pkg", "page_name", "source", "code", "card_list", "page_style").map { exposure[it] })
        val click = events.single { it.group == "14490001" && it.id == "click" }.fields
        assertEquals(listOf("translation", "success"), listOf(click["card_name"], click["code"]))
        val use = events.single { it.id == "write_assistant_sub_function_use" }
        assertEquals(listOf("14490002", NOTE, "correction", "replace"),
            listOf(use.group, use.fields["top_app_pkg"], use.fields["function"], use.fields["sub_function"]))

        assertEquals(emptyList<j.Event>(), openMainPageAndRunCorrection(switchOn = false))
        KitContextAccessor.setKitContext(kitHostBefore)
        clearAppContext()
    }

    private fun clearAppContext() = AppContextProvider::class.java.getDeclaredField("_appContext").run {
        isAccessible = true
        set(null, null)
    }

    companion object {
        private const val NOTE = "com.coloros.note"
    }
}
